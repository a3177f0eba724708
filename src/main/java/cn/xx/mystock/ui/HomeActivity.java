/*
 * Hosts four tab fragments in one container and switches them by the checked RadioButton. Each
 * fragment is created lazily on its first selection and added with its class name as tag. On
 * recreation, fragments are found again by those tags, and the tab saved as an int "flag" from 1
 * to 4 is reselected. Switching hides the old fragment and shows or adds the new one.
 */
package cn.xx.mystock.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.xx.mystock.R;
import cn.xx.mystock.fragment.CustomizeFragment;
import cn.xx.mystock.fragment.FormulaFragment;
import cn.xx.mystock.fragment.MarketFragment;
import cn.xx.mystock.fragment.SetFragment;

import com.umeng.analytics.MobclickAgent;

public class HomeActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	
	private MarketFragment marFragment;
	private CustomizeFragment cusFragment;
	private FormulaFragment formFragment;
	private SetFragment setFragment;
	private RadioGroup mRadioGroup;
	private Fragment mCurrentFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mRadioGroup = (RadioGroup) findViewById(R.id.lp_tab_menu);
		mRadioGroup.setOnCheckedChangeListener(this);
		// A fresh start adds only the customize fragment; the other tabs are created when first
		// selected.
		if(savedInstanceState == null){
			cusFragment = new CustomizeFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container,cusFragment,CustomizeFragment.class.getName()).commit();
			mCurrentFragment = cusFragment;
		}else{
			// The fragment manager has brought back every tab fragment added before (tagged with its
			// class name), all of them shown: they are taken back and all but the current one hidden.
			cusFragment = (CustomizeFragment) getSupportFragmentManager().findFragmentByTag(CustomizeFragment.class.getName());
			marFragment = (MarketFragment) getSupportFragmentManager().findFragmentByTag(MarketFragment.class.getName());
			formFragment = (FormulaFragment) getSupportFragmentManager().findFragmentByTag(FormulaFragment.class.getName());
			setFragment = (SetFragment) getSupportFragmentManager().findFragmentByTag(SetFragment.class.getName());
			int flag = savedInstanceState.getInt("flag");
			switch(flag){
			case 1:
				// mCurrentFragment is set before the button is checked, so the onCheckedChanged
				// this may trigger finds the target already current and switchFragment does
				// nothing.
				mCurrentFragment = cusFragment;
				((RadioButton)findViewById(R.id.lp_menu_home)).setChecked(true);
				break;
			case 2:
				mCurrentFragment = marFragment;
				((RadioButton)findViewById(R.id.lp_menu_live)).setChecked(true);
				break;
			case 3:
				mCurrentFragment = formFragment;
				((RadioButton)findViewById(R.id.lp_menu_follow)).setChecked(true);
				break;
			case 4:
				mCurrentFragment = setFragment;
				((RadioButton)findViewById(R.id.lp_menu_my)).setChecked(true);
				break;
			}
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Null entries are tabs never opened before the state was saved.
			for(Fragment f : new Fragment[]{cusFragment, marFragment, formFragment, setFragment})
				if(f != null && f != mCurrentFragment)
					transaction.hide(f);
			transaction.commit();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.lp_menu_home: //自选
			if(cusFragment == null){
				cusFragment = new CustomizeFragment();
			}
			switchFragment(mCurrentFragment,cusFragment);
			break;
		case R.id.lp_menu_live: //行情
			if(marFragment == null){
				marFragment = new MarketFragment();
			}
			switchFragment(mCurrentFragment,marFragment);
			break;
		case R.id.lp_menu_follow: //公式
			if(formFragment == null){
				formFragment = new FormulaFragment();
			}
			switchFragment(mCurrentFragment,formFragment);
			break;
		case R.id.lp_menu_my:
			if(setFragment == null){
				setFragment = new SetFragment();
			}
			switchFragment(mCurrentFragment,setFragment);
			break;
		}
		
	}
	
	/**
	 * 切换Framgent
	 * @param from 当前的Fragment
	 * @param to 需要切换到的目的Fragment
	 */
	public void switchFragment(Fragment from,Fragment to){
		// Hides rather than removes, keeping each tab's state. The tag uses the class name, which
		// is what onCreate looks up on recreation. Selecting the current tab again changes
		// nothing.
		if(mCurrentFragment != to){
			mCurrentFragment = to;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if(!to.isAdded()){
				transaction.hide(from).add(R.id.container, to, to.getClass().getName()).commit();
			}else{
				transaction.hide(from).show(to).commit();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The flag is chosen by fragment type; 1 to 4 match the cases read back in onCreate.
		if(mCurrentFragment instanceof CustomizeFragment){
		outState.putInt("flag", 1);
		}else if(mCurrentFragment instanceof MarketFragment){
		outState.putInt("flag", 2);	
		}else if(mCurrentFragment instanceof FormulaFragment){
		outState.putInt("flag", 3);	
		}else if(mCurrentFragment instanceof SetFragment){
		outState.putInt("flag", 4);	
		}
		super.onSaveInstanceState(outState);
	}
	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
