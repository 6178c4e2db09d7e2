package com.solvafen.gallery.event

//更新已选择的文件数量
class UpdateSelectNumberEvent(val selectedNumber: Int) {
}
