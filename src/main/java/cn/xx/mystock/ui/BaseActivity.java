package cn.xx.mystock.ui;

import android.app.Activity;

/**
 * Common base of the app's plain (non-fragment) screens.
 */
public class BaseActivity extends Activity {
}
