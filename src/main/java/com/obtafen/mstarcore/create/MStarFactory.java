/*
 * Factory for the MStar chip core: create() returns a new factory, and createChip() builds a new
 * MStarChipCore on every call.
 */
package com.obtafen.mstarcore.create;

import com.obtafen.chipCorefactory.factory.ChipFactory;
import com.obtafen.mstarcore.core.MStarChipCore;

public class MStarFactory extends ChipFactory<MStarChipCore> {

    public static MStarFactory create() {
        return new MStarFactory();
    }

    @Override
    public MStarChipCore createChip() {
        return new MStarChipCore();
    }
}
