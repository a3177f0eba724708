/*
 * 消息通知: AboutUsActivity's screen and back control, with the activity_message layout.
 */
package cn.xx.mystock.ui;

import cn.xx.mystock.R;

/**
 * 消息通知
 */
public class MessageActivity extends AboutUsActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_message;
	}
}
