package cn.xx.mystock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.xx.mystock.http.HttpUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.mobeta.android.dslv.DragSortListView;

import java.lang.reflect.Field;
import java.net.ResponseCache;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stockserver.StockServer;

/**
 * Base of the app's tests: the stand-in server of stubs/server runs once per JVM on a free port,
 * and the proxy setting points the app's HTTP clients at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The server this JVM started, for the SMS codes it "sent" (lastCode). */
	private static StockServer server;

	public static StockServer server() {
		return server;
	}

	@Before
	public void startServer() {
		synchronized (System.class) {
			if (System.getProperty("http.proxyPort") == null) {
				System.setProperty("http.proxyHost", "127.0.0.1");
				server = StockServer.start(0);
				System.setProperty("http.proxyPort", "" + server.port());
			}
		}
		ResponseCache.setDefault(null);
	}

	/** Runs the main looper until cond holds (replies arrive on it), at most ten seconds. */
	public static void waitFor(BooleanSupplier cond) {
		for (int i = 0; ; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", i < 1000);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper until every request sent so far is answered and its reply delivered. */
	public static void settle() throws Exception {
		Field h = HttpUtil.class.getDeclaredField("client"), p = AsyncHttpClient.class.getDeclaredField("threadPool");
		h.setAccessible(true);
		p.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) p.get(h.get(null));
		waitFor(() -> pool.getTaskCount() == pool.getCompletedTaskCount() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** A listener the fragment handed to the drag-sort list, fetched as the library keeps it. */
	@SuppressWarnings("unchecked")
	public static <T> T listener(DragSortListView list, String field) throws Exception {
		Field f = DragSortListView.class.getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(list);
	}

	/** Starts the activity the manifest names as MAIN/LAUNCHER, as the launcher would. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> launch() throws ClassNotFoundException {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("cn.xx.mystock");
		Class<Activity> main = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(main, intent).setup();
	}

	/** The texts on screen below view, in order, joined by newlines. */
	public static String shownText(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.isShown() && view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(shownText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
