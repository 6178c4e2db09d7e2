/*
 * Field-less event posted to signal that SD card formatting succeeded.
 */
package com.solvafen.gallery.event

class OnFormatSDCardSuccessEvent
