package cn.xx.mystock.http;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared asynchronous client for every request of the app. When the JVM's http.proxyHost and
 * http.proxyPort are set, requests go through that proxy.
 */
public class HttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>()) {
			@Override
			public Future<?> submit(final Runnable request) {
				return super.submit(new Runnable() {
					@Override
					public void run() {
						request.run();
						// The client's main-thread messages reach the response handler through a
						// weak reference only, and the request holds it: keep the request until
						// the main looper has delivered them, or a GC in between loses the reply.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								request.hashCode();
							}
						});
					}
				});
			}
		});
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		useProxy();
		client.get(url, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		useProxy();
		client.post(url, params, handler);
	}

	private static void useProxy() {
		String host = System.getProperty("http.proxyHost");
		if (host != null && host.length() > 0) {
			client.setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
	}
}
