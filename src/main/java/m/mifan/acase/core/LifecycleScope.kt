package m.mifan.acase.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine scope of a lifecycle owner (a screen): work launched in it runs on the main
 * thread and is cancelled when the owner is destroyed.
 */
class LifecycleScope(private val owner: LifecycleOwner) {

    fun getScope(): CoroutineScope = owner.lifecycleScope
}
