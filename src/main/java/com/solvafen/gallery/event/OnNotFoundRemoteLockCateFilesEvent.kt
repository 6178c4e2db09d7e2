package com.solvafen.gallery.event

//没有找到加密远程文件
class OnNotFoundRemoteLockCateFilesEvent {
}
