package com.solvafen.gallery.event

//远程视频没有找到
class OnNotFoundRemoteVideoCateFilesEvent() {
}
