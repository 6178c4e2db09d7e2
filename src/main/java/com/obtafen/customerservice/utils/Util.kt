/*
 * Groups helpers around one shared Context holder, which must be set before dpToPx runs without a
 * context argument and before TimePxManager reads screen sizes.
 */
package com.obtafen.customerservice.utils

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.nio.charset.Charset

class Util {
    companion object {
        var context: Context? = null

        /**
         * Returns false for a null context or when no network is active, and otherwise returns
         * whether the active network is available.
         */
        fun isNetworkConnected(context: Context?): Boolean {
            if (context != null) {
                val mConnectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val mNetworkInfo = mConnectivityManager.activeNetworkInfo
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isAvailable
                }
            }
            return false
        }

        fun ms2String(ms: Long): String {
            val builder = StringBuilder()
            // Partial seconds round up and minutes never wrap into hours. For example, 61,001 ms
            // becomes 62 s and prints as 01:02, and 3,600,000 ms prints as 60:00.
            var seconds = ms / 1000
            if (ms % 1000 > 0) seconds += 1
            val minute: Long = seconds / 60
            val second = seconds % 60

            if (minute > 9) builder.append("$minute:") else builder.append("0$minute:")
            if (second > 9) builder.append("$second") else builder.append("0$second")
            return builder.toString()
        }

        fun loadFromSDFile(fname: String): String? {
            // Resolves the name against the filesystem root, sizes a buffer from the file length,
            // fills it with one read and decodes it as UTF-8. On any exception it logs and returns
            // null.
            val fpath = "/$fname"
            try {
                val f = File(fpath)
                val filelength = f.length().toInt()
                val filecontent = ByteArray(filelength)
                val instream = FileInputStream(f)
                instream.read(filecontent)
                instream.close()
                return String(filecontent, Charset.forName("UTF-8"))
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("Utils", "Failed to read file: $fpath")
                return null
            }
        }

        /**
         * The default argument throws NullPointerException when Util.context is null, and the
         * result is rounded to the nearest pixel.
         */
        fun dpToPx(context:Context= Util.context!!, dps: Int): Int {
            return Math.round(dps * context.resources.displayMetrics.density)
        }
    }
}
