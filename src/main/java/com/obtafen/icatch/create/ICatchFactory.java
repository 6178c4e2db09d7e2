/*
 * Factory for the iCatch chip core: create() returns a new factory, and createChip() builds a new
 * ICatchChipCore on every call.
 */
package com.obtafen.icatch.create;

import com.obtafen.chipCorefactory.factory.ChipFactory;

public class ICatchFactory extends ChipFactory<ICatchChipCore> {

    public static ICatchFactory create() {
        return new ICatchFactory();
    }

    @Override
    public ICatchChipCore createChip() {
        return new ICatchChipCore();
    }
}
