/*
 * Shows a watch list of stock quotes in a drag-sortable list, where tapping a row opens an
 * intraday chart inside it. When the view is created, the saved stock list is read from shared
 * preferences, or a default set of codes is used instead. The codes go into user_sel, and one
 * combined quote request through getSinaStockInfo fills data; the refresh button sends the same
 * request again. The fragment and its inner adapter share data and user_sel, and the drag and
 * remove callbacks keep the two lists in the same order. onDestroy writes data back to
 * preferences, and row taps ask StockService for minute data, which the adapter, acting as
 * callback, turns into chart lines.
 */
package cn.xx.mystock.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.limc.androidcharts.entity.LineEntity;
import cn.limc.androidcharts.entity.OHLCEntity;
import cn.limc.androidcharts.view.LineChart;
import cn.xx.mystock.R;
import cn.xx.mystock.been.BaseStock;
import cn.xx.mystock.been.MinuteInfo;
import cn.xx.mystock.http.CallBack;
import cn.xx.mystock.http.HttpUtil;
import cn.xx.mystock.http.Market;
import cn.xx.mystock.http.SinaStrUtils;
import cn.xx.mystock.http.StockService;
import cn.xx.mystock.http.Type;
import cn.xx.mystock.sina.SinaStockInfo;
import cn.xx.mystock.sina.SinaStockInfo.ParseStockInfoException;
import cn.xx.mystock.ui.CandleStickActivity;
import cn.xx.mystock.util.SpUtil;
import cn.xx.mystock.view.MyLinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.mobeta.android.dslv.DragSortListView.RemoveListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomizeFragment extends Fragment implements
		OnClickListener{
	private View mRootView;
	private ImageView makeup;
	private TextView finish;
	private ImageView flush;
	/**
	 * A drag-sortable list whose rows come from data. Drops and removals reach this class through
	 * onDrop and onRemove.
	 */
	private DragSortListView cuss_listview;
	private EditText et_serch;
	//自定义的适配器
	private MyBaseAdapter myBaseAdapter;
	//存储数据
	private List<String> user_sel = new ArrayList<String>() ;
	//放置股票实体类
	private List<BaseStock> data = new ArrayList<BaseStock>();
	private ArrayList<SinaStockInfo> data2 = new ArrayList<SinaStockInfo>();
	private DecimalFormat df ;
	/**
	 * Loaded on the first refresh and reused after that. The callbacks also check that it is
	 * non-null before they stop the spin.
	 */
	private Animation operatingAnim;
	/**
	 * A new buffer is built for each request, so codes from an earlier request never carry over.
	 */
	private StringBuffer sb ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fm_cusstock, container, false);
		return mRootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		makeup = (ImageView) mRootView.findViewById(R.id.makeup);
		finish = (TextView) mRootView.findViewById(R.id.finish);
		flush = (ImageView) mRootView.findViewById(R.id.flush);
		makeup.setOnClickListener(this);
		finish.setOnClickListener(this);
		flush.setOnClickListener(this);
		cuss_listview = (DragSortListView) view.findViewById(R.id.cuss_listview);
		et_serch = (EditText) view.findViewById(R.id.et_serch);
		myBaseAdapter = new MyBaseAdapter();
		cuss_listview.setDropListener(onDrop);
		cuss_listview.setRemoveListener(onRemove);
		cuss_listview.setAdapter(myBaseAdapter);
		cuss_listview.setDragEnabled(true);
		//从SharePrederences获取数据
		String listString = (String) SpUtil.getParam(getActivity(), "user_data","");
		if (!(listString.equals("")))  {
			try {
				// If decoding fails, data stays empty. Because this branch adds no default codes,
				// user_sel also stays empty and no request is sent.
				data.addAll(SpUtil.String2SceneList(listString));
				//刷新数据适配器，更新数据显示
				myBaseAdapter.notifyDataSetChanged();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			user_sel.add("sh000001");
			user_sel.add("sh000002");
			user_sel.add("sz399005");
			user_sel.add("sz399006");
			user_sel.add("sh600651");
			user_sel.add("sz300419");
			user_sel.add("sz300489");
			user_sel.add("sz000007");
			user_sel.add("sz000008");
			user_sel.add("sz300443");
			user_sel.add("sz300482");
			
		}
		// Saved stocks add their ids in list order, which keeps user_sel aligned with the rows
		// that were just restored.
		for (int i = 0; i < data.size(); i++) {
			user_sel.add(data.get(i).getStockId());
		}
		if (user_sel.size() > 0 ) {
			// Type 0 is the silent first load, so it shows no toast and stops no animation.
			getSinaStockInfo(user_sel,0);
		}
		cuss_listview.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping the open row again collapses it; tapping another row opens that row and
				// loads its chart.
				myBaseAdapter.changeImageVisable(position);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Serialises the current rows, including any reorders and removals, under the same key
			// that onViewCreated reads.
			SpUtil.setParam(getActivity(), "user_data", SpUtil.SceneList2String(data));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	//拖动的回调函数
	private DropListener onDrop = new DropListener(){
		@Override
		public void drop(int from, int to) {
			// Drops both entries and reinserts them at the target. For example, moving from 0 to 2
			// in [A,B,C,D] gives [B,C,A,D], and user_sel gets the same move so that codes still
			// match rows.
			if (from != to) {
				BaseStock item = (BaseStock) myBaseAdapter.getItem(from);
				myBaseAdapter.remove(from);
				myBaseAdapter.insert(item, to);
				user_sel.add(to, user_sel.remove(from));
			}
			
		}
	};
	//点击移除的回调函数
	private RemoveListener onRemove = new RemoveListener(){
		@Override
		public void remove(int which) {
			// Removes the same index from both lists so that row positions and codes stay paired.
			myBaseAdapter.remove(which);
			user_sel.remove(which);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.makeup:
			// Edit mode only changes what getView shows: the drag handle and remove icons, plus
			// the swap between the edit and done buttons.
			myBaseAdapter.setDragFlag(true);
			makeup.setVisibility(View.GONE);
			finish.setVisibility(View.VISIBLE);
			break;
		case R.id.finish:
			myBaseAdapter.setDragFlag(false);
			makeup.setVisibility(View.VISIBLE);
			finish.setVisibility(View.GONE);
			break;
		case R.id.flush://刷新数据！
			if (operatingAnim == null) {
				operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.flushanim);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
			}
			// Starts the spin, which the success or failure callback stops again for type 1
			// requests.
			if (operatingAnim != null) {
				flush.startAnimation(operatingAnim);
			}
			if (user_sel.size() > 0) {
				getSinaStockInfo(user_sel,1);
			}
			break;
		default:
			break;
		}
		
	}
	
	public void getSinaStockInfo(final List<String> usel,final int type) {
		if (user_sel != null) {
			sb = new StringBuffer();
			sb.append("http://hq.sinajs.cn/list=");
			// The codes are joined with commas after the base address. For example,
			// ["sh000001","sz399005"] gives the address followed by sh000001,sz399005.
			for (int i = 0; i < usel.size(); i++) {
				sb.append(usel.get(i));
				if (i < usel.size() - 1) {
					sb.append(",");
				}
			}
			final String url = sb.toString();
			// Set once the reply has parsed, so a bad reply is not confirmed as a refresh.
			final boolean[] parsed = {false};
				HttpUtil.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, final String content) {
						if (content != null) {
							// run() is called directly, so the body runs on the calling thread and
							// finishes before the type check below reads parsed[0].
							new Thread(new Runnable() {
								@Override
								public void run() {
									System.out.println("-------" + url);
									try {
										// SinaStrUtils.sinaToList turns the reply into BaseStock
										// rows. It is given usel, presumably so that the rows come
										// back in the requested order.
										List<BaseStock> quotes = SinaStrUtils.sinaToList(usel,content);
										// Cleared once the reply has parsed, so a refresh replaces the rows
										// rather than appending, and a bad reply keeps them.
										data.clear();
										data.addAll(quotes);
										// data is also what the adapter counts and shows, so the
										// refresh shows as soon as the list redraws.
										myBaseAdapter.notifyDataSetChanged();
										parsed[0] = true;
									} catch (ParseStockInfoException e) {
										e.printStackTrace();
									}
								}
							}).run();
							// Type 1 comes from the refresh button. It confirms a parsed reply with a
							// toast and stops the spinning icon, unless the screen has gone. Type 0
							// is the silent first load.
							if (type == 1 && getActivity() != null) {
								if (parsed[0]) {
									Toast.makeText(getActivity(), "刷新成功！", Toast.LENGTH_SHORT).show();
								}
								if (operatingAnim != null) {
									flush.clearAnimation();
								}
							}
						}
					}
					
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						System.out.println("------onFailure----");
						// A failed refresh stops the spinning icon too.
						if (type == 1 && operatingAnim != null && getActivity() != null) {
							flush.clearAnimation();
						}
					}
				});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Begins this page's analytics timing, which onPause closes with the matching page name.
		MobclickAgent.onPageStart("CustomizeFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CustomizeFragment");
	}
	
	//定制的adapter
	class MyBaseAdapter extends BaseAdapter implements CallBack{
		private boolean dragFlag = false;
		private BaseStock baseStock;  
		/**
		 * The chart in the currently open row. getView sets it whenever it renders the row at
		 * mLastPosition, and success draws into it.
		 */
		private LineChart currViews;
		private List<MinuteInfo> minuteInfos;
		private List<Float> rawLine;
		private List<Float> AvgLine;
		private View mLastView;
		/**
		 * This field is never assigned here, so it keeps the int default of 0, which equals
		 * View.VISIBLE. As a result, the open row's chart panel is shown.
		 */
		private int mLastVisibility;
		/**
		 * A reused buffer that formats volume strings inside getView.
		 */
		StringBuffer sb = new StringBuffer();
		List<OHLCEntity> ohlc;
		
		public MyBaseAdapter() {
		}
		
		public void setDragFlag(boolean dragFlag) {
			this.dragFlag = dragFlag;
			// Redrawing makes getView show or hide the handle and remove icons on every row.
			notifyDataSetChanged();
		}
		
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
		
		public void remove(int index){
			data.remove(index);
			notifyDataSetChanged();
		}
		
		public void insert(BaseStock item,int to){
			data.add(to, item);
			notifyDataSetChanged();
		}
		/**
		 * Starting bounds chosen so that the first price in a reply replaces both of them. success
		 * resets them for each reply.
		 */
		private double maxV = 0;
		private double minV = 100000;
		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Follows the view-holder pattern: views are looked up once per new row view and kept
			// in its tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.cuss_listview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.stock_name = (TextView) convertView
						.findViewById(R.id.stock_name);
				viewHolder.stock_id = (TextView) convertView.findViewById(R.id.stock_id);
				viewHolder.stock_num = (TextView) convertView.findViewById(R.id.stock_num);
				viewHolder.stock_chazhi = (TextView) convertView.findViewById(R.id.stock_chazhi);
				viewHolder.stock_fudu = (TextView) convertView.findViewById(R.id.stock_fudu);
				viewHolder.drag_handle = (ImageView) convertView.findViewById(R.id.drag_handle);
				viewHolder.click_remove = (ImageView) convertView.findViewById(R.id.click_remove);
				viewHolder.hint = (LinearLayout) convertView.findViewById(R.id.hint_image);
				viewHolder.clgl = (LinearLayout) convertView.findViewById(R.id.clgl);
				viewHolder.jyyj = (LinearLayout) convertView.findViewById(R.id.jyyj);
				viewHolder.jump_lazhu = (MyLinearLayout) convertView.findViewById(R.id.jump_lazhu);
				viewHolder.zkai = (TextView) convertView.findViewById(R.id.zkai);
				viewHolder.jkai = (TextView) convertView.findViewById(R.id.jkai);
				viewHolder.gjia = (TextView) convertView.findViewById(R.id.gjia);
				viewHolder.djia = (TextView) convertView.findViewById(R.id.djia);
				viewHolder.cjiao = (TextView) convertView.findViewById(R.id.cjiao);
				viewHolder.linechart = (LineChart) convertView.findViewById(R.id.linechart);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			baseStock = data.get(position);
			if (baseStock != null) {
				// A change string with a minus sign selects the down colours; anything else,
				// including zero, selects the up colours.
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
				viewHolder.zkai.setText("昨收盘："+baseStock.getZuoshou());
				viewHolder.jkai.setText("开盘价："+baseStock.getJinkai());
				viewHolder.gjia.setText("最高盘："+baseStock.getZuigao());
				viewHolder.djia.setText("最低盘："+baseStock.getZuidi());
				String cj;
				// Long volumes have a decimal point placed four characters from the end, then the
				// last two characters dropped. For example, "123456" becomes "12.3456", then
				// "12.34" with the larger unit. Values of four characters or fewer, or null, take
				// the else branch with the smaller unit.
				if (baseStock.getChengjiao() != null && baseStock.getChengjiao().length() > 4) {
					sb.delete(0, sb.length());
					sb.append(baseStock.getChengjiao());
					sb.insert(sb.length()-4, ".");
					sb.delete(sb.length()-2, sb.length());
					cj = sb.toString() + "亿手";
				} else {
					cj = baseStock.getChengjiao() + "万手";
				}
				viewHolder.cjiao.setText("成交量："+cj);
				if (dragFlag) {
					viewHolder.drag_handle.setVisibility(View.VISIBLE);
					viewHolder.click_remove.setVisibility(View.VISIBLE);
				} else {
					viewHolder.drag_handle.setVisibility(View.GONE);
					viewHolder.click_remove.setVisibility(View.GONE);
				}
			}
			// Every row gets the current axis range, because the open row's chart is redrawn
			// through the same view.
			initLineChart(viewHolder.linechart);
			
			// Only the row at mLastPosition keeps its chart panel visible; recycled views on any
			// other row are reset to GONE.
			if (mLastPosition == position) {
				currViews = viewHolder.linechart;
				viewHolder.hint.setVisibility(mLastVisibility);
			} else 
				viewHolder.hint.setVisibility(View.GONE);
			
			//点击 涨 跳转到 K线图
			viewHolder.jump_lazhu.setTag(baseStock.getStockName());//存上股票名称
			viewHolder.jump_lazhu.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// A quote price starting with a minus sign makes the handler show a notice
					// instead of opening the chart.
					if (data.get(position).getStockNum().startsWith("-")) {
						Toast.makeText(getActivity(), "当前股票已经停牌", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(getActivity(),CandleStickActivity.class);
						// The code comes from user_sel at the same position, which depends on
						// user_sel and data staying in the same order.
						intent.putExtra("code", ""+user_sel.get(position));
						intent.putExtra("name", (String)v.getTag());
						startActivity(intent);
					}
				}
			});
			
			viewHolder.clgl.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
				}
			});
			viewHolder.jyyj.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}
		
		//控制折线图的显示与隐藏
		private int mLastPosition = -1;
		/**
		 * Records which row is open, and starts a minute-data request only when a new row opens.
		 */
		public void changeImageVisable(int position){
				if (position != mLastPosition) {
					mLastPosition = position;
					//调用分时图接口
					String code = data.get(position).getStockId().substring(2);
					new StockService().getMinuteKchart(code,"",data.get(position).getStockId().contains("h")?Market.SH:Market.SZ,Type.HOUR, this);
					System.out.println("--------"+data.get(position).getStockId().substring(2));
				} else {
					mLastPosition = -1;
				}
				notifyDataSetChanged();
				

		}
		

		@Override
		public void before(Object obj) {
		}
		@Override
		public void success(Object result, int flag) {
			
			// Only flag 0, which carries minute data, is handled. When a reply is null or empty,
			// the line lists and range from the previous reply are used again.
			if (flag==0) {
				//返回来的分时图的数据
				minuteInfos = (List<MinuteInfo>) result;
				if (minuteInfos!=null&&!minuteInfos.isEmpty()) {
					maxV = 0;
					minV = 100000;
					ohlc = new ArrayList<OHLCEntity>();
					rawLine = new ArrayList<Float>();
					AvgLine = new ArrayList<Float>();
					
					for (int i = 0; i <minuteInfos.size(); i++) {
						MinuteInfo m =  minuteInfos.get(i);
						// Only the close value is set from the current price, with an increasing
						// index as the date, so that each minute becomes one point.
						ohlc.add(new OHLCEntity(0, 0, 0, m.getNow(), 2011081 + i));
						System.out.println("--------"+m.getNow());
						if (m.getNow() > maxV) {
							maxV = m.getNow();
						}
						if (m.getNow() < minV) {
							minV =  m.getNow();
						}
						rawLine.add(m.getNow());
						AvgLine.add((float) m.getAvgPrice());
					}
				}
				// Nothing to draw once the screen has gone before the data came.
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// 配置折线数据
						List<LineEntity<Float>> lines = new ArrayList<LineEntity<Float>>();
						LineEntity<Float> MA5 = new LineEntity<Float>();
						MA5.setTitle("MA5");
						
						MA5.setLineColor(getResources().getColor(R.color.avg_cusstom));//均价线
						MA5.setLineData(AvgLine);
						lines.add(MA5);
						
						LineEntity<Float> minute = new LineEntity<Float>();
						minute.setTitle("minute");
						minute.setLineColor(getResources().getColor(R.color.minute_cusstom));//分时线
						minute.setLineData(rawLine);
						lines.add(minute);
						
						// The axes are recomputed from the fresh maxV and minV before the lines
						// are set. This step assumes getView has already set currViews for the
						// open row.
						initLineChart(currViews);
						currViews.setLineData(lines);
						currViews.invalidate();
						// Redraws the list so the open row is rebuilt with the new range as well.
						notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void failer(Object obj) {
		}
		
		private class ViewHolder{
			ImageView drag_handle;
			ImageView click_remove;
			private TextView stock_name;
			private TextView stock_id;
			private TextView stock_num;
			private TextView stock_chazhi;
			private TextView stock_fudu;
			private MyLinearLayout jump_lazhu;
			private LinearLayout clgl;
			private LinearLayout jyyj;

			private TextView zkai;
			private TextView jkai;
			private TextView gjia;
			private TextView djia;
			private TextView cjiao;
			LineChart linechart;
			LinearLayout hint;
		}
		
		/**
		 * 初始化分时图
		 */
		private void initLineChart(LineChart linechart) {
			// The titles span the same whole-number range as the scale set below.
			double sub1 = Math.floor(minV);
			double sub5 = Math.ceil(maxV);
			double sub3 = sub1 + (sub5 - sub1) / 2;
			double sub2 = sub1 + (sub3 - sub1) / 2;
			double sub4 = sub3 + (sub5 - sub3) / 2;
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
			// The x titles are fixed trading-session times, independent of how many points arrive.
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
			// Sets the chart to 188 points across its width.
			linechart.setMaxPointNum(188);
			linechart.setDisplayAxisXTitle(true);
			linechart.setDisplayAxisYTitle(true);
			linechart.setDisplayLatitude(true);
			linechart.setDisplayLongitude(true);
		}
		
		
		/***
		 * 计算多少日均线 (周适用日) （月适用日）（年适用月）
		 * 
		 * @param days
		 * @return
		 */
		private List<Float> initMA(int days) {
			// Windows shorter than two days return null instead of a list.
			if (days < 2)
				return null;
			List<Float> maValues = new ArrayList<Float>();
			float sum = 0;
			for (int i = 0; i < ohlc.size(); i++) {
				float close = (float) ohlc.get(i).getClose();
				float avg;
				// Until the window is full, the average covers all closes seen so far; after that,
				// the oldest close is subtracted as each new one is added. For example, with
				// days=3 and closes 10, 11, 12, 13, the averages are 10, 10.5, 11 and then
				// (33+13-10)/3 = 12.
				if (i < days) {
					sum += close;// 历史的总额加起来 除以历史天数
					avg = sum / (i + 1);
				} else {// （本次+历史-超出的）
					sum = sum + close - (float) ohlc.get(i - days).getClose();
					avg = sum / days;
				}
				maValues.add(avg);
			}
			return maValues;
		}

		/***
		 * 构造模拟数据
		 */
		private void initOHLC() {
			// A local list is filled first, then copied into the field in reverse order so that
			// the field runs from the last entry added to the first.
			List<OHLCEntity> ohlc = new ArrayList<OHLCEntity>();
			this.ohlc = new ArrayList<OHLCEntity>();
			ohlc.add(new OHLCEntity(246, 248, 235, 235, 20110825));
			ohlc.add(new OHLCEntity(240, 242, 236, 242, 20110824));
			ohlc.add(new OHLCEntity(236, 240, 235, 240, 20110823));
			ohlc.add(new OHLCEntity(232, 236, 231, 236, 20110822));
			ohlc.add(new OHLCEntity(240, 240, 235, 235, 20110819));
			ohlc.add(new OHLCEntity(240, 241, 239, 240, 20110818));
			ohlc.add(new OHLCEntity(242, 243, 240, 240, 20110817));
			ohlc.add(new OHLCEntity(239, 242, 238, 242, 20110816));
			ohlc.add(new OHLCEntity(239, 240, 238, 239, 20110815));
			ohlc.add(new OHLCEntity(230, 238, 230, 238, 20110812));
			ohlc.add(new OHLCEntity(236, 237, 234, 234, 20110811));
			ohlc.add(new OHLCEntity(226, 233, 223, 232, 20110810));
			ohlc.add(new OHLCEntity(239, 241, 229, 232, 20110809));
			ohlc.add(new OHLCEntity(242, 244, 240, 242, 20110808));
			ohlc.add(new OHLCEntity(248, 249, 247, 248, 20110805));
			ohlc.add(new OHLCEntity(245, 248, 245, 247, 20110804));
			ohlc.add(new OHLCEntity(249, 249, 245, 247, 20110803));
			ohlc.add(new OHLCEntity(249, 251, 248, 250, 20110802));
			ohlc.add(new OHLCEntity(250, 252, 248, 250, 20110801));
			ohlc.add(new OHLCEntity(250, 251, 248, 250, 20110729));
			ohlc.add(new OHLCEntity(249, 252, 248, 252, 20110728));
			ohlc.add(new OHLCEntity(248, 250, 247, 250, 20110727));
			ohlc.add(new OHLCEntity(256, 256, 248, 248, 20110726));
			ohlc.add(new OHLCEntity(257, 258, 256, 257, 20110725));
			ohlc.add(new OHLCEntity(259, 260, 256, 256, 20110722));
			ohlc.add(new OHLCEntity(261, 261, 257, 259, 20110721));
			ohlc.add(new OHLCEntity(260, 260, 259, 259, 20110720));
			ohlc.add(new OHLCEntity(262, 262, 260, 261, 20110719));
			ohlc.add(new OHLCEntity(260, 262, 259, 262, 20110718));
			ohlc.add(new OHLCEntity(259, 261, 258, 261, 20110715));
			ohlc.add(new OHLCEntity(255, 259, 255, 259, 20110714));
			ohlc.add(new OHLCEntity(258, 258, 255, 255, 20110713));
			ohlc.add(new OHLCEntity(258, 260, 258, 260, 20110712));
			ohlc.add(new OHLCEntity(259, 260, 258, 259, 20110711));
			ohlc.add(new OHLCEntity(261, 262, 259, 259, 20110708));
			ohlc.add(new OHLCEntity(261, 261, 258, 261, 20110707));
			ohlc.add(new OHLCEntity(261, 261, 259, 261, 20110706));
			ohlc.add(new OHLCEntity(257, 261, 257, 261, 20110705));
			ohlc.add(new OHLCEntity(256, 257, 255, 255, 20110704));
			ohlc.add(new OHLCEntity(253, 257, 253, 256, 20110701));
			ohlc.add(new OHLCEntity(255, 255, 252, 252, 20110630));
			ohlc.add(new OHLCEntity(256, 256, 253, 255, 20110629));
			ohlc.add(new OHLCEntity(254, 256, 254, 255, 20110628));
			ohlc.add(new OHLCEntity(247, 256, 247, 254, 20110627));
			ohlc.add(new OHLCEntity(244, 249, 243, 248, 20110624));
			ohlc.add(new OHLCEntity(244, 245, 243, 244, 20110623));
			ohlc.add(new OHLCEntity(242, 244, 241, 244, 20110622));
			ohlc.add(new OHLCEntity(243, 243, 241, 242, 20110621));
			ohlc.add(new OHLCEntity(246, 247, 244, 244, 20110620));
			ohlc.add(new OHLCEntity(248, 249, 246, 246, 20110617));
			ohlc.add(new OHLCEntity(251, 253, 250, 250, 20110616));
			ohlc.add(new OHLCEntity(249, 253, 249, 253, 20110615));
			ohlc.add(new OHLCEntity(248, 250, 246, 250, 20110614));
			ohlc.add(new OHLCEntity(249, 250, 247, 250, 20110613));
			ohlc.add(new OHLCEntity(254, 254, 250, 250, 20110610));
			ohlc.add(new OHLCEntity(254, 255, 251, 255, 20110609));
			ohlc.add(new OHLCEntity(252, 254, 251, 254, 20110608));
			ohlc.add(new OHLCEntity(250, 253, 250, 252, 20110607));
			for (int i = ohlc.size(); i > 0; i--) {
				this.ohlc.add(ohlc.get(i - 1));
			}
		}
	}
}
