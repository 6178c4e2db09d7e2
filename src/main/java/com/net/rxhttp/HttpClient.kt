package com.net.rxhttp

private const val DEFAULT_SECONDS = 10L//默认连接超时时间，单位：秒

private const val DEFAULT_RETRY_DELAY = 500//默认重试延时时间，单位：毫秒

private const val DEFAULT_RETRY_INCREASEDELAY = 0//默认重试叠加时间，单位：毫秒

private const val DEFAULT_RETRY_COUNT = 3//默认重试次数
