/*
 * Room entity for rows of chat_table. contentType, userType and status store the integer codes
 * from ContentType, UserType and Status.
 */
package com.obtafen.customerservice.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id defaults to 0 so that Room assigns the key on insert. msgId defaults to -1.
 */
@Entity(tableName = "chat_table")
/* 
* 类的作用： 聊天记录数据库结构，状态成功200，失败504
*/
data class RecordDataBean(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var userAccount: String, var userType: Int, var content: String,
    var contentType: Int, var date: String, var status: Int, var msgId: Int = -1
)
