/*
 * 免责声明: AboutUsActivity's screen and back control, with the activity_tips layout.
 */
package cn.xx.mystock.ui;

import cn.xx.mystock.R;

/**
 * 免责声明
 */
public class TipsActivity extends AboutUsActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tips;
	}
}
