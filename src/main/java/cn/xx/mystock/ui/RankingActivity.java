/*
 * Shows a ranked list of stocks chosen by the string "type" extra. onCreate maps that type to a
 * list URL, getRanking fetches stock codes from it, and getSinaStockInfo fetches quotes for those
 * codes from Sina into data, which MyBaseAdapter renders. stockIds and data are shared lists
 * matched by position: an item click reads both at the same position to open CandleStickActivity
 * with a code and a name. The refresh button reruns getRanking with type 1. That spins the flush
 * icon until quotes arrive or the list request fails or cannot be parsed, and shows a toast once
 * quotes arrive.
 */
package cn.xx.mystock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.xx.mystock.R;
import cn.xx.mystock.been.BaseStock;
import cn.xx.mystock.http.HttpUtil;
import cn.xx.mystock.http.SinaStrUtils;
import cn.xx.mystock.http.URLs;
import cn.xx.mystock.sina.SinaStockInfo;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票排名页
 * 
 */
public class RankingActivity extends BaseActivity implements View.OnClickListener {
	private ListView ranking_listview;
	/**
	 * Values of the "type" extra, each mapped to a list URL in onCreate. DATA_1, DATA_3 and
	 * DATA_HOT_GN share RANKING_UP, and DATA_2 and DATA_HOT_HY share RANKING_DOWN. Any value
	 * without a case leaves url as the empty string.
	 */
	private final int DATA_1 = 0;// 涨幅/日涨幅
	private final int DATA_2 = 1;
	private final int DATA_3 = 2;// 人气排行
	private final int DATA_5 = 3;// 5日涨跌
	private final int DATA_20 = 4;//
	private final int DATA_60 = 5;//
	private final int DATA_52 = 6;//
	private final int DATA_HOT_GN = 10;// 热门概念
	private final int DATA_HOT_HY = 11;// 热门行业
	private final int DATA_FENTIME = 12;// 分时成交
	/**
	 * Holds the parsed extra and is read only by the switch in onCreate. getRanking and
	 * getSinaStockInfo take their own type parameter, 0 for the first load and 1 for a refresh.
	 */
	private int type = 0;// 判断是什么活动启动的
	private ImageView back, flush;
	private TextView title;
	/**
	 * Set once in onCreate and reused by every refresh, so a refresh always reloads the same list.
	 */
	private String url = "";// 刷新地址
	/**
	 * Loaded on the first refresh click and kept for later ones.
	 */
	private Animation operatingAnim;// 刷新动画
	private MyBaseAdapter myBaseAdapter;// 自适配适配器
	/**
	 * Rebuilt on each getSinaStockInfo call to form the quote request.
	 */
	private StringBuffer sb;
	/**
	 * Filled from Sina quotes in the same order as stockIds; the adapter and the item click index
	 * into it by list position.
	 */
	private List<BaseStock> data = new ArrayList<BaseStock>();// 保存的数据
	private List<String> stockIds = new ArrayList<String>();// 保存股票ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is a number held as a string, such as "5"; a missing or non-numeric value
		// makes parseInt throw before the layout is set.
		type = Integer.parseInt(getIntent().getStringExtra("type"));
		switch (type) {
		case DATA_1:
			url = URLs.RANKING_UP;
			break;
		case DATA_2:
			url = URLs.RANKING_DOWN;
			break;
		case DATA_3:
			url = URLs.RANKING_UP;
			break;
		case DATA_HOT_GN:
			url = URLs.RANKING_UP;
			break;
		case DATA_5:
			// Lists built on URLs.RANKING take a suffix naming the period; getRanking tells their
			// replies apart from the others by this prefix.
			url = URLs.RANKING + "FIVE";
			break;
		case DATA_20:
			url = URLs.RANKING + "TWENTY";
			break;
		case DATA_60:
			url = URLs.RANKING + "SIXTY";
			break;
		case DATA_52:
			url = URLs.RANKING + "FIFTYTWO";
			break;
		case DATA_FENTIME:
			url = URLs.RANKING + "LINE";
			break;
		case DATA_HOT_HY:
			url = URLs.RANKING_DOWN;
			break;
		default:
			break;
		}
		setContentView(R.layout.activity_ranking);

		ranking_listview = (ListView) findViewById(R.id.ranking_listview);
		back = (ImageView) findViewById(R.id.back);
		flush = (ImageView) findViewById(R.id.flush);
		title = (TextView) findViewById(R.id.title);

