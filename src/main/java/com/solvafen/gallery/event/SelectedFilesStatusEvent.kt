package com.solvafen.gallery.event

//获取自己选择的文件中的下载、解密状态
class SelectedFilesStatusEvent(val isAllDownload:Boolean,val isAllLock:Boolean,val isUnLock:Boolean) {
}
