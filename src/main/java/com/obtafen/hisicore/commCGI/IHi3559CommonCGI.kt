/*
 * Callback contract for sending a photo command and receiving a HisResponse.
 */
package com.obtafen.hisicore.commCGI

import com.obtafen.hisicore.model.HisResponse

interface IHi3559CommonCGI {
    fun photoCgi(type: String, cmd: String, block: (HisResponse) -> Unit)
}
