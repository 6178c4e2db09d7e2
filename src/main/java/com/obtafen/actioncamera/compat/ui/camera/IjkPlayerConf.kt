/*
 * Sets IjkMediaPlayer format, player and codec options for live streams. They cut demuxer delay,
 * buffering and packet reordering, drop late frames, sync to an external clock, use direct I/O and
 * request RTSP over TCP.
 */
package com.obtafen.actioncamera.compat.ui.camera

import tv.danmaku.ijk.media.player.IjkMediaPlayer

object IjkPlayerConf {

    /**
     * Call this before the player prepares its data source, because IjkMediaPlayer reads options
     * when it opens the stream.
     */
    fun conf(player: IjkMediaPlayer) {
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max_delay", 0)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reorder_queue_size", 0)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer")

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "sync", "ext")

        // With infbuf at 1 and packet-buffering at 0 the player does not pause to refill its
        // buffer.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "avioflags", "direct")
        // The RTSP transport is TCP rather than the default UDP.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp")
    }
}
