/*
 * Shows four index cards and seven ranking entries on the market screen. On creation the cards are
 * filled from quotes cached in shared preferences under "market_data", or from fixed figures. Live
 * quotes for the four codes in user_sel are then requested from hq.sinajs.cn, and a parsed reply
 * replaces data and redraws the cards through initTop4. data is the state these steps share, and
 * onDestroy writes it back to the cache so the next view starts from the last quotes. Tapping a
 * card opens a candlestick chart for the matching code, and tapping a ranking entry opens
 * RankingActivity with a type string.
 */
package cn.xx.mystock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xx.mystock.R;
import cn.xx.mystock.been.BaseStock;
import cn.xx.mystock.http.HttpUtil;
import cn.xx.mystock.http.SinaStrUtils;
import cn.xx.mystock.sina.SinaStockInfo;
import cn.xx.mystock.ui.CandleStickActivity;
import cn.xx.mystock.ui.RankingActivity;
import cn.xx.mystock.util.SpUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class MarketFragment_sub0 extends Fragment {

    /**
     * Quotes behind the cards: when initTop4 runs with true, card i shows data.get(i).
     */
    private List<BaseStock> data = new ArrayList<BaseStock>();
    /**
     * Codes sent in the quote request; position i is also the code opened when card i is tapped.
     */
    private List<String> user_sel = new ArrayList<String>();
    /**
     * Rebuilt on each getSinaStockInfo call to assemble the request URL.
     */
    private StringBuffer sb;
    private DecimalFormat df;

    private Animation operatingAnim;
    private View mRootView;


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MarketFragment_sub0"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume so the two analytics calls pair up
        // around the visible period.
        MobclickAgent.onPageEnd("MarketFragment_sub0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fm_market_sub0, container, false);


        // The empty-string default means nothing has been cached yet, which takes the else branch
        // and shows the fixed figures.
        String listString = (String) SpUtil.getParam(getActivity(), "market_data", "");
        if (!listString.equals("")) {
            try {
                // initTop4 with true reads data indices 0 to 3, so a cached list of fewer than four
                // quotes gets the default figures.
                data.addAll(SpUtil.String2SceneList(listString));
                initTop4(mRootView, data.size() >= 4);
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            initTop4(mRootView, false);
        }

        // The list is cleared first so a recreated view does not add the codes twice; its order
        // must follow the four cards, because card i opens user_sel.get(i).
        user_sel.clear();
        user_sel.add("sh000001");
        user_sel.add("sz399001");
        user_sel.add("sz399005");
        user_sel.add("sz399006");
        if (user_sel != null && user_sel.size() > 0) {
            getSinaStockInfo(user_sel, 0);
        }

        initRanking(mRootView);
        return mRootView;
    }


    /**
     * One shared listener serves all seven entries and tells them apart by view ID.
     */
    public void initRanking(View mRootView) {
        MyOnClickListener mol = new MyOnClickListener();
        ((FrameLayout) mRootView.findViewById(R.id.stock_up)).setOnClickListener(mol);//涨幅榜
        ((FrameLayout) mRootView.findViewById(R.id.time_up)).setOnClickListener(mol);//短期涨幅榜
        ((FrameLayout) mRootView.findViewById(R.id.stock_jri)).setOnClickListener(mol);//资金流今日
        ((FrameLayout) mRootView.findViewById(R.id.stock_5ri)).setOnClickListener(mol);//资金流5日
        ((FrameLayout) mRootView.findViewById(R.id.stock_20ri)).setOnClickListener(mol);//资金流20日
        ((FrameLayout) mRootView.findViewById(R.id.stock_60ri)).setOnClickListener(mol);//资金流60日
        ((FrameLayout) mRootView.findViewById(R.id.stock_52zhou)).setOnClickListener(mol);//52周新高
    }

    /**
     * Maps each ranking entry's view ID to a type string from "0" to "6", which is sent to
     * RankingActivity as the "type" extra; a tap on stock_5ri, for example, sends "3".
     */
    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String type = "";
            switch (v.getId()) {
                case R.id.stock_up:
                    type = "0";
                    break;
                case R.id.time_up:
                    type = "1";
                    break;
                case R.id.stock_jri:
                    type = "2";
                    break;
                case R.id.stock_5ri:
                    type = "3";
                    break;
                case R.id.stock_20ri:
                    type = "4";
                    break;
                case R.id.stock_60ri:
                    type = "5";
                    break;
                case R.id.stock_52zhou:
                    type = "6";
                    break;
            }
            Intent intent = new Intent(getActivity(), RankingActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Saves the current quotes, whether they came from the cache or the server, so that
            // onCreateView can show them the next time.
            SpUtil.setParam(getActivity(), "market_data", SpUtil.SceneList2String(data));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the first four children of ll_4parent and links each one to the chart screen. With
     * flag true, card i reads data.get(i), so data must hold at least four quotes. With false,
     * each card gets fixed figures by its position.
     */
    public void initTop4(View root, boolean flag) {
        LinearLayout ll_4parent = (LinearLayout) root.findViewById(R.id.ll_4parent);
        for (int i = 0; i < 4; i++) {

            BaseStock baseStock = null;
            if (flag) {
                baseStock = data.get(i);
            }
            View parent = ll_4parent.getChildAt(i);

            TextView stock_name = (TextView) parent.findViewById(R.id.stock_name);
            TextView stock_id = (TextView) parent.findViewById(R.id.stock_id);
            TextView stock_num = (TextView) parent.findViewById(R.id.stock_num);
            TextView stock_chazhi = (TextView) parent.findViewById(R.id.stock_chazhi);
            TextView stock_fudu = (TextView) parent.findViewById(R.id.stock_fudu);

            ImageView img_state = (ImageView) parent.findViewById(R.id.img_state);

            if (baseStock != null) {

                stock_name.setText(baseStock.getStockName());
                stock_num.setText(baseStock.getStockNum());
                stock_chazhi.setText(baseStock.getStockChazhi());
                stock_fudu.setText(baseStock.getStockFudu());

                String z_jt = "";
                String j_jt = "";
                // Arrows appear only when both prices are present. For example, zuoshou "2850.5"
                // and jinkai "2848.0" give z > j, so the line reads 昨:↑2850.5 and 今:↓2848.0. Equal
                // prices take the else branch, and parseDouble throws NumberFormatException on
                // text that is not a number.
                if (baseStock.getZuoshou() != null && baseStock.getJinkai() != null) {
                    double z = Double.parseDouble(baseStock.getZuoshou());
                    double j = Double.parseDouble(baseStock.getJinkai());
                    if (z > j) {
                        z_jt = "↑";
                        j_jt = "↓";
                    } else {
                        z_jt = "↓";
                        j_jt = "↑";
                    }
                }
                stock_id.setText("昨:" + z_jt + baseStock.getZuoshou() + "    今:" + j_jt + baseStock.getJinkai());

                // The direction comes from the text of fudu. "-0.52%" contains "-" and gets the
                // down image and colours; any other value, "0.00%" included, gets the up ones.
                if (baseStock.getStockFudu().contains("-")) {
                    img_state.setImageResource(R.drawable.market_down);
                    stock_num.setTextColor(getResources().getColor(R.color.down_color_1));
                    stock_chazhi.setTextColor(getResources().getColor(R.color.down_color_2));
                    stock_fudu.setTextColor(getResources().getColor(R.color.down_color_2));
                } else {
                    img_state.setImageResource(R.drawable.market_up);
                    stock_num.setTextColor(getResources().getColor(R.color.up_color_1));
                    stock_chazhi.setTextColor(getResources().getColor(R.color.up_color_2));
                    stock_fudu.setTextColor(getResources().getColor(R.color.up_color_2));
                }
            } else {
                // Fixed figures by position for when there are no quotes. Only the arrow image is
                // set here, so the text colours stay as they were.
                String name = "";
                String num = "";
                String chazhi = "";
                String fudu = "";
                switch (i) {
                    case 0:
                        name = "上证指数";
                        num = "2859.00";
                        chazhi = "9.8";
                        fudu = "2.3%";
                        img_state.setImageResource(R.drawable.market_up);
                        break;
                    case 1:
                        name = "深圳成指";
                        num = "9762.01";
                        chazhi = "-4.35";
                        fudu = "-0.04%";
                        img_state.setImageResource(R.drawable.market_down);
                        break;
                    case 2:
                        name = "中小板指";
                        num = "6404.89";
                        chazhi = "5.40";
                        fudu = "0.08%";
                        img_state.setImageResource(R.drawable.market_up);
                        break;
                    case 3:
                        name = "创业指数";
                        num = "2007.08";
                        chazhi = "-10.53";
                        fudu = "-0.52%";
                        img_state.setImageResource(R.drawable.market_down);
                        break;
                }
                stock_name.setText(name);
                stock_num.setText(num);
                stock_chazhi.setText(chazhi);
                stock_fudu.setText(fudu);
            }

            // The tag holds the card index, which picks the same position from user_sel; the name
            // is the one the card shows, as data is empty until the first quotes arrive.
            parent.setTag(i);
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CandleStickActivity.class);
                    intent.putExtra("code", "" + user_sel.get((int) parent.getTag()));
                    intent.putExtra("name", stock_name.getText().toString());
                    startActivity(intent);
                }
            });
        }
    }

    public void flush() {


    }


    public void getSinaStockInfo(final List<String> usel, int type) {
        if (user_sel != null) {
            sb = new StringBuffer();
            sb.append("http://hq.sinajs.cn/list=");
            for (int i = 0; i < usel.size(); i++) {
                sb.append(usel.get(i));
                // A comma goes only between codes, so none follows the last one.
                if (i < usel.size() - 1) {
                    sb.append(",");
                }
            }
            final String url = sb.toString();
            HttpUtil.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    // A reply that comes after the screen has gone is dropped.
                    if (responseString != null && getActivity() != null) {
                        // run() is called directly instead of start(), so the parse and initTop4
                        // run on the thread that calls onSuccess and not on a new one.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("-------" + url);
                                try {
                                    List<BaseStock> quotes = SinaStrUtils.sinaToList(usel, responseString);
                                    // Old quotes are cleared once the reply has parsed, so a parse
                                    // failure keeps them.
                                    data.clear();
                                    data.addAll(quotes);
                                    initTop4(mRootView, true);
                                } catch (SinaStockInfo.ParseStockInfoException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).run();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // A failed request is only logged; data and the cards keep their current
                    // contents.
                    super.onFailure(error);
                    System.out.println("------onFailure----");
                }
            });
        }
    }
}
