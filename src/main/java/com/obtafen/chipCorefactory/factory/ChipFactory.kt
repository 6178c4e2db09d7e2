package com.obtafen.chipCorefactory.factory

/**
 * Builds the chip core of one camera family (T is that family's AbsChipCore). Each family has one
 * subclass with a static create().
 */
abstract class ChipFactory<T> {
    abstract fun createChip(): T
}
