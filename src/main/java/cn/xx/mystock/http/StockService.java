package cn.xx.mystock.http;

import cn.xx.mystock.been.MinuteInfo;
import cn.xx.mystock.been.SingleStockInfo;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads K-line bars and the day's minute line from the K-line host. Answers reach the CallBack
 * with flag 0 for minute data and 1 for K data.
 */
public class StockService {
	private static final String KLINE = "http://money.finance.sina.com.cn/quotes_service/api/json_v2.php/CN_MarketData.getKLineData?scale=";

	/**
	 * The last count bars of head+code (e.g. SH600000) at the type's period, as
	 * List&lt;SingleStockInfo&gt; with dates as yyyymmdd.
	 */
	public void getKchart(String code, int count, String head, Type type, final CallBack cb) {
		load(type.scale, count, head + code, cb, new Reader() {
			@Override
			public Object read(JSONArray jar) throws JSONException {
				List<SingleStockInfo> list = new ArrayList<SingleStockInfo>();
				for (int i = 0; i < jar.length(); i++) {
					JSONObject bar = jar.getJSONObject(i);
					SingleStockInfo ssi = new SingleStockInfo();
					ssi.setOpen(bar.getDouble("open"));
					ssi.setHigh(bar.getDouble("high"));
					ssi.setLow(bar.getDouble("low"));
					ssi.setClose(bar.getDouble("close"));
					ssi.setTotalCount(bar.getDouble("volume"));
					// 下跌为绿色，上涨为红色, as RixianFragment colours its minute bars
					ssi.setColor(ssi.getOpen() > ssi.getClose() ? -13395712 : -2684137);
					String day = bar.getString("day");
					ssi.setDate(Integer.parseInt(day.substring(0, 10).replace("-", "")));
					list.add(ssi);
				}
				return list;
			}
		}, 1);
	}

	/**
	 * The day's minute line of market+code: 240 points, each with its price, volume and the
	 * volume-weighted average price so far.
	 */
	public void getMinuteKchart(String code, String date, Market market, Type type, final CallBack cb) {
		load(1, 240, market.name() + code, cb, new Reader() {
			@Override
			public Object read(JSONArray jar) throws JSONException {
				List<MinuteInfo> list = new ArrayList<MinuteInfo>();
				double amount = 0;
				double volume = 0;
				for (int i = 0; i < jar.length(); i++) {
					JSONObject bar = jar.getJSONObject(i);
					float now = (float) bar.getDouble("close");
					double vol = bar.getDouble("volume");
					amount += now * vol;
					volume += vol;
					list.add(new MinuteInfo(now, volume > 0 ? amount / volume : now, vol, bar.getString("day")));
				}
				return list;
			}
		}, 0);
	}

	private interface Reader {
		Object read(JSONArray jar) throws JSONException;
	}

	private void load(int scale, int count, String symbol, final CallBack cb, final Reader reader, final int flag) {
		cb.before(symbol);
		HttpUtil.get(KLINE + scale + "&ma=no&datalen=" + count + "&symbol=" + symbol, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Object data;
				try {
					data = reader.read(new JSONArray(content));
				} catch (JSONException | RuntimeException e) {
					cb.failer(e);
					return;
				}
				cb.success(data, flag);
			}

			@Override
			public void onFailure(Throwable error) {
				cb.failer(error);
			}
		});
	}
}
