/*
 * Runs suspend blocks on the IO dispatcher, turning any Exception into a failure value, and logs a
 * timestamp with thread details.
 */
package com.obtafen.chipCorefactory

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat

/**
 *
 * 描述：安全的异步方法
 *
 */
suspend fun safeAsync(block: suspend CoroutineScope.() -> Boolean): Boolean  = withContext(
    Dispatchers.IO)
  {
      try {
          block()


      } catch (e: Exception) {
          System.out.print("=========safeAsync" + ":$e")
          e.printStackTrace()
          false
      }
  }


/**
 * Works like safeAsync but for Int results; an Exception yields -1, which cannot be told apart
 * from a block that itself returned -1.
 */
suspend fun safeAsyncInt(block: suspend CoroutineScope.() -> Int):  Int = withContext(
    Dispatchers.IO)
{
    try {
        block()


    } catch (e: Exception) {
        System.out.print("=========safeAsync" + ":$e")
        e.printStackTrace()
        -1
    }
}


fun logTime(tag: String) {
    // 创建简单的日期格式
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    // 格式化时间戳，format接收毫秒
    val timeStr = format.format(System.currentTimeMillis())
    // Thread.getAllStackTraces().size counts the live threads, giving a rough total at the moment
    // of logging.
    Log.i("logTime", "$tag ---当前线程名" + Thread.currentThread().name + "--总线程+"+Thread.getAllStackTraces().size+"---当前时间：${timeStr}---")
}
