/*
 * Shows the alert_init layout centred on screen and hands out its two TextViews so callers can
 * attach their own click handling.
 */
package cn.xx.mystock.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import cn.xx.mystock.R;

public class InitDialog extends AlertDialog{

	private TextView sure,cancle;
	private Context context;
	
	public InitDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public InitDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_init);
		getWindow().setGravity(Gravity.CENTER);
		cancle = (TextView) this.findViewById(R.id.cancle_init);
		sure = (TextView) this.findViewById(R.id.sure_init);
	}

	/**
	 * Both getters return null until onCreate has run, which happens when the dialog is first
	 * shown.
	 */
	public TextView getCancle() {
		return cancle;
	}

	public TextView getSure() {
		return sure;
	}
	
	
}
