/*
 * Integer codes for capture modes, matched by the status view's indicator.
 */
package com.solvafen.previewnavigationstatusview

val Photo_Mode = 1
val Record_Mode = 2
val TimeLapse_Mode = 3
