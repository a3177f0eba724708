package cn.xx.mystock.ui;

import android.os.Bundle;
import android.view.View;

import cn.xx.mystock.R;

/**
 * 关于我们: shows its layout; the back control closes it. MessageActivity and TipsActivity are
 * the same screen with another layout.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected int getLayoutId() {
		return R.layout.activity_about_us;
	}
}
