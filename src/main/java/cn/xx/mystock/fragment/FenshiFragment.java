/*
 * Shows one stock's intraday chart: a price line with an average line, a volume bar chart, and one
 * indicator pane at a time, chosen among RSI, KDJ and moving averages. onCreateView binds the
 * views, titles the screen from CandleStickActivity's static code fields, and asks StockService
 * for minute data with this fragment as the callback. When success arrives with flag 0, it scans
 * the minutes for ranges, builds the series and computes RSI, KDJ and moving averages into fields.
 * After each set of values it posts a runnable to the UI thread that configures and redraws the
 * matching chart. The host activity's popup listener swaps which indicator pane is visible.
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
import cn.limc.androidcharts.view.StickChart;
import cn.xx.mystock.R;
import cn.xx.mystock.been.MinuteInfo;
import cn.xx.mystock.http.CallBack;
import cn.xx.mystock.http.Market;
import cn.xx.mystock.http.StockService;
import cn.xx.mystock.http.Type;
import cn.xx.mystock.ui.CandleStickActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FenshiFragment extends Fragment implements View.OnClickListener,CallBack{
	private StickChart stickchart;
	private LineChart linechart;
	private LineChart rsi_fenshi;
	private LineChart kdj_fenshi;
	private LineChart mal_fenshi;
	private LinearLayout rsi_fenshi_top;
	private LinearLayout kdj_fenshi_top;
	private LinearLayout mal_fenshi_top;
	private View mRootView;
	private TextView title1;
	private TextView title2;
	private TextView title3;
	/**
	 * Host activity, set in onAttach. onCreateView reads its name and registers the indicator
	 * switcher on it, so the fragment must be attached before its view is created.
	 */
	private CandleStickActivity pra;
	private List<MinuteInfo> minuteInfos;
	/**
	 * Running extremes of the minute price. success resets them to these starting values before
	 * each scan, and initLineChart turns them into the price axis and its labels.
	 */
	private double maxV=0;
	private double minV=100000;
	/**
	 * Largest minute volume, used as the top of the volume axis. success never lowers it, so it
	 * holds the largest volume of any reply since the fragment was created.
	 */
	private float maxVol=0;
	/**
	 * KDJ parameters read by Calculate: a 9-point high/low window, then divisor 3 for smoothing K
	 * and divisor 3 for smoothing D.
	 */
	private final int[] m_iParam={9,3,3};
	/**
	 * Moving-average extremes filled by initMA and read by initMAChart. Nothing resets them, so
	 * they span every MA series computed during this fragment's life.
	 */
	private float maxAvg=0;
	private float minAvg=100000;
	/**
	 * Rows 0, 1 and 2 hold K, D and J, with one column per entry of CandleStickActivity.lz_data.
	 */
	protected float[][] m_data;
	
	private List<Float> rawLine;
	private List<Float> AvgLine;
	private List<StickEntity> vol;
	private List<Float> kData;
	private List<Float> dData;
	private List<Float> jData;
	private List<Float> rsiData6;
	private List<Float> rsiData9;
	private List<Float> MA5Values;
	private List<Float> MA10Values;
	private List<Float> MA60Values;
	/**
	 * Minute prices stored as close values, so that initMA can read them as closes.
	 */
	List<OHLCEntity> ohlc;
	/**
	 * Indicator chart and header that are now visible. The switcher hides this pair, shows the
	 * chosen one, and then points these fields at it.
	 */
	private LineChart curr_zb;
	private LinearLayout curr_zb_top;

	
	public void onResume() {
		super.onResume();
		// 必须放在任何Fragment的onResume方法里,每个入栈的Fragment要手动加
		MobclickAgent.onPageStart("FenshiFragment");
	}
	
	public void onPause() {
		super.onPause();
		// 必须放在任何Fragment的onPause方法里,每个入栈的Fragment要手动加
		MobclickAgent.onPageEnd("FenshiFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		
		mRootView = inflater.inflate(R.layout.fm_fenshi, container, false);
		stickchart = (StickChart) mRootView.findViewById(R.id.stickchart_fenshi);
		linechart = (LineChart) mRootView.findViewById(R.id.linechart_fenshi);
		rsi_fenshi = (LineChart) mRootView.findViewById(R.id.rsi_fenshi);
		kdj_fenshi = (LineChart) mRootView.findViewById(R.id.kdj_fenshi);
		mal_fenshi = (LineChart) mRootView.findViewById(R.id.mal_fenshi);
		rsi_fenshi_top = (LinearLayout) mRootView.findViewById(R.id.rsi_fenshi_top);
		kdj_fenshi_top = (LinearLayout) mRootView.findViewById(R.id.kdj_fenshi_top);
		mal_fenshi_top = (LinearLayout) mRootView.findViewById(R.id.mal_fenshi_top);
		title1 = (TextView) mRootView.findViewById(R.id.title1);
		title2 = (TextView) mRootView.findViewById(R.id.title2);
		title3 = (TextView) mRootView.findViewById(R.id.title3);
		// The market is SH when headCode contains "H" and SZ otherwise. The data request below
		// uses the same rule, so the title and the data match.
		title1.setText(pra.name+" "+(CandleStickActivity.headCode.contains("H")?Market.SH:Market.SZ)+CandleStickActivity.stockCode);
		StockService service = new StockService();
		// The reply arrives through success, which fills every chart. Until then the charts hold
		// only their layout state.
		service.getMinuteKchart(CandleStickActivity.stockCode, "", CandleStickActivity.headCode.contains("H")?Market.SH:Market.SZ,Type.HOUR,this);
		// The RSI pane is taken as the one showing first, so the first switch hides it.
		curr_zb = rsi_fenshi;
		curr_zb_top = rsi_fenshi_top;
		pra.setPupClickListener2(new CandleStickActivity.PupClickListener2() {
			
			@Override
			public void onClick(int id) {
				// Picking the pane that is already shown hides it and shows it again, so it stays
				// visible. Ids other than the three leave everything unchanged.
				switch (id) {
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
				default:
					break;
				}
				
			}
		});
		return mRootView;
	}

	/**
	 * Computes an n-point RSI over the minute prices into rsi and copies it to a list of the same
	 * length. It returns null when n is below 1 or exceeds the number of minutes. Indices before
	 * n-1 keep the array's initial 0.
	 */
	private List<Float> GetRSI(int n, float[] rsi) {
		 float up,down;//up总涨数，down总跌数
		 up=0;down=0;
		 int i;
		if (n > minuteInfos.size() || n < 1)
		  return null;
		// The seed window sums the n-1 moves from point 0 to point n-1, and a flat move counts as
		// a zero fall. With n=3 and prices 10, 11, 10.5 this gives up 1, down 0.5 and rsi[2] =
		// 1/1.5*100 ≈ 66.7.
		for (i = 1; i < n; i++)
		  if (minuteInfos.get(i).getNow() > minuteInfos.get(i - 1).getNow())
		   up += minuteInfos.get(i).getNow() - minuteInfos.get(i - 1).getNow();
		  else
		   down += minuteInfos.get(i - 1).getNow() - minuteInfos.get(i).getNow();
		 if( (up + down) == 0 )
		  rsi[n - 1] = 50;//无涨跌，均为50
		 else
		  rsi[n - 1] = up / (up + down) * 100;

		 float preup = 0,predown = 0;//preup离开统计的上涨数，predown离开统计的下跌数
		 // Each later step drops the oldest move and adds the newest, so every window after the
		 // seed holds n moves. Continuing the example with a fourth price of 12: up becomes 2.5,
		 // so rsi[3] = 2.5/3*100 ≈ 83.3, and the move from 10 to 11 is queued to leave on the next
		 // step.
		 for (i = n; i < minuteInfos.size(); i++) {
		  up -= preup; down -= predown;//减去离开统计的数据
		  if (minuteInfos.get(i).getNow() > minuteInfos.get(i - 1).getNow())
		   up += minuteInfos.get(i).getNow() - minuteInfos.get(i - 1).getNow();
		  else
		   down += minuteInfos.get(i - 1).getNow() - minuteInfos.get(i).getNow();
		  if( (up + down) == 0 )
		   rsi[i] = rsi[i - 1];//无涨跌，等于前一天的
		  else
		   rsi[i] = up / (up + down) * 100;
		  //离开日期统计
		  preup = predown = 0;
		  // Records the oldest move still in the window, so the next step can subtract it before
		  // adding its own move.
		  if (minuteInfos.get(i - n + 1).getNow() > minuteInfos.get(i - n).getNow())
		   preup = minuteInfos.get(i - n + 1).getNow() - minuteInfos.get(i - n).getNow();
		  else
		   predown = minuteInfos.get(i - n).getNow() - minuteInfos.get(i - n + 1).getNow();
		 }
		List<Float> rsiData = new ArrayList<Float>();
		 for (i = 0; i < rsi.length; i++){
			 rsiData.add(rsi[i]);
			 System.out.println("rsirsi--"+rsiData.get(i));
		 }
		 return rsiData;
	}

	/**
	 * Shared by the RSI and KDJ panes. The fixed range of -30 to 130 leaves room outside 0 to 100,
	 * which J = 3K-2D can pass.
	 */
	private void initRsiChart(LineChart linechart) {
		// 坐标颜色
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
				linechart.setMaxPointNum(204);
				linechart.setDisplayAxisXTitle(false);
				linechart.setDisplayAxisYTitle(true);
				linechart.setDisplayLatitude(false);
				linechart.setDisplayLongitude(false);
	}
	/**
	 * Uses the same styling as the RSI pane, but the range runs from minAvg floored to maxAvg
	 * ceiled, so initMA must have run first. For example, averages from 10.3 to 11.6 give an axis
	 * from 10 to 12.
	 */
	private void initMAChart(LineChart linechart){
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
		linechart.setMaxPointNum(204);
		linechart.setDisplayAxisXTitle(false);
		linechart.setDisplayAxisYTitle(true);
		linechart.setDisplayLatitude(false);
		linechart.setDisplayLongitude(false);
	}
	/**
	 * Reads vol and maxVol, so it only gives a meaningful chart after success has built them.
	 */
	private void initStickChart() {
		/***坐标颜色 ****/
		stickchart.setAxisXColor(Color.LTGRAY);
		stickchart.setAxisYColor(Color.LTGRAY);
		stickchart.setLatitudeColor(Color.GRAY);
		stickchart.setLongitudeColor(Color.GRAY);
		stickchart.setBorderColor(Color.LTGRAY);

		stickchart.setLongitudeFontColor(Color.BLACK);
		stickchart.setLatitudeFontColor(Color.BLACK);
		stickchart.setStickFillColor(this.getResources().getColor(R.drawable.red));

		stickchart.setAxisMarginTop(5);
		stickchart.setAxisMarginRight(1);
		stickchart.setAxisMarginBottom(-1);
		// 4 * 60 + 5 makes room for 245 bars.
		stickchart.setMaxSticksNum(4 * 60 + 5);
		stickchart.setLatitudeNum(2);
		stickchart.setLongitudeNum(3);
		// The volume axis reaches the largest minute volume seen.
		stickchart.setMaxValue(maxVol);
		stickchart.setMinValue(0);

		stickchart.setDisplayAxisXTitle(false);
		stickchart.setDisplayAxisYTitle(false);
		stickchart.setDisplayLatitude(false);
		stickchart.setDisplayLongitude(false);

		stickchart.setBackgroundColor(Color.WHITE);
		stickchart.setStickData(vol);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.pra = (CandleStickActivity) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	/*
	 * 计算KDJ
	 */
	public void Calculate()
	{
		// Computes KDJ from CandleStickActivity.lz_data rather than from the minute list, using
		// its highs, lows and closes.
		int n1=m_iParam[0];
		int n2=m_iParam[1];
		int n3=m_iParam[2];
		// Returns without touching kData, dData or jData when lz_data is missing or shorter than
		// the window.
		if (CandleStickActivity.lz_data==null || n1>CandleStickActivity.lz_data.size() || n1<1)
		return;
		m_data=new float[3][CandleStickActivity.lz_data.size()];		
			
		float[] kvalue=m_data[0];
		float[] dvalue=m_data[1];
		float[] jvalue=m_data[2];
				
		if (n2<=0)	n2=3;
		if (n3<=0)	n3=3;
		// The seed RSV comes from the highest high and lowest low over indices 0 to n1-1 and the
		// close at n1-1. A window with no range gives 50.
		float maxhigh=(float) CandleStickActivity.lz_data.get(n1-1).getHigh();
		float minlow=(float) CandleStickActivity.lz_data.get(n1-1).getLow();
		for (int j=n1-1;j>=0;j--)
		{
			if (maxhigh<CandleStickActivity.lz_data.get(j).getHigh())	
				maxhigh=(float) CandleStickActivity.lz_data.get(j).getHigh();	
			if (minlow>CandleStickActivity.lz_data.get(j).getLow())	
				minlow=(float) CandleStickActivity.lz_data.get(j).getLow();	
		}
		float rsv;
		if (maxhigh<=minlow){
			rsv=50;
		}else{
			rsv=(float) ((CandleStickActivity.lz_data.get(n1-1).getClose()-minlow)/(maxhigh-minlow)*100);
		}
		float preRsv=rsv;
		kvalue[n1-1]=dvalue[n1-1]=jvalue[n1-1]=rsv;
		// Clears indices 0..n1-2 and keeps the seed, so K and D recur from the first window's RSV.
		for (int i=0;i<n1-1;i++)
		{
			kvalue[i]=0;
			dvalue[i]=0;
			jvalue[i]=0;
		}
		// For each later point the window covers i-n1+1 to i, because the inner loop stops just
		// above i-n1.
		for (int i=n1;i<CandleStickActivity.lz_data.size();i++)
		{
			maxhigh=(float) CandleStickActivity.lz_data.get(i).getHigh();
			minlow=(float) CandleStickActivity.lz_data.get(i).getLow();
			for (int j=i-1;j>i-n1;j--)
			{
				if (maxhigh<CandleStickActivity.lz_data.get(j).getHigh())	
					maxhigh=(float) CandleStickActivity.lz_data.get(j).getHigh();	
				if (minlow>CandleStickActivity.lz_data.get(j).getLow())	
					minlow=(float) CandleStickActivity.lz_data.get(j).getLow();	
			}
		 
			 // A window with no range keeps the previous RSV rather than dividing by zero.
			 if (maxhigh<=minlow)	rsv=preRsv;
		else											{rsv=(float) ((CandleStickActivity.lz_data.get(i).getClose()-minlow)/(maxhigh-minlow)*100);preRsv=rsv;}
		// K and D are running averages that weight the newest input by 1/n2 and 1/n3. With
		// previous K and D of 50 and an RSV of 80: K = 50*2/3 + 80/3 = 60, D = 50*2/3 + 60/3 ≈
		// 53.3, and J = 3*60 - 2*53.3 ≈ 73.3.
		kvalue[i]=kvalue[i-1]*(n2-1)/n2+rsv/n2;
		dvalue[i]=dvalue[i-1]*(n3-1)/n3+kvalue[i]/n3;
		jvalue[i]=3*kvalue[i]-2*dvalue[i];
		}
		// The lists are rebuilt on every call, so entries before n1-1 read 0.
		kData = new ArrayList<Float>();
		dData = new ArrayList<Float>();
		jData = new ArrayList<Float>();
		 for (int i = 0; i < jvalue.length; i++){
			 kData.add(kvalue[i]);
			 dData.add(dvalue[i]);
			 jData.add(jvalue[i]);
		 }
	}

	@Override
	public void success(Object o,int flag) {
		// Only flag 0 is handled. A null or empty list leaves the charts as they were, and so does
		// a reply that comes after the screen has gone.
		if(flag==0 && getActivity()!=null){
			minuteInfos = (List<MinuteInfo>) o;
			if(minuteInfos!=null&&!minuteInfos.isEmpty()){
				// maxV and minV restart for each reply, so the price axis follows only this list.
				maxV=0;
				minV=100000;
				ohlc = new ArrayList<OHLCEntity>();
				rawLine = new ArrayList<Float>();
				AvgLine = new ArrayList<Float>();
				vol = new ArrayList<StickEntity>();
				double pref = 0.0;
				int lz_up = getResources().getColor(R.color.lz_up);
				int lz_down = getResources().getColor(R.color.lz_down);
				for(int i=0;i<minuteInfos.size();i++){
					MinuteInfo m = minuteInfos.get(i);
					// Only the close field carries the price; open, high and low are 0. The date
					// field counts up by one from a fixed base for each point.
					ohlc.add(new OHLCEntity(0, 0, 0, m.getNow(),2011081+i));
					System.out.println("--------"+m.getNow()+"-----dd---"+m.getDate()+"-----vv---"+m.getVolume()/10000.0);
					if(m.getNow()>maxV){
						maxV=m.getNow();
					}
					if(m.getNow()<minV){
						minV=m.getNow();
					}
					rawLine.add(m.getNow());
					AvgLine.add((float) m.getAvgPrice());
					if(m.getVolume()>maxVol){
						maxVol=(float) m.getVolume();
					}
					// A bar gets the up colour when the price beats the previous minute's price.
					// For the first minute the previous price is 0, so any positive price counts
					// as up. An unchanged price counts as down.
					int color;
					if(m.getNow()>pref){
						color=lz_up;
					}else{
						color=lz_down;
					}
					vol.add(new StickEntity(m.getVolume(),0,2011081+i,color));
					pref=m.getNow();
				}
				// runOnUiThread runs the block at once on the UI thread and queues it otherwise.
				// Either way, the fields it reads are already filled, because each indicator is
				// computed before its runnable is posted.
				getActivity().runOnUiThread(new Runnable() {				
					@Override
					public void run() {
						// The titles show the last price and last average of this reply. The list
						// is known to be non-empty here.
						title2.setText("价:"+rawLine.get(rawLine.size()-1));
						title3.setText("均:"+AvgLine.get(AvgLine.size()-1));
		
						List<LineEntity<Float>> lines = new ArrayList<LineEntity<Float>>();
						// The line titled MA5 carries the per-minute average price from each
						// MinuteInfo and is drawn alongside the raw price line.
						LineEntity<Float> MA5 = new LineEntity<Float>();
						MA5.setTitle("MA5");
						MA5.setLineColor(getResources().getColor(R.color.avg_cusstom));
						MA5.setLineData(AvgLine);
						lines.add(MA5);
						LineEntity<Float> minute = new LineEntity<Float>();
						minute.setTitle("minute");
						minute.setLineColor(getResources().getColor(R.color.minute_cusstom));
						minute.setLineData(rawLine);
						lines.add(minute);
						
						initLineChart(linechart);
						linechart.setLineData(lines);
						linechart.invalidate();
						
						initStickChart();
						stickchart.invalidate();
					}
				});
				// The 9-point result goes to rsiData6 and the 24-point result to rsiData9. Either
				// one is null when the reply has fewer minutes than its period.
				rsiData6 = GetRSI(9, new float[minuteInfos.size()]);
				rsiData9 = GetRSI(24, new float[minuteInfos.size()]);
				getActivity().runOnUiThread(new Runnable() {				
					@Override
					public void run() {
						List<LineEntity<Float>> rsi_lines = new ArrayList<LineEntity<Float>>();
						LineEntity<Float> rsi6 = new LineEntity<Float>();
						rsi6.setTitle("rsi6");
						rsi6.setLineColor(getResources().getColor(R.color.avg_cusstom));
						rsi6.setLineData(rsiData6);
						rsi_lines.add(rsi6);
						LineEntity<Float> rsi9 = new LineEntity<Float>();
						rsi9.setTitle("rsi9");
						rsi9.setLineColor(getResources().getColor(R.color.minute_cusstom));
						rsi9.setLineData(rsiData9);
						rsi_lines.add(rsi9);
						
						initRsiChart(rsi_fenshi);
						rsi_fenshi.setLineData(rsi_lines);
						rsi_fenshi.invalidate();
					}
				});
				// Fills kData, dData and jData from lz_data before the KDJ runnable is posted.
				Calculate();
				getActivity().runOnUiThread(new Runnable() {				
					@Override
					public void run() {
						List<LineEntity<Float>> kdj_lines = new ArrayList<LineEntity<Float>>();
						LineEntity<Float> k = new LineEntity<Float>();
						k.setTitle("k");
						k.setLineColor(getResources().getColor(R.color.avg_cusstom));
						k.setLineData(kData);
						kdj_lines.add(k);
						LineEntity<Float> d = new LineEntity<Float>();
						d.setTitle("d");
						d.setLineColor(getResources().getColor(R.color.minute_cusstom));
						d.setLineData(dData);
						kdj_lines.add(d);
						LineEntity<Float> j = new LineEntity<Float>();
						j.setTitle("j");
						j.setLineColor(getResources().getColor(R.color.ma60));
						j.setLineData(jData);
						kdj_lines.add(j);
						
						// The KDJ pane reuses the RSI styling and its fixed range.
						initRsiChart(kdj_fenshi);
						kdj_fenshi.setLineData(kdj_lines);
						kdj_fenshi.invalidate();
					}
				});
				// These moving averages over the minute prices also widen minAvg and maxAvg, which
				// initMAChart reads in the next runnable.
				MA5Values = initMA(5);
				MA10Values = initMA(10);
				MA60Values = initMA(60);
				getActivity().runOnUiThread(new Runnable() {				
					@Override
					public void run() {
						List<LineEntity<Float>> ma_lines = new ArrayList<LineEntity<Float>>();
						LineEntity<Float> ma5 = new LineEntity<Float>();
						ma5.setTitle("ma5");
						ma5.setLineColor(getResources().getColor(R.color.ma5));
						ma5.setLineData(MA5Values);
						ma_lines.add(ma5);
						LineEntity<Float> ma10 = new LineEntity<Float>();
						ma10.setTitle("ma10");
						ma10.setLineColor(getResources().getColor(R.color.ma30));
						ma10.setLineData(MA10Values);
						ma_lines.add(ma10);
						LineEntity<Float> ma60 = new LineEntity<Float>();
						ma60.setTitle("ma60");
						ma60.setLineColor(getResources().getColor(R.color.ma60));
						ma60.setLineData(MA60Values);
						ma_lines.add(ma60);
						initMAChart(mal_fenshi);
						mal_fenshi.setLineData(ma_lines);
						mal_fenshi.invalidate();
					}
				});
			}
		}
		
		
	}
	

	/**
	 * Five y labels split the span evenly. With minV 10 and maxV 12 they read 10.0, 10.5, 11.0,
	 * 11.5 and 12.0. The axis itself is widened to whole numbers, from the floor of minV to the
	 * ceiling of maxV. The x labels are fixed session times.
	 */
	private void initLineChart(LineChart linechart) {
		double sub1 = minV;//最小值
		double sub5 = maxV;//最大值
		double sub3 = sub1+(sub5-sub1)/2;
		double sub2 = sub1+(sub3-sub1)/2;
		double sub4 = sub3+(sub5-sub3)/2;
		
		List<String> ytitle = new ArrayList<String>();
		ytitle.add("" + sub1);
		ytitle.add("" + sub2);
		ytitle.add("" + sub3);
		ytitle.add("" + sub4);
		ytitle.add("" + sub5);

		List<String> xtitle = new ArrayList<String>();
		xtitle.add("9:30");
		xtitle.add("10:30");
		xtitle.add("13:00");
		xtitle.add("14:00");
		xtitle.add("15:00");

		 // 坐标颜色
		 linechart.setAxisXColor(Color.LTGRAY);
		 linechart.setAxisYColor(Color.LTGRAY);
		 linechart.setBorderColor(Color.LTGRAY);

		 linechart.setAxisMarginTop(10);
		 linechart.setAxisMarginLeft(0);
		 linechart.setAxisMarginRight(0);
		 linechart.setAxisYTitles(ytitle);
		 linechart.setAxisXTitles(xtitle);

		 linechart.setLongitudeFontSize(10);
		 linechart.setLongitudeFontColor(Color.GRAY);
		 linechart.setLatitudeColor(Color.GRAY);
		 linechart.setLatitudeFontColor(Color.GRAY);
		 linechart.setLongitudeColor(Color.GRAY);
		 linechart.setMaxValue((int) Math.ceil(maxV));
		 linechart.setMinValue((int) Math.floor(minV));
		 linechart.setMaxPointNum(204);
		 linechart.setDisplayAxisXTitle(true);
		 linechart.setDisplayAxisYTitle(true);
		 linechart.setDisplayLatitude(true);
		 linechart.setDisplayLongitude(true);
	}
	/**
	 * Returns null for days below 2. Until days points exist, the average covers all points so
	 * far; after that, a running sum drops the oldest close. With days 5 and closes 1 to 6, the
	 * values are 1, 1.5, 2, 2.5, 3, then (15+6-1)/5 = 4.
	 */
	private List<Float> initMA(int days){
		if(days<2){
			return null;
		}
		List<Float> maValues = new ArrayList<Float>();
		float AvgSum=0;
		for(int i=0;i<ohlc.size();i++){
			float indexCost = (float)ohlc.get(i).getClose();
			float avgTemp;
			if(i<days){
				AvgSum=AvgSum+indexCost;
				avgTemp=AvgSum/(i+1f);
			}else{
				AvgSum=AvgSum+indexCost-(float)ohlc.get(i-days).getClose();
				avgTemp=AvgSum/days;
			}
			maValues.add(avgTemp);
			// Every value can widen minAvg and maxAvg, and they are never reset, so they carry
			// over between series and between replies.
			if(avgTemp<minAvg){
				minAvg=avgTemp;
			}
			if(avgTemp>maxAvg){
				maxAvg=avgTemp;
			}
		}
		return maValues;
	}

	@Override
	public void before(Object o){}

	@Override
	public void failer(Object o) {}
}
