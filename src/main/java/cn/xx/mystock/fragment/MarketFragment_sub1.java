/*
 * Shows three pattern-screening entries, each opening RankingActivity with its own type string.
 * onCreateView inflates the layout, and initRanking attaches one shared listener that picks "10",
 * "11" or "12" by view ID.
 */
package cn.xx.mystock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.xx.mystock.R;
import cn.xx.mystock.ui.RankingActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 个股
 */
public class MarketFragment_sub1 extends Fragment {

    private View mRootView;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MarketFragment_sub1"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MarketFragment_sub1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fm_market_sub1, container, false);


        initRanking(mRootView);
        return mRootView;
    }


    /**
     * Must run after inflation, since it looks the entries up in mRootView.
     */
    public void initRanking(View mRootView) {
        MyOnClickListener mol = new MyOnClickListener();
        ((LinearLayout) mRootView.findViewById(R.id.stock_dafuzs)).setOnClickListener(mol);//大幅震荡
        ((LinearLayout) mRootView.findViewById(R.id.stock_juyinxc)).setOnClickListener(mol);//巨阴下穿
        ((LinearLayout) mRootView.findViewById(R.id.stock_hongsanbing)).setOnClickListener(mol);//红三兵
    }

    /**
     * These type strings, "10" to "12", are separate from the "0" to "6" sent by
     * MarketFragment_sub0; a tap on stock_juyinxc, for example, sends "11".
     */
    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String type = "";
            switch (v.getId()) {
                case R.id.stock_dafuzs:
                    type = "10";
                    break;
                case R.id.stock_juyinxc:
                    type = "11";
                    break;
                case R.id.stock_hongsanbing:
                    type = "12";
                    break;
            }
            Intent intent = new Intent(getActivity(), RankingActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

}
