package com.solvafen.gallery.event

//没有找到远程照片文件
class OnNotFoundRemotePhotoCateFilesEvent() {
}
