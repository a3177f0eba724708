/*
 * Shows one stock's bars as a candlestick chart with moving-average overlays, a MACD stick chart
 * and a switchable indicator panel of RSI, KDJ or MA lines. Bars arrive three ways: the host
 * activity's load callback (the last 50 of its lz_data), StockService day, week and month requests
 * answered through success, and minute-bar HTTP requests parsed in getFenData. Each path refills
 * the shared infos list, then initOHLC rebuilds ohlc and macdData, which initMACandleStickChart
 * and initMinusStickChart read. Only the activity path also recomputes the three indicator panels.
 * onAttach must run before onCreateView, because the header and the listeners use the host
 * activity.
 */
package cn.xx.mystock.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.limc.androidcharts.entity.LineEntity;
import cn.limc.androidcharts.entity.OHLCEntity;
import cn.limc.androidcharts.entity.StickEntity;
import cn.limc.androidcharts.view.LineChart;
import cn.limc.androidcharts.view.MACandleStickChart;
import cn.limc.androidcharts.view.MAMinusStickChart;
import cn.xx.mystock.R;
import cn.xx.mystock.been.Macd;
import cn.xx.mystock.been.MinuteInfo;
import cn.xx.mystock.been.SingleStockInfo;
import cn.xx.mystock.http.CallBack;
import cn.xx.mystock.http.HttpUtil;
import cn.xx.mystock.http.Market;
import cn.xx.mystock.http.StockService;
import cn.xx.mystock.http.Type;
import cn.xx.mystock.http.URLs;
import cn.xx.mystock.ui.CandleStickActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RixianFragment extends Fragment implements View.OnClickListener, CallBack {
	private View mRootView;
	MACandleStickChart macandlestickchart;
	MAMinusStickChart minusstickchart;
	private LineChart rsi_fenshi, kdj_fenshi, mal_fenshi, curr_zb;
	private LinearLayout rsi_fenshi_top, kdj_fenshi_top, mal_fenshi_top,
			curr_zb_top;
	/**
	 * Host activity, set in onAttach; it supplies the stock name and lz_data and takes the
	 * listeners registered in onCreateView.
	 */
	private CandleStickActivity pra;
	private TextView title1;

	/**
	 * Value range of the MACD stick chart, recomputed by initMinusStickChart on each redraw.
	 */
	private double maxMacd = 0, minMacd = 0;
	/**
	 * Candle chart range; the starting values let the first bar replace both.
	 */
	private double maxLz = 0, minLz = 100000;

	/* RSI */
	private List<Float> rsiData6, rsiData9;
	/* KDJ */
	private final int[] m_iParam = { 9, 3, 3 };
	/**
	 * Rows 0, 1 and 2 hold K, D and J, with one column per bar, reallocated by each Calculate
	 * call; m_iParam gives the window length and the two smoothing divisors it uses.
	 */
	protected float[][] m_data;
	private List<Float> kData, dData, jData;
	/* MACD */
	List<MinuteInfo> minuteInfos;
	List<SingleStockInfo> infos;
	/**
	 * One MACD entry per bar after the first, appended by getMACD during initOHLC and cleared at
	 * the start of initOHLC.
	 */
	List<Macd> macdData = new ArrayList<Macd>();
	List<OHLCEntity> ohlc;
	/**
	 * Scratch buffer of closes that initOHLC refills before each getMACD call.
	 */
	List<Double> list;
	/**
	 * Stick list reused across redraws by initMinusStickChart.
	 */
	private List<StickEntity> data = null;
	List<Float> dif = new ArrayList<Float>();;
	List<Float> dea = new ArrayList<Float>();;
	/* MA */
	private List<Float> MA5Values, MA10Values, MA60Values;
	/**
	 * Range of every average initMA has produced; it is only widened and is read by initMAChart.
	 */
	private float maxAvg = 0, minAvg = 100000;

	/**
	 * Points at this fragment, so StockService results come back to success.
	 */
	private CallBack callBack;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("RixianFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RixianFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fm_rixian, container, false);
		macandlestickchart = (MACandleStickChart) mRootView
				.findViewById(R.id.macandlestickchart);
		minusstickchart = (MAMinusStickChart) mRootView
				.findViewById(R.id.macandchart);
		// Kept in a field so the anonymous listener below can pass this fragment to StockService.
		callBack = this;
		/* 指标折线图 */
		rsi_fenshi = (LineChart) mRootView.findViewById(R.id.rsi_fenshi);
		kdj_fenshi = (LineChart) mRootView.findViewById(R.id.kdj_fenshi);
		mal_fenshi = (LineChart) mRootView.findViewById(R.id.mal_fenshi);
		title1 = (TextView) mRootView.findViewById(R.id.title1);
		// The market prefix is chosen by whether headCode contains "H", and is followed by the
		// stock code.
		title1.setText(pra.name + " "
				+ (CandleStickActivity.headCode.contains("H") ? Market.SH
						: Market.SZ) + CandleStickActivity.stockCode
				+ "   # 振幅:2.93%");
		// Runs when the host activity has bars in lz_data, and redraws every chart, including the
		// RSI, KDJ and MA panels.
		pra.setDataLode(new CandleStickActivity.LzDataLode() {

			@Override
			public void onSuccess() {
				// Nothing to draw once the screen has gone before the bars came.
				if (CandleStickActivity.lz_data != null && CandleStickActivity.lz_data.size() > 0 && getActivity() != null) {
					List<SingleStockInfo> inf = null;
					// Keeps only the last 50 bars, matching setMaxSticksNum(50) and the 50-bar
					// requests below; with 120 bars this keeps indices 70 to 119.
					if (CandleStickActivity.lz_data.size() > 50) {
						inf = CandleStickActivity.lz_data.subList(CandleStickActivity.lz_data.size() - 50,
								CandleStickActivity.lz_data.size());
					} else {
						inf = CandleStickActivity.lz_data;
					}
					if (infos != null) {
						infos.clear();
						infos.addAll(inf);
					} else {
						// A copy, not the subList view: clearing infos for another period must
						// not cut the bars out of lz_data.
						infos = new ArrayList<SingleStockInfo>(inf);
					}

					if (infos != null && !infos.isEmpty()) {
						// Order matters: the two chart setups read ohlc and macdData, which
						// initOHLC builds first.
						initOHLC();
						initMACandleStickChart();
						initMinusStickChart();
						// Views are only invalidated through runOnUiThread; the calculations
						// around it run on the thread that calls onSuccess.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								macandlestickchart.invalidate();
								minusstickchart.invalidate();
							}
						});
						// rsiData6 holds the 9-bar RSI and rsiData9 the 24-bar one; with fewer
						// bars GetRSI returns null, and the line is set to null as on a first load.
						if (rsiData6 != null && infos.size() >= 9) {
							rsiData6.clear();
							rsiData6.addAll(GetRSI(9, new float[infos.size()]));
						} else {
							rsiData6 = GetRSI(9, new float[infos.size()]);
						}
						if (rsiData9 != null && infos.size() >= 24) {
							rsiData9.clear();
							rsiData9.addAll(GetRSI(24, new float[infos.size()]));
						} else {
							rsiData9 = GetRSI(24, new float[infos.size()]);
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								List<LineEntity<Float>> rsi_lines = new ArrayList<LineEntity<Float>>();
								LineEntity<Float> rsi6 = new LineEntity<Float>();
								rsi6.setTitle("rsi6");
								rsi6.setLineColor(getResources().getColor(
										R.color.avg_cusstom));
								rsi6.setLineData(rsiData6);
								rsi_lines.add(rsi6);
								LineEntity<Float> rsi9 = new LineEntity<Float>();
								rsi9.setTitle("rsi9");
								rsi9.setLineColor(getResources().getColor(
										R.color.minute_cusstom));
								rsi9.setLineData(rsiData9);
								rsi_lines.add(rsi9);
								initRsiChart(rsi_fenshi);
								rsi_fenshi.setLineData(rsi_lines);
								rsi_fenshi.invalidate();
							}
						});
						// Fills kData, dData and jData, which the Runnable below hands to the KDJ
						// chart.
						Calculate();
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								List<LineEntity<Float>> kdj_lines = new ArrayList<LineEntity<Float>>();
								LineEntity<Float> k = new LineEntity<Float>();
								k.setTitle("k");
								k.setLineColor(getResources().getColor(
										R.color.avg_cusstom));
								k.setLineData(kData);
								kdj_lines.add(k);
								LineEntity<Float> d = new LineEntity<Float>();
								d.setTitle("d");
								d.setLineColor(getResources().getColor(
										R.color.minute_cusstom));
								d.setLineData(dData);
								kdj_lines.add(d);
								LineEntity<Float> j = new LineEntity<Float>();
								j.setTitle("j");
								j.setLineColor(getResources().getColor(
										R.color.ma60));
								j.setLineData(jData);
								kdj_lines.add(j);
								initRsiChart(kdj_fenshi);
								kdj_fenshi.setLineData(kdj_lines);
								kdj_fenshi.invalidate();
							}
						});
						// Unlike the RSI lists, these get a new list on each load.
						MA5Values = initMA(5);
						MA10Values = initMA(10);
						MA60Values = initMA(60);
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								List<LineEntity<Float>> ma_lines = new ArrayList<LineEntity<Float>>();
								// 5日平均线
								LineEntity<Float> ma5 = new LineEntity<Float>();
								ma5.setTitle("ma5");
								ma5.setLineColor(getResources().getColor(
										R.color.ma5));
								ma5.setLineData(MA5Values);
								ma_lines.add(ma5);
								// 10日平均线
								LineEntity<Float> ma10 = new LineEntity<Float>();
								ma10.setTitle("ma10");
								ma10.setLineColor(getResources().getColor(
										R.color.ma30));
								ma10.setLineData(MA10Values);
								ma_lines.add(ma10);
								// 60日平均线
								LineEntity<Float> ma60 = new LineEntity<Float>();
								ma60.setTitle("ma60");
								ma60.setLineColor(getResources().getColor(
										R.color.ma60));
								ma60.setLineData(MA60Values);
								ma_lines.add(ma60);
								// Called after initMA, so its range covers these averages and
								// every earlier one, including the candle chart's MA30.
								initMAChart(mal_fenshi);
								mal_fenshi.setLineData(ma_lines);
								mal_fenshi.invalidate();
							}
						});

					}
				}
			}
		});
		pra.setPupClickListener(new CandleStickActivity.PupClickListener() {

			@Override
			public void onClick(int id) {
				System.out
						.println("----------------------------------id=" + id);
				switch (id) {
				// Day, week and month each ask for 50 bars of that period; the reply reaches
				// success through callBack.
				case R.id.rik:
					new StockService().getKchart(CandleStickActivity.stockCode,
							50, CandleStickActivity.headCode, Type.DAY,
							callBack);
					System.out
							.println("----------------------------------rik");
					break;
				case R.id.zhouk:
					System.out
							.println("----------------------------------zhouk");
					new StockService().getKchart(CandleStickActivity.stockCode,
							50, CandleStickActivity.headCode, Type.WEEK,
							callBack);
					break;
				case R.id.yuek:
					System.out
							.println("----------------------------------yuek");
					new StockService().getKchart(CandleStickActivity.stockCode,
							50, CandleStickActivity.headCode, Type.MONTH,
							callBack);
					break;
				case R.id.fen5:
					// Minute bars are fetched from the period's URL prefix plus headCode and
					// stockCode, and only the candle and MACD charts are redrawn.
					getFenData(URLs.fen5 + CandleStickActivity.headCode
							+ CandleStickActivity.stockCode);
					break;
				case R.id.fen15:
					getFenData(URLs.fen15 + CandleStickActivity.headCode
							+ CandleStickActivity.stockCode);
					break;
				case R.id.fen30:
					getFenData(URLs.fen30 + CandleStickActivity.headCode
							+ CandleStickActivity.stockCode);
					break;
				case R.id.fen60:
					getFenData(URLs.fen60 + CandleStickActivity.headCode
							+ CandleStickActivity.stockCode);
					break;
				}

			}
		});

		rsi_fenshi_top = (LinearLayout) mRootView
				.findViewById(R.id.rsi_fenshi_top);
		kdj_fenshi_top = (LinearLayout) mRootView
				.findViewById(R.id.kdj_fenshi_top);
		mal_fenshi_top = (LinearLayout) mRootView
				.findViewById(R.id.mal_fenshi_top);
		// The RSI panel is the one shown first; curr_zb and curr_zb_top always name the visible
		// pair.
		curr_zb = rsi_fenshi;
		curr_zb_top = rsi_fenshi_top;
		// Hides the current pair, shows the chosen one and records it; picking the pair already
		// shown hides and reshows it, so it stays visible.
		pra.setPupClickListener2_rx(new CandleStickActivity.PupClickListener2_rx() {

			@Override
			public void onClick(int i) {
				switch (i) {
				case R.id.ma:
					curr_zb.setVisibility(View.GONE);
					curr_zb_top.setVisibility(View.GONE);
					mal_fenshi.setVisibility(View.VISIBLE);
					mal_fenshi_top.setVisibility(View.VISIBLE);
					curr_zb = mal_fenshi;
					curr_zb_top = mal_fenshi_top;
					break;
				case R.id.rsi:
					curr_zb.setVisibility(View.GONE);
					curr_zb_top.setVisibility(View.GONE);
					rsi_fenshi.setVisibility(View.VISIBLE);
					rsi_fenshi_top.setVisibility(View.VISIBLE);
					curr_zb = rsi_fenshi;
					curr_zb_top = rsi_fenshi_top;
					break;
				case R.id.kdj:
					curr_zb.setVisibility(View.GONE);
					curr_zb_top.setVisibility(View.GONE);
					kdj_fenshi.setVisibility(View.VISIBLE);
					kdj_fenshi_top.setVisibility(View.VISIBLE);
					curr_zb = kdj_fenshi;
					curr_zb_top = kdj_fenshi_top;
					break;
				}
			}
		});
		return mRootView;
	}

	// rsi指标
	private List<Float> GetRSI(int n, float[] rsi) {
		// Returns null when n is outside 1..infos.size(). Otherwise the result has one value per
		// bar, taken from the caller's zeroed array, so indices below n-1 stay 0.
		if (n > infos.size() || n < 1) {
			return null;
		}
		float up = 0;
		float down = 0;
		// The first window sums the n-1 close-to-close changes of bars 0..n-1; a flat close counts
		// as a zero fall.
		for (int i = 1; i < n; i++) {
			if (infos.get(i).getClose() > infos.get(i - 1).getClose()) {
				up += infos.get(i).getClose() - infos.get(i - 1).getClose();
			} else {
				down += infos.get(i - 1).getClose() - infos.get(i).getClose();
			}
		}
		// A window with no movement gives 50 at the start, and later repeats the previous value.
		if (up + down == 0) {
			rsi[n - 1] = 50;
		} else {
			rsi[n - 1] = up / (up + down) * 100;
		}
		float pr_up = 0;
		float pr_down = 0;
		// The window slides one bar at a time: it drops the change stored in pr_up or pr_down and
		// adds the change into bar i. From i = n on, it holds n changes; for n = 9 it holds
		// changes 1..9 at i = 9 and 2..10 at i = 10.
		for (int i = n; i < infos.size(); i++) {
			up -= pr_up;
			down -= pr_down;
			if (infos.get(i).getClose() > infos.get(i - 1).getClose()) {
				up += infos.get(i).getClose() - infos.get(i - 1).getClose();
			} else {
				down += infos.get(i - 1).getClose() - infos.get(i).getClose();
			}
			if (up + down == 0) {
				rsi[i] = rsi[i - 1];
			} else {
				rsi[i] = up / (up + down) * 100;
			}
			pr_up = 0;
			pr_down = 0;
			// Records the oldest change in the current window, which is removed on the next pass.
			if (infos.get(i - n + 1).getClose() > infos.get(i - n).getClose()) {
				pr_up = (float) (infos.get(i - n + 1).getClose() - infos.get(
						i - n).getClose());
			} else {
				pr_down = (float) (infos.get(i - n).getClose() - infos.get(
						i - n + 1).getClose());
			}
		}
		List<Float> rsiData = new ArrayList<Float>();
		for (int j = 0; j < rsi.length; j++) {
			rsiData.add(rsi[j]);
			System.out.println("rsirsi--" + rsiData.get(j));
		}
		return rsiData;
	}

	/**
	 * Used for both the RSI and the KDJ panels; the fixed range from -30 to 130 leaves room around
	 * the 0 to 100 scale for J values outside it.
	 */
	private void initRsiChart(LineChart linechart) {
		// 设置图表属性
		linechart.setAxisXColor(Color.LTGRAY);
		linechart.setAxisYColor(Color.LTGRAY);
		linechart.setBorderColor(Color.LTGRAY);
		linechart.setAxisMarginTop(10);
		linechart.setAxisMarginLeft(0);
		linechart.setAxisMarginRight(0);
		linechart.setLongitudeFontSize(10);
		linechart.setLongitudeFontColor(Color.GRAY);
		linechart.setLatitudeColor(Color.GRAY);
		linechart.setLatitudeFontColor(Color.GRAY);
		linechart.setLongitudeColor(Color.GRAY);
		linechart.setMaxValue(130);
		linechart.setMinValue(-30);
		linechart.setMaxPointNum(48);
		// 显示控制
		linechart.setDisplayAxisXTitle(false);
		linechart.setDisplayAxisYTitle(true);
		linechart.setDisplayLatitude(false);
		linechart.setDisplayLongitude(false);
	}

	/**
	 * Unlike initRsiChart, the range comes from maxAvg and minAvg, rounded outward to whole
	 * numbers; a span of 9.4 to 12.6 becomes 9 to 13.
	 */
	private void initMAChart(LineChart linechart) {
		// 设置图表属性
		linechart.setAxisXColor(Color.LTGRAY);
		linechart.setAxisYColor(Color.LTGRAY);
		linechart.setBorderColor(Color.LTGRAY);
		linechart.setAxisMarginTop(10);
		linechart.setAxisMarginLeft(0);
		linechart.setAxisMarginRight(0);
		linechart.setLongitudeFontSize(10);
		linechart.setLongitudeFontColor(Color.GRAY);
		linechart.setLatitudeColor(Color.GRAY);
		linechart.setLatitudeFontColor(Color.GRAY);
		linechart.setLongitudeColor(Color.GRAY);
		linechart.setMaxValue((int) Math.ceil(maxAvg));
		linechart.setMinValue((int) Math.floor(minAvg));
		linechart.setMaxPointNum(48);
		// 显示控制
		linechart.setDisplayAxisXTitle(false);
		linechart.setDisplayAxisYTitle(true);
		linechart.setDisplayLatitude(false);
		linechart.setDisplayLongitude(false);
	}

	/* KDJ指标 */
	public void Calculate() {
		// Computes KDJ over infos. It returns before touching kData, dData and jData when there
		// are fewer bars than the window.
		int m = 3, n = infos.size(), i, j, n1 = m_iParam[0], n2 = m_iParam[1], n3 = m_iParam[2];
		m_data = new float[m][n];
		if (infos == null || n1 > infos.size() || n1 < 1)
			return;
		float maxhigh, minlow, rsv, prersv, kvalue[], dvalue[], jvalue[];
		kvalue = m_data[0];
		dvalue = m_data[1];
		jvalue = m_data[2];
		if (n2 <= 0)
			n2 = 3;
		if (n3 <= 0)
			n3 = 3;
		// The seed RSV places the close of bar n1-1 within the high-low span of bars 0..n1-1, and
		// a flat span gives 50.
		maxhigh = (float) infos.get(n1 - 1).getHigh();
		minlow = (float) infos.get(n1 - 1).getLow();
		for (j = n1 - 1; j >= 0; j--) {
			if (maxhigh < infos.get(j).getHigh()) {
				maxhigh = (float) infos.get(j).getHigh();
			}
			if (minlow > infos.get(j).getLow()) {
				minlow = (float) infos.get(j).getLow();
			}
		}
		if (maxhigh <= minlow) {
			rsv = 50;
		} else {
			rsv = (float) ((infos.get(n1 - 1).getClose() - minlow)
					/ (maxhigh - minlow) * 100);
		}
		prersv = rsv;
		kvalue[n1 - 1] = dvalue[n1 - 1] = jvalue[n1 - 1] = rsv;
		// Slots 0..n1-2 are set to 0 and the seed stays, so K and D at index n1 build on the first
		// window's RSV.
		for (i = 0; i < n1 - 1; ++i) {
			kvalue[i] = 0;
			dvalue[i] = 0;
			jvalue[i] = 0;
		}
		// Each later window covers bars i-n1+1..i. A flat window reuses the last RSV.
		for (i = n1; i < infos.size(); ++i) {
			maxhigh = (float) infos.get(i).getHigh();
			minlow = (float) infos.get(i).getLow();
			for (j = i - 1; j > i - n1; j--) {
				if (maxhigh < infos.get(j).getHigh()) {
					maxhigh = (float) infos.get(j).getHigh();
				}
				if (minlow > infos.get(j).getLow()) {
					minlow = (float) infos.get(j).getLow();
				}
			}
			if (maxhigh <= minlow) {
				rsv = prersv;
			} else {
				rsv = (float) ((infos.get(i).getClose() - minlow)
						/ (maxhigh - minlow) * 100);
				prersv = rsv;
			}
			// With divisors of 3, K_prev = D_prev = 50 and RSV = 80: K = 2/3*50 + 80/3 = 60, D =
			// 60/3 + 2/3*50 = 53.33, J = 3*60 - 2*53.33 = 73.33.
			kvalue[i] = kvalue[i - 1] * (n2 - 1) / n2 + rsv / n2;
			dvalue[i] = kvalue[i] / n3 + dvalue[i - 1] * (n3 - 1) / n3;
			jvalue[i] = 3.0f * kvalue[i] - 2.0f * dvalue[i];
		}
		// The three lists are created together, so kData being non-null means all three exist and
		// are refilled in place.
		if (kData != null) {
			kData.clear();
			dData.clear();
			jData.clear();
		} else {
			kData = new ArrayList();
			dData = new ArrayList();
			jData = new ArrayList();
		}
		for (int l = 0; l < jvalue.length; l++) {
			kData.add(kvalue[l]);
			dData.add(dvalue[l]);
			jData.add(jvalue[l]);

		}
	}

	/* 获取分线图 */
	private void getFenData(String url) {
		// Replaces infos with the parsed minute bars. On a JSONException, the bars parsed so far
		// stay in infos and no chart is redrawn.
		HttpUtil.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					if (infos != null) {
						infos.clear();
					} else {
						infos = new ArrayList<SingleStockInfo>();
					}
					JSONArray jar = new JSONArray(content);
					StringBuffer sb;
					int din;
					for (int i = 0; i < jar.length(); i++) {
						JSONObject datas = jar.getJSONObject(i);
						SingleStockInfo ssi = new SingleStockInfo();
						ssi.setClose(datas.getDouble("close"));
						ssi.setOpen(datas.getDouble("open"));
						// 下跌为绿色，上涨为红色
						ssi.setColor(ssi.getOpen() > ssi.getClose() ? -13395712
								: -2684137);
						// The day field must contain a space. The text before it, with each '-'
						// after position 0 removed, is parsed as an int date, so a Y-M-D value
						// becomes the number YMD.
						sb = new StringBuffer(datas.getString("day"));
						sb.delete(sb.indexOf(" "), sb.length());
						while (true) {
							din = sb.indexOf("-");
							if (din > 0) {
								sb.deleteCharAt(din);
							} else {
								break;
							}
						}
						ssi.setDate(Integer.parseInt(sb.toString()));
						ssi.setHigh(datas.getDouble("high"));
						ssi.setLow(datas.getDouble("low"));
						ssi.setTotalCount(datas.getDouble("volume"));
						infos.add(ssi);
					}
					// Unlike the other two paths, this path invalidates the views directly,
					// without runOnUiThread or a getActivity check.
					if (infos != null && !infos.isEmpty()) {
						initOHLC();
						initMACandleStickChart();
						initMinusStickChart();
						macandlestickchart.invalidate();
						minusstickchart.invalidate();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("------yyyy------" + content);
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				System.out.println("------onFailure----");
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs before onCreateView, which reads pra.
		pra = (CandleStickActivity) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void before(Object obj) {
	}

	@Override
	public void success(Object obj, int flag) {
		// A flag of 0 only stores the list in minuteInfos. Any other flag treats obj as the new
		// bar list.
		if (flag == 0) {
			minuteInfos = (List) obj;
			if (minuteInfos != null) {
				if (!minuteInfos.isEmpty()) {

				}
			}
		} else {
			if (infos != null) {
				infos.clear();
				infos.addAll((List) obj);
			} else {
				// With no earlier list, infos becomes the very list passed in, so a later clear
				// for another period empties that list too.
				infos = (List) obj;
			}
			if (infos != null && !infos.isEmpty() && getActivity() != null) {
				initOHLC();
				initMACandleStickChart();
				initMinusStickChart();
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						macandlestickchart.invalidate();
						minusstickchart.invalidate();
					}
				});
			}
		}
	}

	@Override
	public void failer(Object obj) {

	}

	// 指数移动平均（EMA）
	public final static Double getEXPMA(List<Double> s, int n) {
		// Standard EMA with weight 2/(n+1), seeded with the first element; for n = 12, each step
		// keeps 11/13 of the running value. s must not be empty.
		Double a = 2d / (n + 1d);
		Double b = s.get(0);
		for (int i = 1; i < s.size(); i++) {
			b = b * (1 - a) + a * s.get(i);

		}
		return b;
	}

	/**
	 * Adds exactly one Macd entry to the shared macdData, covering the whole of le, and returns
	 * macdData itself.
	 */
	public final List<Macd> getMACD(List<Double> le, int shortperiod,
			int longperiod, int signalperiod) {
		Double diff = 0d;// 差离值
		Double dea = 0d;// 讯号线, diff的平均值
		Double macd = 0d;
		List<Double> difflist = new ArrayList<Double>();

		Double emashort = 0d;// 短期ema
		Double emalong = 0d;// 长期ema
		// Walks prefixes of le of length 1 up to le.size(), computing the short and long EMAs of
		// each from scratch, so difflist holds one DIF per prefix.
		for (int i = le.size() - 1; i >= 0; i--) {
			List<Double> list = le.subList(0, le.size() - i);
			emashort = getEXPMA(list, shortperiod);
			emalong = getEXPMA(list, longperiod);
			diff = emashort - emalong;
			difflist.add(diff);
		}
		// 当diff算出后，因为dea是diff的平均值，此时可以算dea
		dea = getEXPMA(difflist, signalperiod);
		macd = 2 * (diff - dea);
		macdData.add(new Macd(diff, dea, macd));
		return macdData;
	}

	/**
	 * Builds one stick per macdData entry, labelled with the date of the bar at the same index.
	 * ohlc has one more bar than macdData, so the last bar has no stick.
	 */
	private void initMinusStickChart() {
		if (data != null) {
			data.clear();
		} else {
			data = new ArrayList<StickEntity>();
		}
		maxMacd = 0;
		minMacd = 100000;
		// The range starts at 0 and 100000 and is widened by MACD, DIF and DEA. With a single bar,
		// macdData is empty and the range stays at those starting values.
		for (int i = 0; i < macdData.size(); i++) {
			Macd macdObj = macdData.get(i);
			Double mac = macdObj.getMACD();
			System.out.println("macd----------|" + mac);
			// Positive values rise from 0, and others hang below it.
			if (mac > 0) {
				data.add(new StickEntity(mac, 0, ohlc.get(i).getDate()));
			} else {
				data.add(new StickEntity(0, mac, ohlc.get(i).getDate()));
			}
			if (mac > maxMacd) {
				maxMacd = mac;
			}
			if (macdObj.getDEA() > maxMacd) {
				maxMacd = macdObj.getDEA();
			}
			if (macdObj.getDIF() > maxMacd) {
				maxMacd = macdObj.getDIF();
			}
			if (macdObj.getDEA() < minMacd) {
				minMacd = macdObj.getDEA();
			}
			if (macdObj.getDIF() < minMacd) {
				minMacd = macdObj.getDIF();
			}
			if (mac < minMacd) {
				minMacd = mac;
			}
		}
		minusstickchart.setStickData(data);
		// Pads by a tenth: a max of 0.8 becomes 0.88 and a min of -0.5 becomes -0.55. A positive
		// min moves up instead.
		minusstickchart.setMaxValue((float) (maxMacd + (maxMacd / 10)));
		minusstickchart.setMinValue((float) (minMacd + (minMacd / 10)));
		minusstickchart.setAxisMarginRight(1);
		minusstickchart.setAxisMarginTop(5);
		minusstickchart.setAxisMarginBottom(5);
		minusstickchart.setAxisMarginLeft(1);
		minusstickchart.setBorderColor(Color.GRAY);
		minusstickchart.setAxisXColor(Color.WHITE);
		minusstickchart.setAxisYColor(Color.WHITE);
		minusstickchart.setLatitudeFontColor(Color.WHITE);
		minusstickchart.setLatitudeColor(Color.GRAY);
		minusstickchart.setLongitudeFontColor(Color.WHITE);
		minusstickchart.setLongitudeColor(Color.GRAY);
		minusstickchart.setLatitudeNum(3);
		minusstickchart.setLongitudeNum(2);
		minusstickchart.setDisplayAxisXTitle(true);
		minusstickchart.setDisplayAxisYTitle(true);
		minusstickchart.setDisp_10line(false);
		minusstickchart.setDisplayLatitude(false);
		minusstickchart.setDisplayLongitude(true);
		minusstickchart.setStickBorderColor(Color.WHITE);
		minusstickchart.setStickFillColor(Color.BLUE);
	}

	/**
	 * Must follow initOHLC, since it reads ohlc and the widened maxLz and minLz. Each initMA call
	 * here also widens maxAvg and minAvg.
	 */
	private void initMACandleStickChart() {
		// 加入图表
		List<LineEntity<Float>> lines = new ArrayList<LineEntity<Float>>();
		// 五日平均线
		LineEntity<Float> MA5 = new LineEntity<Float>();
		MA5.setTitle("MA5");
		MA5.setLineColor(getResources().getColor(R.color.ma5));
		MA5.setLineData(initMA(5));
		lines.add(MA5);
		// 十日平均线
		LineEntity<Float> MA10 = new LineEntity<Float>();
		MA10.setTitle("MA10");
		MA10.setLineColor(getResources().getColor(R.color.ma30));
		MA10.setLineData(initMA(10));
		lines.add(MA10);

		LineEntity<Float> MA30 = new LineEntity<Float>();
		MA30.setTitle("MA30");
		MA30.setLineColor(getResources().getColor(R.color.ma60));
		MA30.setLineData(initMA(30));
		lines.add(MA30);

		// 设置图表属性
		macandlestickchart.setAxisXColor(Color.LTGRAY);
		macandlestickchart.setAxisYColor(Color.LTGRAY);
		macandlestickchart.setLatitudeColor(Color.GRAY);
		macandlestickchart.setLongitudeColor(Color.GRAY);
		macandlestickchart.setBorderColor(Color.BLACK);
		macandlestickchart.setLongitudeFontColor(Color.WHITE);
		macandlestickchart.setLatitudeFontColor(Color.BLACK);

		macandlestickchart.setAxisMarginRight(5);
		macandlestickchart.setAxisMarginLeft(5);
		macandlestickchart.setMaxSticksNum(50);
		macandlestickchart.setLatitudeNum(5);
		macandlestickchart.setLongitudeNum(3);
		// Pads the candle range by a tenth: a high of 12.0 and a low of 10.0 give 13.2 and 9.0.
		macandlestickchart.setMaxValue((float) (maxLz + maxLz/10));
		System.out.println("-=-=-=-="+maxLz+"-=-=-=-="+minLz);
		macandlestickchart.setMinValue((float) (minLz - minLz/10));
		macandlestickchart.setDisp_10line(true);
		macandlestickchart.setDisplayAxisXTitle(true);
		macandlestickchart.setDisplayAxisYTitle(true);
		macandlestickchart.setDisplayLatitude(true);
		macandlestickchart.setDisplayLongitude(true);
		macandlestickchart.setDisplayBorder(false);
		macandlestickchart.setBackgroundColor(Color.WHITE);

		macandlestickchart.setLineData(lines);
		macandlestickchart.setOHLCData(ohlc);
	}

	/**
	 * Returns null for num below 2. Otherwise it returns one average per bar of ohlc and widens
	 * maxAvg and minAvg as a side effect.
	 */
	private List<Float> initMA(int num) {
		// num日移动平均线
		if (num < 2) {
			return null;
		}
		List<Float> maValues = new ArrayList<Float>();
		float sum = 0;
		for (int i = 0; i < ohlc.size(); i++) {
			float avg = 0;
			float close = (float) ohlc.get(i).getClose();
			// The first num bars average everything so far, and later bars use a rolling sum. For
			// num = 5 and closes 10 to 15, the averages are 10, 10.5, 11, 11.5, 12, then
			// (60+15-10)/5 = 13. With 50 bars, num = 60 stays in the first branch throughout.
			if (i < num) {
				sum += close;
				avg = sum / ((float) i + 1);
			} else {
				sum = sum + close - (float) ohlc.get(i - num).getClose();
				avg = sum / num;
			}
			maValues.add(avg);
			if (avg < minAvg) {
				minAvg = avg;
			}
			if (avg > maxAvg) {
				maxAvg = avg;
			}
		}
		return maValues;
	}

	/**
	 * Rebuilds ohlc from infos and refills macdData from scratch. Both lists, and list, are reused
	 * in place.
	 */
	private void initOHLC() {
		minMacd = 0;
		maxMacd = 0;
		// 创建开高低收模型数据
		if (list != null) {
			list.clear();
		} else {
			list = new ArrayList<Double>();
		}
		if (ohlc != null) {
			ohlc.clear();
		} else {
			ohlc = new ArrayList<OHLCEntity>();
		}
		SingleStockInfo ssi;
		macdData.clear();
		for (int i = 0; i < infos.size(); i++) {
			ssi = infos.get(i);
			if (i == 0) {
				minMacd = ssi.getLow();
			}
			ohlc.add(new OHLCEntity(ssi.getOpen(), ssi.getHigh(), ssi.getLow(),
					ssi.getClose(), ssi.getDate()));
			// maxLz and minLz are only ever widened, by every source of bars; they set the candle
			// chart's value range.
			if (ssi.getHigh() > maxLz) {
				maxLz = ssi.getHigh();
			}
			if (ssi.getLow() < minLz) {
				minLz = ssi.getLow();
			}

			// For bar i the sublist is bars 0..i-1, since i never exceeds infos.size(). The MACD
			// appended for i = k+1 therefore covers closes 0..k and sits at macdData index k,
			// beside bar k's date.
			if (i > 0) {
				List<SingleStockInfo> subdata = infos.subList(0,
						i > infos.size() ? infos.size() - 1 : i);
				list.clear();
				for (int j = 0; j < subdata.size(); j++) {
					list.add(subdata.get(j).getClose());
				}
				getMACD(list, 12, 26, 9);
			}
		}
	}
}
