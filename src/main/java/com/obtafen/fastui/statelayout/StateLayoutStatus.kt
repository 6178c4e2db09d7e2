package com.obtafen.fastui.statelayout

/**
 * What a [StateLayout] shows at the moment.
 */
enum class StateLayoutStatus {
    LOADING, EMPTY, ERROR, CONTENT
}
