/*
 * Event carrying a single Boolean flag named all.
 */
package com.solvafen.gallery.event

class EventAllSelected(val all: Boolean){
}
