package m.mifan.acase.core

import com.obtafen.chipCorefactory.component.Connect
import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.component.Preview
import com.obtafen.chipCorefactory.component.Setting
import com.obtafen.chipCorefactory.component.SyncData
import com.obtafen.chipCorefactory.factory.AbsChipCore
import com.obtafen.chipCorefactory.factory.ChipFactory
import java.lang.reflect.Proxy

/**
 * A scripted camera chip for the tests: each module answers the calls named in [answers]
 * ("module.method" -> answer from the arguments, suspend continuation left out); any other call
 * throws, as a camera that rejects the command. Every call is recorded in [calls].
 */
class FakeChip(private val answers: Map<String, (List<Any?>) -> Any?>) : AbsChipCore() {

    val calls = mutableListOf<String>()

    private inline fun <reified T> module(name: String): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
            when (method.name) {
                "toString" -> "fake $name"
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                else -> {
                    val key = "$name.${method.name}"
                    synchronized(calls) { calls.add(key) }
                    val answer = answers[key] ?: throw UnsupportedOperationException("$key rejected")
                    answer(args.orEmpty().filter { it !is kotlin.coroutines.Continuation<*> })
                }
            }
        } as T

    override val connectModule: Connect = module("connect")
    override val syncDataModule: SyncData = module("sync")
    override val settingModule: Setting = module("setting")
    override val galleryModule: Gallery = module("gallery")
    override val previewModule: Preview = module("preview")

    fun factory(): ChipFactory<AbsChipCore> = object : ChipFactory<AbsChipCore>() {
        override fun createChip(): AbsChipCore = this@FakeChip
    }
}
