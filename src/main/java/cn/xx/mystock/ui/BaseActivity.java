package cn.xx.mystock.ui;

import android.app.Activity;

import cn.xx.mystock.LiveApp;

/**
 * Common base of the app's plain (non-fragment) screens.
 */
public class BaseActivity extends Activity {

	/** A sign-up screen that is backed out of leaves LiveApp.actList, so it is not kept. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LiveApp.actList.remove(this);
	}
}
