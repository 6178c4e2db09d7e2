package com.solvafen.core.event

/**
 * 格式化SD卡成功
 */
class OnFormatSDCardSuccessEvent
