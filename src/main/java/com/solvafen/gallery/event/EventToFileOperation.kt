package com.solvafen.gallery.event

import com.obtafen.chipCorefactory.model.MediaInfo

//文件每次操作成功后发送事件
class EventToFileOperation(val isLocalMode:Boolean,val type:Int,val action:Int,val successList: MutableList<MediaInfo>)
