// 替身:xUtils 库的 LogUtils 的简化替代,只有本应用调用的 e。
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * 日志工具(xUtils 替身)
 */
public class LogUtils {

	/** 输出错误级别日志 */
	public static void e(String content) {
		Log.e("LogUtils", content);
	}
}
