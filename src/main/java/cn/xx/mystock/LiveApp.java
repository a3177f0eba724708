/*
 * Records the running application in a static field when it is created and enables crash reporting
 * for uncaught exceptions.
 */
package cn.xx.mystock;

import android.app.Activity;
import android.app.Application;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LiveApp extends Application {
	public static LiveApp sInstance;
	public static List<Activity> actList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		MobclickAgent.setCatchUncaughtExceptions(true);
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static LiveApp getInstance() {
		return sInstance;
	}
}
