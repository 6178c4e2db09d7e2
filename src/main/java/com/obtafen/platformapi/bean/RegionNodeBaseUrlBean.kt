/*
 * Carries one region's node addresses. Each URL getter returns null or empty values unchanged;
 * otherwise it removes every backslash and appends a slash.
 */
package com.obtafen.platformapi.bean

import android.text.TextUtils
import java.io.Serializable
import kotlin.text.Regex

class RegionNodeBaseUrlBean : Serializable {
    /**
     * 节点区域（待定）（eg：中国地区）
     */
    var region: String? = null
    /**
     * 节点服务器发送邮件等web请求接口地址
     */
    var web: String? = null
        get() {
            if (TextUtils.isEmpty(field))
                return field
            return "${field!!.replace(Regex("\\\\"), "")}/"
        }
    /**
     * 节点服务器云端文件存储路径(eg: a/b/c/)
     */
    var s3: String? = null
        get() {
            if (TextUtils.isEmpty(field))
                return field
            return "${field!!.replace(Regex("\\\\"), "")}/"
        }
    /**
     * 接口地址
     */
    var p2p: String? = null
        get() {
            if (TextUtils.isEmpty(field))
                return field
            return "${field!!.replace(Regex("\\\\"), "")}/"
        }
}
