/*
 * Event carrying one immutable show flag and no other state.
 */
package com.solvafen.core.event

class ShowHideNavigationEvent(val show:Boolean) {

}
