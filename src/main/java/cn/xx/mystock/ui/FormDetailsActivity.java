/*
 * Shows a text detail page. It parses the "type" extra to an int and marks that child of ll_navi
 * as the selected tab. It also looks up a string resource whose name equals the "title" extra and
 * puts its text in et_form. The back button finishes the activity.
 */
package cn.xx.mystock.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xx.mystock.R;

import com.umeng.analytics.MobclickAgent;

public class FormDetailsActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_navi;

	private int type = 0;
	private String title="";
	private EditText et_form;
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// parseInt throws if the extra is missing or not a number.
		type = Integer.parseInt(getIntent().getStringExtra("type"));
		title=getIntent().getStringExtra("title");
		setContentView(R.layout.activity_form_details);
		ll_navi = (LinearLayout) findViewById(R.id.ll_navi);
		et_form=(EditText) findViewById(R.id.et_form);
		// setText with an int resolves it as a resource id, so title must name an existing string
		// resource.
		et_form.setText(getStringId(getApplicationContext(),title));
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		changeState();
	}

	/**
	 * 
	 * @param context
	 * @param name  资源名称
	 * @return 资源id
	 */
	public static int getStringId(Context context, String name) {
		// Returns 0 when no string resource has that name.
		return context.getResources().getIdentifier(name, "string",context.getPackageName());
	}
	public void changeState() {
		// The first and last children get their own backgrounds, and middle children use a colour
		// when selected. With three tabs and type 1, child 0 gets form_detail_bg_l, child 1 the
		// form_sel colour, and child 2 form_detail_bg_r. A type outside the child range selects no
		// tab.
		for (int i = 0; i < ll_navi.getChildCount(); i++) {
			TextView tv = (TextView) ll_navi.getChildAt(i);
			if (type == i) {
				if(i == 0){
					tv.setBackgroundResource(R.drawable.form_detail_bg_l_sel);
				}else if(i == ll_navi.getChildCount()-1){
					tv.setBackgroundResource(R.drawable.form_detail_bg_r_sel);
				}else{
					tv.setBackgroundColor(getResources().getColor(R.color.form_sel));
				}
				tv.setTextColor(getResources().getColor(R.color.form_sel_font));
			} else {
				if(i == 0){
					tv.setBackgroundResource(R.drawable.form_detail_bg_l);
				}else if(i == ll_navi.getChildCount()-1){
					tv.setBackgroundResource(R.drawable.form_detail_bg_r);
				}else{
					tv.setBackgroundResource(R.drawable.form_detail_bg);
				}
				tv.setTextColor(getResources().getColor(R.color.form_def_font));
			}
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the page is timed under this name.
		MobclickAgent.onPageStart("FormDetailsActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FormDetailsActivity");
	}
}
