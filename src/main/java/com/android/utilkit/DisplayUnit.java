package com.android.utilkit;

/**
 * Android尺寸单位转换
 * DPI为像素密度（dots per inch,DPI）
 * PPI为Pixels Per Inch，每英寸内的像素点数
 * 我们通常所说的dpi为dpi/ppi，指在长度（一般为一英寸）内的像素点个数
 * Dpi是只有单位点,ppi标识的是像素密度,是像素点个数
 * <p>
 * 尺寸单位：px、in、mm、pt、dp、sp
 * 1in = 2.54cm = 25.4mm = 72pt = 160dp = 160sp
 * 屏幕像素密度：dpi/ppi
 * <p>
 * 密度比例因子：dpi/160
 * <p>
 * dp：Density-independent pixels, based on a 160dpi screen
 * 尺寸单位换算：dp * 密度比例因子 = px
 * 文字大小sp = 像素px / (屏幕像密度dpi / 160)
 */
public class DisplayUnit {}
