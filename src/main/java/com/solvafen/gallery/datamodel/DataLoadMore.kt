package com.solvafen.gallery.datamodel

/**
 * 特殊结构的数据：加载更多
 */
class DataLoadMore
