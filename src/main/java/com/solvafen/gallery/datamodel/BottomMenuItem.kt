/*
 * Serializable bottom-menu entry pairing a fixed ID with mutable resource, enabled flag and
 * optional name.
 */
package com.solvafen.gallery.datamodel

import com.solvafen.gallery.define.BottomMenuID
import java.io.Serializable

class BottomMenuItem(
	@BottomMenuID
	val menuID: Int,
	var menuRes: Int,
	var able: Boolean = true, var menuName: Int? = null) : Serializable
