package com.solvafen.gallery.event

//远程相册数据变化，haveRemoteData表示是否还有远程数据
class RemoteGalleryDataChangeEvent(val haveRemoteData:Boolean) {

}
