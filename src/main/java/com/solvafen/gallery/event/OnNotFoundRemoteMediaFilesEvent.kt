package com.solvafen.gallery.event

//没有找到远程文件
class OnNotFoundRemoteMediaFilesEvent {
}
