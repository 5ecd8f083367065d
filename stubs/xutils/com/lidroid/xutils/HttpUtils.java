// 替身:xUtils 库(com.lidroid.xutils)的 HttpUtils 无处可下载,此文件是它的简化替代,
// 只有本应用调用的 send 与 download。请求在后台线程中真实执行,回调都投递到主线程。
// download 总是完整下载并覆盖目标文件(不做断点续传与按响应改名)。
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 请求工具(xUtils 替身)
 */
public class HttpUtils {

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 发送请求,结果以字符串(UTF-8)交给回调
	 * @param method 请求方式
	 * @param url 地址
	 * @param callBack 回调
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		request(method, url, null, callBack);
	}

	/**
	 * 下载文件,完成后把文件交给回调
	 * @param url 地址
	 * @param target 保存路径
	 * @param autoResume 断点续传(替身不做)
	 * @param autoRename 按响应改名(替身不做)
	 * @param callback 回调
	 */
	public void download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) {
		request(HttpRequest.HttpMethod.GET, url, new File(target), callback);
	}

	/** 在后台线程执行请求,target 为 null 时结果为字符串,否则写入该文件 */
	private <T> void request(final HttpRequest.HttpMethod method, final String url, final File target,
			final RequestCallBack<T> callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		// Starts a new thread for each request instead of using the xUtils thread pool, and
		// returns no handler that could cancel it.
		new Thread() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method.name());
					final long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					if (target != null) {
						target.getParentFile().mkdirs();
					}
					OutputStream out = target != null ? new FileOutputStream(target) : new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					long current = 0;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						current += len;
						final long loaded = current;
						// Posts onLoading once for every chunk read, with no rate limit, unlike
						// xUtils, which throttles progress callbacks.
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(total, loaded, false);
							}
						});
					}
					out.close();
					in.close();
					final Object result = target != null ? target : ((ByteArrayOutputStream) out).toString("UTF-8");
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) result));
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					});
				}
			}
		}.start();
	}
}
