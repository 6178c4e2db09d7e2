package com.obtafen.fastui.recyclerview

import androidx.recyclerview.widget.LinearSnapHelper

/**
 * Snaps the item nearest the RecyclerView's centre to the centre once a scroll or fling settles.
 */
class CenterSnapHelper : LinearSnapHelper()
