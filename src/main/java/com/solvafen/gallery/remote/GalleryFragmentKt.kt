/*
 * Integer codes for whether a fragment or an activity hosts the page.
 */
package com.solvafen.gallery.remote

const val CONTAINER_FRAGMENT:Int = 0x0000
const val CONTAINER_ACTIVITY = 0x0001

/***
 * container:
 * 页面显示的容器（可以是Fragment，也可以是Activity）
 */
