// 替身:xUtils 库的 ResponseInfo 的简化替代,只有本应用读取的 result。
package com.lidroid.xutils.http;

/**
 * 请求的结果(xUtils 替身)
 */
public class ResponseInfo<T> {

	/** 结果:字符串或下载好的文件 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
