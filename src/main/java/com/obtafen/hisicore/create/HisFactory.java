/*
 * A ChipFactory whose create() and createChip() each build a new object on every call.
 */
package com.obtafen.hisicore.create;

import com.obtafen.chipCorefactory.factory.ChipFactory;
import com.obtafen.hisicore.core.HisChipCore;

public class HisFactory extends ChipFactory<HisChipCore> {

    public static HisFactory create(){
      return   new HisFactory();
    }

    @Override
    public HisChipCore createChip() {
        return new HisChipCore();
    }
}
