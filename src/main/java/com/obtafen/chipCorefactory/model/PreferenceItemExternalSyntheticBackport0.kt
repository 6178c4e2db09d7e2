/*
 * Declares an empty class with no fields or methods.
 */
package com.obtafen.chipCorefactory.model

class PreferenceItemExternalSyntheticBackport0 {
}
