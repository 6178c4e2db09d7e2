/*
 * Keeps one process-wide map from scope name to VMStore and gives a ComponentActivity two ways to
 * get view models. injectViewModel scans the activity's ShareVMScope-annotated members. For each
 * match it finds or creates the VMStore for that scope and registers the activity with it. It
 * returns the view model found last. getShareViewModel bypasses the stores and builds a new
 * instance.
 */
package com.obtafen.frame.mvvm

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.HashMap

/**
 * Keyed by ShareVMScope.scopeName; nothing in this file removes entries.
 */
private val vMStores = HashMap<String, VMStore>()

/**
 * Hands out the live map, not a copy, so changes by callers affect later lookups here.
 */
fun getVMStores(): HashMap<String, VMStore> {
    return vMStores
}

// Annotated fields take precedence; annotated methods are only consulted when no field matched.
private fun ComponentActivity.injectViewModel(): ViewModel? {
    var tempViewModel: ViewModel? = null

    javaClass.declaredFields.forEach { field: Field ->
        field.getAnnotation(ShareVMScope::class.java)?.let {
            val scopeName = it.scopeName
            // The first use of a scope name creates and stores its VMStore, and later uses reuse
            // it, so activities naming the same scope share one store.
            val vmStore = if (vMStores.keys.contains(scopeName)) {
                vMStores[scopeName]
            } else {
                VMStore().apply {
                    vMStores[scopeName] = this
                }
            }
            vmStore!!.register(this)
            // With several annotated fields, the value of the last one in declaredFields order is
            // returned.
            tempViewModel = field.get(this) as ViewModel
        }
    }
    if (tempViewModel == null) {
        javaClass
        javaClass.declaredMethods.forEach { method: Method ->
            method.getAnnotation(ShareVMScope::class.java)?.let {
                val scopeName = it.scopeName
                val vmStore = if (vMStores.keys.contains(scopeName)) {
                    vMStores[scopeName]
                } else {
                    VMStore().apply {
                        vMStores[scopeName] = this
                    }
                }
                vmStore!!.register(this)

                // The annotated method is never invoked; only its return type picks the view model
                // class.
                val vmClazz = method.returnType as Class<ViewModel>
                // With the store as owner, ViewModelProvider returns the instance the store
                // already holds for vmClazz, otherwise MyVMFactory creates one.
                tempViewModel = ViewModelProvider(vmStore as ViewModelStoreOwner, MyVMFactory(this)).get(vmClazz)
            }
        }
    }
    // Null when no declared field or method carries ShareVMScope.
    return tempViewModel
}

fun <T : LifecycleViewModel> ComponentActivity.getShareViewModel(clazz: Class<T>): T {
    // Needs a public (LifecycleOwner, Context) constructor, and the activity fills both; every
    // call creates a new instance.
    return clazz.getConstructor(LifecycleOwner::class.java, Context::class.java).newInstance(this, this)
}