		back.setOnClickListener(this);
		flush.setOnClickListener(this);

		myBaseAdapter = new MyBaseAdapter();
		ranking_listview.setAdapter(myBaseAdapter);

		// The first load uses type 0, so its callbacks show no toast and leave the icon alone.
		getRanking(url, 0);

		ranking_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(RankingActivity.this, CandleStickActivity.class);
				// position indexes both stockIds and data, which are filled in the same order.
				intent.putExtra("code", "" + stockIds.get(position));
				intent.putExtra("name", "" + data.get(position).getStockName());
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.flush:
			// 刷新
			if (operatingAnim == null) {
				operatingAnim = AnimationUtils.loadAnimation(this, R.anim.flushanim_ranking);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
			}
			if (operatingAnim != null) {
				flush.startAnimation(operatingAnim);
			}

			// The refresh passes type 1 so the callbacks know to stop the icon and show the toast.
			getRanking(url, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载股票列表
	 * 
	 * @param url
	 *            地址
	 * @param type
	 */
	private void getRanking(final String url, final int type) {
		// Both reply shapes end by passing the rebuilt stockIds to getSinaStockInfo with the same
		// type.
		HttpUtil.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String response) {
				// Ids are rebuilt from each response, so they are cleared when it arrives; a refresh
				// while a load is out then adds no second set.
				stockIds.clear();
				System.out.println("---rank---" + response);
				// URLs.RANKING replies are an object whose data.list holds bare codes that need a
				// market prefix; other replies are an array of objects whose "symbol" values are
				// used as they are.
				if (url.startsWith(URLs.RANKING)) {
					try {
						JSONObject jobj = new JSONObject(response);
						JSONArray jarr = jobj.getJSONObject("data").getJSONArray("list");
						for (int i = 0; i < jarr.length(); i++) {
							String str = jarr.get(i).toString();
							String stockId;
							// Codes starting with 60 get "sh" and all others get "sz", so "600000"
							// becomes "sh600000" and "000001" becomes "sz000001".
							if (str.startsWith("60")) {
								stockId = "sh" + str;
							} else {
								stockId = "sz" + str;
							}
							stockIds.add(stockId);
						}
						getSinaStockInfo(stockIds, type);
					} catch (JSONException e1) {
						e1.printStackTrace();
						// Only a refresh has started the animation, so only a refresh clears it
						// when parsing fails.
						if (type == 1) flush.clearAnimation();
					}
				} else {
					// 解析出股票ID名称
					try {

						JSONArray jarr = new JSONArray(response);
						for (int i = 0; i < jarr.length(); i++) {
							String stockId = jarr.getJSONObject(i).getString("symbol");
							stockIds.add(stockId);
						}
						getSinaStockInfo(stockIds, type);
					} catch (JSONException e1) {

						e1.printStackTrace();
						if (type == 1) flush.clearAnimation();
					}
				}

			}

			@Override
			public void onFailure(Throwable throwable) {
				super.onFailure(throwable);
				System.out.println("------onFailure----");
				// A failed refresh stops the spinning icon too.
				if (type == 1) flush.clearAnimation();
			}
		});
	}

	/**
	 * 从新浪获取股票详情
	 * 
	 * @param usel
	 *            股票id，如："sh000001"
	 * @param type
	 *            判断是否为刷新操作
	 */
	public void getSinaStockInfo(final List<String> usel, final int type) {
		if (stockIds != null) {
			// 新浪行情前缀
			sb = new StringBuffer();
			// One request covers all ids joined by commas, so ids sh600000 and sz000001 give
			// list=sh600000,sz000001.
			sb.append("http://hq.sinajs.cn/list=");
			for (int i = 0; i < usel.size(); i++) {
				sb.append(usel.get(i));
				if (i < usel.size() - 1)
					sb.append(",");
			}

			final String url = sb.toString();
			HttpUtil.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, final String response) {
					if (response != null) {
						// Old rows are dropped before the new quotes are added, so a refresh
						// replaces the list instead of appending to it.
						if (data.size() > 0) {
							data.clear();
						}

						// run() is called directly, so parsing, addAll and notifyDataSetChanged
						// finish on the callback's thread before the refresh toast below.
						new Thread(new Runnable() {
							@Override
							public void run() {
								System.out.println("---sina----" + url);
								try {
									// sinaToList receives usel together with the reply. On a parse
									// exception data stays empty and the adapter is not notified.
									data.addAll(SinaStrUtils.sinaToList(usel, response));
									myBaseAdapter.notifyDataSetChanged();
								} catch (SinaStockInfo.ParseStockInfoException e) {
									e.printStackTrace();
								}
							}
						}).run();
						// Only a refresh (type 1) shows the success toast and stops the icon.
						if (type == 1) {
							Toast.makeText(RankingActivity.this, "刷新成功！", Toast.LENGTH_SHORT).show();
							if (operatingAnim != null) {
								flush.clearAnimation();
							}
						}
					}
				}

				@Override
				public void onFailure(Throwable throwable) {
					// A failed quote request is only logged; data is cleared only on success, so
					// the list keeps its earlier rows.
					super.onFailure(throwable);
					System.out.println("------onFailure----");
				}
			});
		}
	}

	/**
	 * ListView加载适配器
	 * 
	 * 
	 */
	class MyBaseAdapter extends BaseAdapter {
		/**
		 * Scratch field, reassigned for each row in getView.
		 */
		private BaseStock baseStock;

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// A row is inflated only when no view is offered for reuse; the ViewHolder stored as
			// its tag spares repeated findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(RankingActivity.this).inflate(R.layout.ranking_listview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.stock_name = (TextView) convertView.findViewById(R.id.stock_name_ranking);
				viewHolder.stock_id = (TextView) convertView.findViewById(R.id.stock_id_ranking);
				viewHolder.stock_num = (TextView) convertView.findViewById(R.id.stock_num_ranking);
				viewHolder.stock_chazhi = (TextView) convertView.findViewById(R.id.stock_chazhi_ranking);
				viewHolder.stock_fudu = (TextView) convertView.findViewById(R.id.stock_fudu_ranking);
				viewHolder.stock_zs_ranking = (TextView) convertView.findViewById(R.id.stock_zs_ranking);
				viewHolder.stock_jk_ranking = (TextView) convertView.findViewById(R.id.stock_jk_ranking);
				viewHolder.stock_cj_ranking = (TextView) convertView.findViewById(R.id.stock_cj_ranking);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			baseStock = data.get(position);
			if (null != baseStock) {
				// Colour follows the sign of the change text: a fudu containing "-", such as
				// "-1.25%", takes the down colours, and anything else takes the up colours.
				if (baseStock.getStockFudu().contains("-")) {
					viewHolder.stock_num.setTextColor(getResources().getColor(R.color.down_color_1));
					viewHolder.stock_chazhi.setTextColor(getResources().getColor(R.color.down_color_2));
					viewHolder.stock_fudu.setTextColor(getResources().getColor(R.color.down_color_2));
				} else {
					viewHolder.stock_num.setTextColor(getResources().getColor(R.color.up_color_1));
					viewHolder.stock_chazhi.setTextColor(getResources().getColor(R.color.up_color_2));
					viewHolder.stock_fudu.setTextColor(getResources().getColor(R.color.up_color_2));
				}
				viewHolder.stock_name.setText(baseStock.getStockName());
				viewHolder.stock_id.setText(baseStock.getStockId());
				viewHolder.stock_num.setText(baseStock.getStockNum());
				viewHolder.stock_chazhi.setText(baseStock.getStockChazhi());
				viewHolder.stock_fudu.setText(baseStock.getStockFudu());

				viewHolder.stock_zs_ranking.setText("昨收:" + baseStock.getZuoshou());
				viewHolder.stock_jk_ranking.setText("今开:" + baseStock.getJinkai());
				// With a null chengjiao, string concatenation prints "成交:null" without the unit;
				// otherwise the 万手 unit is appended.
				if (baseStock.getChengjiao() == null) {
					viewHolder.stock_cj_ranking.setText("成交:" + baseStock.getChengjiao());
				} else {
					viewHolder.stock_cj_ranking.setText("成交:" + baseStock.getChengjiao() + "万手");
				}

			}

			return convertView;
		}

		private class ViewHolder {
			private TextView stock_name, stock_id, stock_num, stock_chazhi, stock_fudu, stock_jk_ranking,
					stock_zs_ranking, stock_cj_ranking;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing is paired, started on resume and ended on pause under the same name.
		MobclickAgent.onPageStart("RankingActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RankingActivity");
	}
}
