/*
 * Share record with content, nickname and device, an Int share_status and a share_id string.
 */
package com.obtafen.usermodule.bean

class ShareBean(var content: String, var nickname: String, var device: String, var share_status: Int, var share_id: String)
