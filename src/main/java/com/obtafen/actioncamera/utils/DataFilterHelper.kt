/*
 * Groups media file records by their creation day: one pair of functions pulls the distinct day
 * keys out of a list, and the filter functions keep only the records that match one key.
 * FileInfoBean lists take their keys from getCreateYmd() but are filtered on create_ymd, while
 * Matisse Item lists use create_ymd for both. Keys come back in the order each day first appears,
 * so a caller can walk the keys and filter the same list once per key to build sections.
 */
package com.obtafen.actioncamera.utils

import com.obtafen.coreManager.dataModel.FileInfoBean
import com.zhihu.matisse.internal.entity.Item

class DataFilterHelper {

    companion object {

        /**
         * Builds four sample records whose time values include one repeat, so the debug routine
         * has a duplicate to remove.
         */
        private fun stuList(): MutableList<FileInfoBean> {
            val stuList = mutableListOf<FileInfoBean>()
            val stu1 = FileInfoBean()
            stu1.time = "张三"
            stuList.add(stu1)

            val stu2 = FileInfoBean()
            stu2.time = "李四"
            stuList.add(stu2)

            val stu3 = FileInfoBean()
            stu3.time = "王二"
            stuList.add(stu3)

            val stu4 = FileInfoBean()
            stu4.time = "张三"
            stuList.add(stu4)
            return stuList
        }






        /**
         * 提取数据中不重复的日期
         */
        fun foudSameAttrListByDate(list: MutableList<FileInfoBean>): List<String> {

            //1.提取每条数据的日期
            val sameKeyValueArray = list.map { it.getCreateYmd() }
            val keyGroup = sameKeyValueArray.toList() as List<String>
            // Duplicates are dropped keeping first-occurrence order, so keys [a, b, a] give [a,
            // b].
            return doDistinct(keyGroup)
        }

        fun doDistinct(sameKeyValueArray: List<String>): List<String> {
            return distinct(sameKeyValueArray)
        }



        /**
         * Keeps records whose create_ymd equals the key exactly, in their original order; an empty
         * list or no match gives an empty list, and originData is not changed.
         */
        fun filterCreate(create_ymd: String, originData: MutableList<FileInfoBean>): List<FileInfoBean> {
            return originData.filter { it.create_ymd == create_ymd }
        }

        /**
         * Uses the same exact create_ymd match as filterCreate.
         */
        fun filterVideoCreate(create_ymd: String, originData: MutableList<FileInfoBean>): List<FileInfoBean> {
            return originData.filter { it.create_ymd == create_ymd }
        }

        //同上
        fun filterImageCreate(create_ymd: String, originData: MutableList<FileInfoBean>): List<FileInfoBean> {
            return originData.filter { it.create_ymd == create_ymd }
        }


        /**
         * Works like foudSameAttrListByDate but for album Items, reading create_ymd directly.
         */
        fun findSameTimeAttrDateLocalAlbumList(list: List<Item>): List<String> {
            val sameKeyValueArray = list.map { it.create_ymd }
            println("----------------------------------------------")
            val keyGroup = sameKeyValueArray.toList() as List<String>
            return doDistinct(keyGroup)
        }


        /**
         * Kotlin's distinct keeps the first of each group of equal elements and preserves their
         * order.
         */
        private fun <T> distinct(t: List<T>): List<T> {
            return t.distinct()
        }


        // 基于时间的过滤器
        fun filterLocalAlbumCreate(create_ymd: String, originData: List<Item>): List<Item> {
            return originData.filter { it.create_ymd == create_ymd }
        }


        // 每个元素都映射为传入的key
        fun <T> getSameKeyList(t:List<T>,key:String):List<String>{
            // Returns t.size copies of key and ignores the element values, so three elements and
            // key "d" give [d, d, d].
            return t.map {key}
        }

        /**
         * Runs the key extraction and a filter on sample data between printed separators; nothing
         * is returned.
         */
        fun doFilterDebug() {

            val originData = stuList()

            val sameKeyValueArray1 = originData.map { it.time }
            println("----------------------------------------------")
            distinct(sameKeyValueArray1)

            println("----------------------------------------------")


            //过滤出time为张三的所有数据
            val list1 = originData.filter { it.time == "张三" }
            println("----------------------------------------------")
        }

    }

}
