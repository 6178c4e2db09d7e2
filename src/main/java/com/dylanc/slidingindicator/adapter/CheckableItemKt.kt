/*
 * Wraps every list element in a new unchecked CheckableItem, keeping its order.
 */
@file:JvmName("CheckableItemKt")

package com.dylanc.slidingindicator.adapter

fun <T> List<T>.toCheckableList() = map { CheckableItem(it) }
