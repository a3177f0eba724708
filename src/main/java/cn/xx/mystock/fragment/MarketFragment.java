/*
 * Hosts two child fragments in R.id.mar_container and switches between them with two tab buttons,
 * hiding one and showing the other rather than replacing it. The children are added through the
 * activity's fragment manager and tagged with their class names, so after recreation they are
 * found again by tag. onSaveInstanceState records which child was current as mr_flag 1 or 2, and
 * onCreateView reads it back. mCurrentFragment is the shared state that switchFragment and the tab
 * handlers use to decide what to hide and highlight.
 */
package cn.xx.mystock.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.xx.mystock.R;

import com.umeng.analytics.MobclickAgent;

public class MarketFragment extends Fragment implements View.OnClickListener{

	private View mRootView;
	private TextView btn_hq_mar,btn_xg_mar;
	private Fragment mCurrentFragment;
	private MarketFragment_sub0 mar_sub0;
	private MarketFragment_sub1 mar_sub1;
	
	@Override
	public void onResume() {
		super.onResume();
		//友盟分析
		MobclickAgent.onPageStart("MarketFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MarketFragment");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fm_market, container, false);
        btn_hq_mar=(TextView)mRootView.findViewById(R.id.btn_hq_mar);
        btn_xg_mar=(TextView)mRootView.findViewById(R.id.btn_xg_mar);
        btn_hq_mar.setOnClickListener(this);
        btn_xg_mar.setOnClickListener(this);
        // On first start only sub0 is added. sub1 is created when its tab is first tapped.
        if (savedInstanceState == null) {	// 首次启动fragment
        	mar_sub0 = new MarketFragment_sub0();
			getActivity().getSupportFragmentManager().beginTransaction().add(R.id.mar_container, mar_sub0, MarketFragment_sub0.class.getName()).commit();
			mCurrentFragment = mar_sub0;
        }else{
        	// 1 restores sub0 and 2 restores sub1: the fragment manager has brought both back (by
        	// tag), shown, so the other one is hidden again. If the key is absent, getInt returns 0,
        	// no case matches and mCurrentFragment stays null.
        	mar_sub0=(MarketFragment_sub0)getActivity().getSupportFragmentManager().findFragmentByTag(MarketFragment_sub0.class.getName());
        	mar_sub1=(MarketFragment_sub1)getActivity().getSupportFragmentManager().findFragmentByTag(MarketFragment_sub1.class.getName());
        	int flag=savedInstanceState.getInt("mr_flag");
        	switch(flag){
        	case 1:
        		mCurrentFragment=mar_sub0;
        		if(mCurrentFragment!=mar_sub1){
        			btn_hq_mar.setBackgroundResource(R.drawable.market_tab_bg);
    				btn_xg_mar.setBackground(null);
    				btn_xg_mar.setBackgroundColor(getResources().getColor(R.color.market_tab_bg));
        		}
        		break;
        	case 2:
        		mCurrentFragment=mar_sub1;
        		if(mCurrentFragment!=mar_sub0){
        			btn_xg_mar.setBackgroundResource(R.drawable.market_tab_bg);
        			btn_hq_mar.setBackground(null);
        			btn_hq_mar.setBackgroundColor(getResources().getColor(R.color.market_tab_bg));
        		}
        		break;
        	}
        	FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
        	Fragment other=mCurrentFragment==mar_sub0?mar_sub1:mar_sub0;
        	if(other!=null){
        		transaction.hide(other);
        	}
        	transaction.commit();
        }
       
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Does nothing when to is already current. Otherwise from is hidden, and to is either shown
	 * or, on first use, added with its class name as tag, which the restore path in onCreateView
	 * needs to find it again.
	 */
	public void switchFragment(Fragment from, Fragment to) {

		if (mCurrentFragment != to) {
			mCurrentFragment = to;

			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.mar_container, to, to.getClass().getName()).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hq_mar:
			if (mar_sub0 == null) {
				mar_sub0 = new MarketFragment_sub0();
			}
			switchFragment(mCurrentFragment, mar_sub0);
			// mCurrentFragment is mar_sub0 at this point, so the highlight always moves to
			// btn_hq_mar: the chosen tab gets the drawable and the other a plain colour.
			if (mCurrentFragment!=mar_sub1) {
				btn_hq_mar.setBackgroundResource(R.drawable.market_tab_bg);
				btn_xg_mar.setBackground(null);
				btn_xg_mar.setBackgroundColor(getResources().getColor(R.color.market_tab_bg));
			}
			break;
		case R.id.btn_xg_mar:
			if (mar_sub1 == null) {
				mar_sub1 = new MarketFragment_sub1();
			}
			switchFragment(mCurrentFragment, mar_sub1);
			// As above, mCurrentFragment is now mar_sub1, so btn_xg_mar takes the highlight.
			if (mCurrentFragment!=mar_sub0) {
				btn_xg_mar.setBackgroundResource(R.drawable.market_tab_bg);
				btn_hq_mar.setBackground(null);
				btn_hq_mar.setBackgroundColor(getResources().getColor(R.color.market_tab_bg));
			}
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// If mCurrentFragment is null, no flag is written, and on restore getInt then yields 0.
		if(mCurrentFragment instanceof MarketFragment_sub0){
			outState.putInt("mr_flag", 1);
		}else if(mCurrentFragment instanceof MarketFragment_sub1){
			outState.putInt("mr_flag", 2);
		}
		super.onSaveInstanceState(outState);
	}

}
