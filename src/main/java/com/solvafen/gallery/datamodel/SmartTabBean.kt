/*
 * Tab model with a resource ID fixed at construction and a mutable selected flag.
 */
package com.solvafen.gallery.datamodel

class SmartTabBean(
	val name: String,
	// mediaCategory
	val type: Int,
	tabResId: Int,
	var selected: Boolean = false) {
	val tabResId: Int

	init {
		this.tabResId = tabResId
	}
}
