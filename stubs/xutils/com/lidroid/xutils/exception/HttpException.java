// 替身:xUtils 库的 HttpException 的简化替代。
package com.lidroid.xutils.exception;

/**
 * 请求失败的异常(xUtils 替身)
 */
public class HttpException extends Exception {

	public HttpException(Throwable cause) {
		super(cause);
	}
}
