package com.obtafen.allwinner.create;

import com.obtafen.chipCorefactory.factory.ChipFactory;

/**
 * Factory entry point for Allwinner. createChip returns a new AllWinnerChipCore on every call.
 */
public class AllWinnerFactory extends ChipFactory<AllWinnerChipCore> {

    public static AllWinnerFactory create() {
        return new AllWinnerFactory();
    }

    @Override
    public AllWinnerChipCore createChip() {
        return new AllWinnerChipCore();
    }
}
