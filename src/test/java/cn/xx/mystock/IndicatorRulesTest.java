package cn.xx.mystock;

import static org.junit.Assert.assertEquals;

import cn.limc.androidcharts.entity.OHLCEntity;
import cn.xx.mystock.been.*;
import cn.xx.mystock.fragment.*;
import cn.xx.mystock.ui.CandleStickActivity;

import java.lang.reflect.*;
import java.util.*;

import org.junit.Test;

/** RSI, KDJ and MA of RixianFragment (K line) and FenshiFragment (分时) on values worked out by hand. */
public class IndicatorRulesTest extends AppTest {

	private static Object call(Object o, String name, Object... args) throws Exception {
		Method m = Arrays.stream(o.getClass().getDeclaredMethods()).filter(x -> x.getName().equals(name)).findAny().get();
		m.setAccessible(true);
		return m.invoke(o, args);
	}

	/** Sets field name of o to value (unless null) and returns it. */
	private static Object field(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		if (value != null) {
			f.set(o, value);
		}
		return f.get(o);
	}

	private static void assertValues(List<?> actual, double... expected) {
		assertEquals(expected.length, actual.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], (Float) actual.get(i), 1e-3);
		}
	}

	private static SingleStockInfo bar(double high, double low, double close) {
		SingleStockInfo b = new SingleStockInfo();
		b.setHigh(high);
		b.setLow(low);
		b.setClose(close);
		return b;
	}

	@Test
	public void rsiSumsUpAndDownMovesOfTheWindow() throws Exception {
		// n=3: 2 changes (+1, -0.5) give 66.67, then 3 changes: (+1, -0.5, +1) 80, (-0.5, +1, -0.5) 50
		List<SingleStockInfo> bars = new ArrayList<>();
		List<MinuteInfo> minutes = new ArrayList<>();
		for (double c : new double[] { 10, 11, 10.5, 11.5, 11 }) {
			bars.add(bar(c, c, c));
			minutes.add(new MinuteInfo((float) c, c, 100, ""));
		}
		Object k = new RixianFragment(), f = new FenshiFragment();
		field(k, "infos", bars);
		field(f, "minuteInfos", minutes);
		assertValues((List<?>) call(k, "GetRSI", 3, new float[5]), 0, 0, 66.667, 80, 50);
		assertValues((List<?>) call(f, "GetRSI", 3, new float[5]), 0, 0, 66.667, 80, 50);
	}

	@Test
	public void kdjSmoothsRsvOfTheLastNineBars() throws Exception {
		// i=8 seeds K, D and J with the first window's RSV (10-1)/(100-1) = 9.091; bar 0 lies outside
		// the later windows. i=9: RSV (11-8)/(12-8) = 75, K = 9.091*2/3 + 75/3 = 31.061,
		// D = 31.061/3 + 9.091*2/3 = 16.414, J = 3K - 2D = 60.354; i=10: RSV 25, K = 29.040,
		// D = 20.623, J = 45.875
		List<SingleStockInfo> bars = new ArrayList<>(Collections.nCopies(9, bar(12, 8, 10)));
		bars.set(0, bar(100, 1, 50));
		bars.add(bar(12, 8, 11));
		bars.add(bar(12, 8, 9));
		RixianFragment k = new RixianFragment();
		field(k, "infos", bars);
		k.Calculate();
		// 分时 chosen before the day bars have arrived: nothing to compute yet
		CandleStickActivity.lz_data = null;
		new FenshiFragment().Calculate();
		CandleStickActivity.lz_data = bars;
		FenshiFragment f = new FenshiFragment();
		f.Calculate();
		for (Object o : new Object[] { k, f }) {
			assertValues(((List<?>) field(o, "kData", null)).subList(7, 11), 0, 9.091, 31.061, 29.040);
			assertValues(((List<?>) field(o, "dData", null)).subList(7, 11), 0, 9.091, 16.414, 20.623);
			assertValues(((List<?>) field(o, "jData", null)).subList(7, 11), 0, 9.091, 60.354, 45.875);
		}
	}

	@Test
	public void maAveragesWhatExistsThenSlides() throws Exception {
		// num=5: 10, (10+12)/2 = 11, ..., (10+..+18)/5 = 14, then (12+..+20)/5 = 16
		List<OHLCEntity> ohlc = new ArrayList<>();
		for (int c = 10; c <= 20; c += 2) {
			ohlc.add(new OHLCEntity(0, 0, 0, c, 20240101));
		}
		for (Object o : new Object[] { new RixianFragment(), new FenshiFragment() }) {
			field(o, "ohlc", ohlc);
			assertValues((List<?>) call(o, "initMA", 5), 10, 11, 12, 13, 14, 16);
		}
	}
}
