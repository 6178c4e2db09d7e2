package com.obtafen.chipCorefactory

/**
 * The camera chip families the app can drive. The name is what DeviceMode.chipName and the logs
 * show; ANMBAA200 is a Hisi-family model whose gallery differs from the others.
 */
enum class SupportChip {
    ICatch,
    HISI3559,
    MStart,
    AllWV5,
    ANMBAA200
}
