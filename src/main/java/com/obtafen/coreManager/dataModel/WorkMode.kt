/*
 * Holds a mode name, its alias and a mutable selected flag, all required at construction.
 */
package com.obtafen.coreManager.dataModel

class WorkMode(var name: String, var isSelected: Boolean, var nameAlias: String)
