/*
 * Mutable date entry with a flag marking whether the whole date is selected.
 */
package com.solvafen.gallery.datamodel

class DateItem(var dateYmd: Long, var isSelectedAll: Boolean = false)
