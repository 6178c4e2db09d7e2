/*
 * Holds one camera mode entry for the mode UI: a ModelD code, a display name, two image values,
 * and mutable selected, working and visible flags.
 */
package com.obtafen.cameramodeui

class ModelBean(@ModelD val modelD: Int,
                val name: String,
                val holderImage: Int,
                val showImage: Int,
                var selected: Boolean = false,
                var isWorking: Boolean = false,
                var visible: Boolean = true) {

    /**
     * This is not a constructor parameter, so it starts at 0, must be set after construction, and
     * is left out of toString.
     */
    var timeLapseDurationOneCircle:Int = 0

    override fun toString(): String {
        return "ModelBean{" +
                "modelD=" + modelD +
                ", name='" + name + '\''.toString() +
                ", holderImage=" + holderImage +
                ", showImage=" + showImage +
                ", selected=" + selected +
                ", isWorking=" + isWorking +
                ", visible=" + visible +
                '}'.toString()
    }
}
