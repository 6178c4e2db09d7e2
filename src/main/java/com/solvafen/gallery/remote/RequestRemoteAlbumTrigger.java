/*
 * Int constants for why a remote album request was made: a user refresh, the first request, a
 * successful connection or an SD card being inserted; @IntDef limits annotated ints to these four.
 */
package com.solvafen.gallery.remote;

import androidx.annotation.IntDef;

@IntDef({
        RequestRemoteAlbumTrigger.Refresh,
        RequestRemoteAlbumTrigger.FirstRequest,
        RequestRemoteAlbumTrigger.AlbumTrigger_ConnectSuccess,
        RequestRemoteAlbumTrigger.AlbumTrigger_SDCARD_INSERT,

})
public @interface RequestRemoteAlbumTrigger {
    int Refresh = 1;

    int FirstRequest = 2;

    int AlbumTrigger_ConnectSuccess = 3;

    int AlbumTrigger_SDCARD_INSERT = 4;
}
