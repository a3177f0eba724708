/*
 * Sends real StockService requests to the K-line host and records what the CallBack receives.
 * call() passes in a CallBack that appends to a list, waits until there are at least two entries,
 * and checks that the first is the before notice for the upper-case symbol. Day bars must arrive
 * with flag 1: 30 bars with increasing dates and low ≤ close ≤ high. Minute data must arrive with
 * flag 0: 240 points, each carrying a running volume-weighted average.
 */
package cn.xx.mystock;

import static org.junit.Assert.*;

import cn.xx.mystock.been.MinuteInfo;
import cn.xx.mystock.been.SingleStockInfo;
import cn.xx.mystock.http.*;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;

/** StockService's round trips to the K-line host reach the CallBack. */
public class StockServiceTest extends AppTest {

	/** What the CallBack saw: "before SYMBOL", then flag and data (or the failure). */
	private static List<Object> call(Consumer<CallBack> request) {
		// Order in seen: "before SYMBOL", then either flag and data from success, or the error
		// alone from failer.
		List<Object> seen = new ArrayList<>();
		request.accept(new CallBack() {
			public void before(Object symbol) {
				seen.add("before " + symbol);
			}

			public void success(Object data, int flag) {
				seen.add(flag);
				seen.add(data);
			}

			public void failer(Object error) {
				seen.add(error);
			}
		});
		// Two entries are enough for both outcomes; after a failure seen.get(1) is the error
		// object, so the callers' flag assertions fail instead of the test waiting.
		waitFor(() -> seen.size() > 1);
		assertEquals("before SH600651", seen.get(0));
		return seen;
	}

	@Test
	public void kchartAndMinuteKchartReachCallBack() {
		List<Object> seen = call(cb -> new StockService().getKchart("600651", 30, "SH", Type.DAY, cb));
		assertEquals(1, seen.get(1));
		List<SingleStockInfo> bars = (List<SingleStockInfo>) seen.get(2);
		assertEquals(30, bars.size());
		LocalDate prev = LocalDate.MIN;
		for (SingleStockInfo b : bars) {
			// The date is an int laid out as year, month and day, split as d / 10000, d / 100 %
			// 100 and d % 100; isAfter also rejects duplicate dates.
			LocalDate d = LocalDate.of(b.getDate() / 10000, b.getDate() / 100 % 100, b.getDate() % 100);
			assertTrue(d.isAfter(prev) && b.getLow() <= b.getClose() && b.getClose() <= b.getHigh());
			prev = d;
		}
		seen = call(cb -> new StockService().getMinuteKchart("600651", "", Market.SH, Type.HOUR, cb));
		assertEquals(0, seen.get(1));
		List<MinuteInfo> points = (List<MinuteInfo>) seen.get(2);
		assertEquals(240, points.size());
		MinuteInfo a = points.get(0), b = points.get(1), c = points.get(2);
		// The third point's average must be the volume-weighted mean of the first three prices:
		// prices 10, 11 and 12 with volumes 100, 100 and 200 give 4500 / 400 = 11.25.
		double vwap = (a.getNow() * a.getVolume() + b.getNow() * b.getVolume() + c.getNow() * c.getVolume())
				/ (a.getVolume() + b.getVolume() + c.getVolume());
		assertEquals(vwap, c.getAvgPrice(), 1e-9);
	}
}
