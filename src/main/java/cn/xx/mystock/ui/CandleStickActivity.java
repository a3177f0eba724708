/*
 * Shows one stock's chart screen. It reads the name and code extras, splits the code into a market
 * prefix and digits held in static fields, and requests K-chart data with itself as the callback;
 * success stores the list in lz_data and notifies the registered LzDataLode. The first popup swaps
 * a FenshiFragment or a RixianFragment into container_candle and relabels switch_1. The second
 * popup only forwards clicked ids to its listeners, and it also hosts the MACD views, which
 * switching hides for FenshiFragment. The shown fragment is saved as an int "flag" and rebuilt
 * from it.
 */
package cn.xx.mystock.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.xx.mystock.R;
import cn.xx.mystock.been.SingleStockInfo;
import cn.xx.mystock.fragment.FenshiFragment;
import cn.xx.mystock.fragment.RixianFragment;
import cn.xx.mystock.http.CallBack;
import cn.xx.mystock.http.StockService;
import cn.xx.mystock.http.Type;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CandleStickActivity extends FragmentActivity implements CallBack {

	/**
	 * Replaced by each success response and, being static, readable without a reference to this
	 * activity; it keeps the previous list when a request fails.
	 */
	public static List<SingleStockInfo> lz_data;
	/**
	 * Static defaults that every onCreate overwrites from the "code" extra.
	 */
	public static String stockCode = "000001";
	public static String headCode = "SH";

	ImageView back;
	public String name = "";
	private FenshiFragment fenshiFragment;
	private RixianFragment rixianFragment;
	/**
	 * The fragment currently shown in container_candle; switchFragment compares against it and
	 * onSaveInstanceState derives the flag from its type.
	 */
	public Fragment mCurrentFragment;

	private PopupWindow popupWindow1;
	private PopupWindow popupWindow2;
	private TextView switch_1;
	private TextView switch_2;
	
	/**
	 * Both are views inside the second popup's content, assigned in initPopupWindow2; they are
	 * null until then, so hideMacd and showMacd must run after it.
	 */
	private View macd_top;
	private TextView macd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragment is rebuilt below from the saved "flag"; letting the FragmentManager restore
		// the old ones as well would stack a second copy in container_candle.
		super.onCreate(null);

		name = getIntent().getStringExtra("name");
		// The "code" extra is required and must hold at least two characters, or the next lines
		// throw.
		String code = getIntent().getStringExtra("code");// sh600000

		// Any code containing a lowercase h counts as SH and anything else as SZ; for example
		// "sz000001" gives SZ and stockCode "000001".
		if (code.contains("h")) {
			headCode = "SH";
		} else {
			headCode = "SZ";
		}
		// Drops the two-character market prefix: "sh600000" becomes "600000".
		stockCode = code.substring(2, code.length());
		System.out.println("----------------===============-----------stockCode=" + stockCode);
		setContentView(R.layout.activity_candle_stick);
		StockService service = new StockService();
		// The response arrives through success, or failer on error, with this activity as the
		// callback.
		service.getKchart(stockCode, 240, headCode, Type.DAY, this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initPopupWindow1();
		initPopupWindow2();
		switch_1 = (TextView) findViewById(R.id.switch_1);
		switch_2 = (TextView) findViewById(R.id.switch_2);

		switch_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showPupHD1(switch_1);

			}

		});

		switch_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPupHD2(switch_2);

			}
		});

		// This is the original bundle, since only super received null, so a saved flag still
		// chooses the fragment.
		if (savedInstanceState == null) {
			rixianFragment = new RixianFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container_candle, rixianFragment).commit();
			mCurrentFragment = rixianFragment;
		} else {
			// 1 means FenshiFragment and 2 means RixianFragment, matching what onSaveInstanceState
			// writes.
			int flag = savedInstanceState.getInt("flag");
			switch (flag) {
			case 1:
				fenshiFragment = new FenshiFragment();
				mCurrentFragment = fenshiFragment;
				hideMacd();
				break;
			case 2:
				rixianFragment = new RixianFragment();
				mCurrentFragment = rixianFragment;
				showMacd();
				break;
			}
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (mCurrentFragment.isAdded())
				transaction.remove(mCurrentFragment);
			transaction.add(R.id.container_candle, mCurrentFragment).commit();
		}
	}

	/**
	 * Hides the old fragment instead of removing it, so its views and state survive. The new
	 * fragment is added on first use and only shown afterwards. Nothing happens when it is already
	 * current. Every target other than fenshiFragment turns the MACD views on.
	 */
	public void switchFragment(Fragment from, Fragment to) {
		if (mCurrentFragment != to) {
			mCurrentFragment = to;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) {
				transaction.hide(from).add(R.id.container_candle, to).commit();
			} else {
				transaction.hide(from).show(to).commit();
			}
			if (to == fenshiFragment) {
				hideMacd();
			} else {
				showMacd();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// A fragment of any other type writes no flag.
		if (mCurrentFragment instanceof FenshiFragment) {
			outState.putInt("flag", 1);
		} else if (mCurrentFragment instanceof RixianFragment) {
			outState.putInt("flag", 2);
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * All three listener types receive the id of the clicked popup item; each holder keeps one
	 * listener, and a later setter call replaces it.
	 */
	public interface PupClickListener {
		public void onClick(int resId);
	}

	public interface PupClickListener2 {
		public void onClick(int resId);
	}
	
	public interface PupClickListener2_rx {
		public void onClick(int resId);
	}

	private PupClickListener pupClickListener;
	private PupClickListener2 pupClickListener2;
	private PupClickListener2_rx pupClickListener2_rx;

	public void setPupClickListener(PupClickListener pupClickListener) {
		this.pupClickListener = pupClickListener;
	}

	public void setPupClickListener2(PupClickListener2 pupClickListener2) {
		this.pupClickListener2 = pupClickListener2;
	}
	
	public void setPupClickListener2_rx(PupClickListener2_rx pupClickListener2_rx) {
		this.pupClickListener2_rx = pupClickListener2_rx;
	}
	
	
	/**
	 * 创建第一个悬浮窗口，并设置其选择项点击事件
	 */

	private void initPopupWindow1() {
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(CandleStickActivity.this).inflate(
				R.layout.hdswitch, null);
		// Only odd-index children are cast to TextView and get a handler; for five children that
		// is indexes 1 and 3, and even-index children are left untouched.
		for (int i = 0; i < contentView.getChildCount(); i++) {
			if (i % 2 != 0) {
				TextView tv = (TextView) contentView.getChildAt(i);
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An id matching no case leaves text empty, so switch_1 is blanked.
						String text="";
						// Every choice except fenshi shows the same RixianFragment and differs
						// only in the label; the specific id reaches pupClickListener after the
						// switch, when the new fragment is already current.
						switch (v.getId()) {
						case R.id.fenshi://分时
							if (fenshiFragment == null) {
								fenshiFragment = new FenshiFragment();
							}
							switchFragment(mCurrentFragment, fenshiFragment);
							text="分时|1";
							break;
						case R.id.rik://日k
							if (rixianFragment == null) {
								rixianFragment = new RixianFragment();
							}
							switchFragment(mCurrentFragment, rixianFragment);
							text="日K | 1";
							break;
						case R.id.zhouk://周K
							if (rixianFragment == null) {
								rixianFragment = new RixianFragment();
							}
							switchFragment(mCurrentFragment, rixianFragment);
							text="周K | 1";
							break;
						case R.id.yuek://月K
							if (rixianFragment == null) {
								rixianFragment = new RixianFragment();
							}
							switchFragment(mCurrentFragment, rixianFragment);
							text="月K | 1";
							break;
						case R.id.fen5://5分
							if (rixianFragment == null) {
								rixianFragment = new RixianFragment();
							}
							switchFragment(mCurrentFragment, rixianFragment);
							text="5分 "+ "| 1";
							break;
						case R.id.fen15://15分
							if (rixianFragment == null) {
								rixianFragment = new RixianFragment();
							}
							switchFragment(mCurrentFragment, rixianFragment);
							text="15分 "+ "| 1";
							break;
						case R.id.fen30://30分
							if (rixianFragment == null) {
								rixianFragment = new RixianFragment();
							}
							switchFragment(mCurrentFragment, rixianFragment);
							text="30分 "+ "| 1";
							break;
						case R.id.fen60://60分
							if (rixianFragment == null) {
								rixianFragment = new RixianFragment();
							}
							switchFragment(mCurrentFragment, rixianFragment);
							text="60分 "+ "| 1";
							break;
						}
						// The popup closes and the label changes before the external listener
						// runs.
						popupWindow1.dismiss();
						switch_1.setText(text);
						if (pupClickListener != null) {
							pupClickListener.onClick(v.getId());
						}

					}

				});
			}

		}
		// A focusable popup with outside touch and a background drawable closes on a tap outside
		// it or on back.
		popupWindow1 = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.setBackgroundDrawable(getResources().getDrawable(R.drawable.hdswitch_pup));
		popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}

		});
		// Measured up front so showPupHD1 can read the content's measured width before the popup
		// has ever been shown.
		popupWindow1.getContentView().measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	public void hideMacd(){
		macd_top.setVisibility(View.GONE);
		macd.setVisibility(View.GONE);
	}
	public void showMacd(){
		macd_top.setVisibility(View.VISIBLE);
		macd.setVisibility(View.VISIBLE);
	}

	/**
	 * 创建第二个悬浮窗口，并设置其选择项点击事件
	 */
	private void initPopupWindow2() {
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(CandleStickActivity.this).inflate(
				R.layout.hdswitch2, null);
		// Looked up in the popup's content rather than the activity layout, because these views
		// belong to the popup.
		macd_top=contentView.findViewById(R.id.macd_top);
		macd=(TextView) contentView.findViewById(R.id.macd);
		for (int i = 0; i < contentView.getChildCount(); i++) {
			if (i % 2 != 0) {
				TextView tv = (TextView) contentView.getChildAt(i);
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Closes first, then passes the id to pupClickListener2 and after it to
						// pupClickListener2_rx.
						popupWindow2.dismiss();

						if (pupClickListener2 != null) {
							pupClickListener2.onClick(v.getId());
						}
						if (pupClickListener2_rx != null) {
							pupClickListener2_rx.onClick(v.getId());
						}

					}

				});
			}

		}
		popupWindow2 = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setBackgroundDrawable(getResources().getDrawable(R.drawable.hdswitch_pup));
		popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		popupWindow2.getContentView().measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}


	/**
	 * 显示popupwindow1：确定好位置和偏移量，显示悬浮窗口
	 */

	public void showPupHD1(View v) {// PopupWindow悬浮时，popup的大小估计使用了view的高度和宽度，然后加上了偏移量

		popupWindow1.setBackgroundDrawable(getResources().getDrawable(R.drawable.hdswitch_pup));

		TextView tv = (TextView) v;
		Drawable drawable = tv.getBackground();
		// x aligns the popup's right edge with the anchor's and then shifts it a bit further left:
		// popup 300, view 120, drawable 86 gives -180 - 34/17 = -182. y with view 60 and drawable
		// 40 gives -20/10 = -2. The anchor must have a background, because its drawable size is
		// read.
		popupWindow1.showAsDropDown(v,
				-(popupWindow1.getContentView().getMeasuredWidth() - v.getMeasuredWidth())
						- (v.getMeasuredWidth() - drawable.getIntrinsicWidth()) / 17,
				-(v.getMeasuredHeight() - drawable.getIntrinsicHeight()) / 10);
	}

	/**
	 * 显示popupwindow2：确定好位置和偏移量，显示悬浮窗口
	 */

	public void showPupHD2(View v) {
		popupWindow2.setBackgroundDrawable(getResources().getDrawable(R.drawable.hdswitch_pup));

		TextView tv = (TextView) v;
		Drawable drawable = tv.getBackground();
		// Same placement as showPupHD1 with 14 as the x divisor: view 120 and drawable 92 give an
		// extra shift of 28/14 = 2 pixels.
		popupWindow2.showAsDropDown(v,
				-(popupWindow2.getContentView().getMeasuredWidth() - v.getMeasuredWidth())
						- (v.getMeasuredWidth() - drawable.getIntrinsicWidth()) / 14,
				-(v.getMeasuredHeight() - drawable.getIntrinsicHeight()) / 10);
	}

	@Override
	public void before(Object data) {

	}

	@Override
	public void success(Object data, int flag) {

		// The unchecked cast requires the service to deliver a List of SingleStockInfo; flag is
		// ignored. A listener registered after this call gets no onSuccess but can still read
		// lz_data.
		lz_data = (List<SingleStockInfo>) data;
		if (dataLode != null) {
			dataLode.onSuccess();
		}
	}

	@Override
	public void failer(Object data) {

	}

	public interface LzDataLode {
		public void onSuccess();
	}

	private LzDataLode dataLode;

	public void setDataLode(LzDataLode dataLode) {
		this.dataLode = dataLode;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics session covers only the time
		// this screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
