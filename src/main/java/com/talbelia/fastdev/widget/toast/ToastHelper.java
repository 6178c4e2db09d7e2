/*
 * Static wrappers over IToast that catch any Exception raised while showing a toast and only print
 * its stack trace.
 */
package com.talbelia.fastdev.widget.toast;

import android.content.Context;

/**
 * Toast工具类
 */
public class ToastHelper {
	/**
	 * 短时弹窗
	 */
	public static void showShort(Context context, String msg) {
		try {
			IToast.show(context, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 长时弹窗
	 */
	public static void showLong(Context context, String msg) {
		try {
			IToast.showLong(context, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
