/*
 * Tests the candle screen by opening it with a code and name extra, running the main looper until
 * the candle chart has data, then tapping the two popup switches and checking the charts of the
 * shown fragment. The popups and the shown fragment are reached through private fields
 * (popupWindow1, popupWindow2) and mCurrentFragment. After each test, settle() lets replies still
 * in flight arrive before the next test starts.
 */
package cn.xx.mystock;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import cn.limc.androidcharts.view.*;
import cn.xx.mystock.been.SingleStockInfo;
import cn.xx.mystock.ui.CandleStickActivity;

import java.lang.reflect.Field;
import java.time.*;
import java.time.temporal.*;
import java.util.List;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** K1–K5: the candle screen, opened as the watch list opens it, driven through its popups. */
public class CandleStickActivityTest extends AppTest {
	/**
	 * Set by open(), which every test calls first; all the helpers below read through it.
	 */
	private ActivityController<CandleStickActivity> c;

	/** This test's replies arrive within it, not in the next one. */
	@After
	public void settleReplies() throws Exception {
		settle();
	}

	private CandleStickActivity open() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CandleStickActivity.class)
				.putExtra("code", "sh600651").putExtra("name", "样本实业");
		c = Robolectric.buildActivity(CandleStickActivity.class, i).setup();
		// setup() returns before the K-line reply, so a non-null OHLC list means the first bars
		// are drawn.
		waitFor(() -> candles().getOHLCData() != null);
		return c.get();
	}

	private MACandleStickChart candles() {
		return (MACandleStickChart) c.get().findViewById(R.id.macandlestickchart);
	}

	private <T extends View> T shown(int id) {
		// Looks in the current fragment's view rather than the activity, so ids that several
		// fragments share resolve to the one on screen.
		return (T) c.get().mCurrentFragment.getView().findViewById(id);
	}

	private PopupWindow popup(int switchId) throws Exception {
		// switch_1 (the period switch) owns popupWindow1; any other id is taken as switch_2 with
		// popupWindow2.
		Field f = CandleStickActivity.class.getDeclaredField(switchId == R.id.switch_1 ? "popupWindow1" : "popupWindow2");
		f.setAccessible(true);
		return (PopupWindow) f.get(c.get());
	}

	/** Taps switchId, then entry id of the popup it opened. */
	private void pick(int switchId, int id) throws Exception {
		c.get().findViewById(switchId).performClick();
		assertTrue(popup(switchId).isShowing());
		popup(switchId).getContentView().findViewById(id).performClick();
		// Runs the work the click posted, so that callers can assert at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Float> line(int id, int index, int size) {
		List<Float> l = ((LineChart) shown(id)).getLineData().get(index).getLineData();
		// The size check is part of every call; callers that only want the check ignore the list.
		assertEquals(size, l.size());
		return l;
	}

	/** Distinct periods (dates adjusted by adj) of the candles. */
	private long periods(TemporalAdjuster adj) {
		// Two bars in the same week (or month) adjust to the same Monday (or first day), so they
		// are counted once.
		return candles().getOHLCData().stream().map(o -> o.getDate())
				.map(d -> LocalDate.of(d / 10000, d / 100 % 100, d % 100).with(adj)).distinct().count();
	}

	/** One fragment view shows in the container: the one holding id. */
	private void assertContainerShows(int id) {
		ViewGroup box = (ViewGroup) c.get().findViewById(R.id.container_candle);
		int n = 0;
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i).getVisibility() == VISIBLE) {
				n++;
				assertNotNull(box.getChildAt(i).findViewById(id));
			}
		}
		// Exactly one visible child, and that child holds id.
		assertEquals(1, n);
	}

	/** Of the shown fragment's RSI/KDJ/MA charts and headers, only chart id's pair shows. */
	private void assertPanel(int id) {
		int[] ids = { R.id.rsi_fenshi, R.id.rsi_fenshi_top, R.id.kdj_fenshi, R.id.kdj_fenshi_top, R.id.mal_fenshi,
				R.id.mal_fenshi_top };
		for (int i = 0; i < ids.length; i++) {
			// ids[i - i % 2] is the chart of the pair: for i = 3 (kdj_fenshi_top) it is ids[2],
			// kdj_fenshi, so a header shows exactly when its chart does.
			assertEquals(ids[i - i % 2] == id ? VISIBLE : GONE, shown(ids[i]).getVisibility());
		}
	}

	private void assertMacdEntry(int visibility) throws Exception {
		View menu = popup(R.id.switch_2).getContentView();
		assertEquals(visibility, menu.findViewById(R.id.macd).getVisibility());
		assertEquals(visibility, menu.findViewById(R.id.macd_top).getVisibility());
	}

	@Test
	public void dayKDrawsLatest50CandlesWithIndicators() {
		open();
		List<SingleStockInfo> bars = CandleStickActivity.lz_data;
		// 240 day bars load, but only the last 50 are drawn, so candle i matches bar 190 + i.
		assertEquals(240, bars.size());
		var ohlc = candles().getOHLCData();
		assertEquals(50, ohlc.size());
		for (int i = 0; i < 50; i++) {
			SingleStockInfo b = bars.get(190 + i);
			assertEquals(b.getDate(), ohlc.get(i).getDate());
			assertEquals(b.getClose(), ohlc.get(i).getClose(), 0);
			// The price axis must reach strictly past each drawn bar's high and low.
			assertTrue(candles().getMaxValue() > b.getHigh() && candles().getMinValue() < b.getLow());
		}
		assertEquals(50, candles().getLineData().get(2).getLineData().size()); // MA5, MA10, MA30
		// The MACD sticks are checked at 49, one fewer than the 50 candles.
		assertEquals(49, ((MAMinusStickChart) shown(R.id.macandchart)).getStickData().size());
		line(R.id.rsi_fenshi, 1, 50);
		line(R.id.kdj_fenshi, 2, 50);
		line(R.id.mal_fenshi, 2, 50);
	}

	@Test
	public void periodPopupReloadsBarsAndLabelFollows() throws Exception {
		TextView label = (TextView) open().findViewById(R.id.switch_1);
		List<SingleStockInfo> day = CandleStickActivity.lz_data;
		// Kept by reference to check later that switching periods leaves the day list untouched.
		SingleStockInfo last = day.get(239);
		pick(R.id.switch_1, R.id.zhouk);
		assertEquals("周K | 1", label.getText().toString());
		// After the switch to weeks, the 50 candles must fall in 50 distinct weeks.
		waitFor(() -> periods(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)) == 50);
		pick(R.id.switch_1, R.id.yuek);
		assertEquals("月K | 1", label.getText().toString());
		waitFor(() -> periods(TemporalAdjusters.firstDayOfMonth()) == candles().getOHLCData().size());
		pick(R.id.switch_1, R.id.fen5);
		assertEquals("5分 | 1", label.getText().toString());
		// 5-minute bars: 240 minutes / 5 = 48 bars, all on one day.
		waitFor(() -> candles().getOHLCData().size() == 48 && periods(d -> d) == 1);
		// That day is the last day bar's date.
		assertEquals(last.getDate(), candles().getOHLCData().get(0).getDate());
		// the day bars stay as they came: 分时's KDJ reads them
		assertTrue(day.size() == 240 && day.get(239) == last);
		pick(R.id.switch_1, R.id.fenshi);
		assertEquals("分时|1", label.getText().toString());
		assertContainerShows(R.id.linechart_fenshi);
	}

	@Test
	public void indicatorPopupSwitchesPanelAndMacdEntryFollowsView() throws Exception {
		open();
		assertPanel(R.id.rsi_fenshi);
		pick(R.id.switch_2, R.id.kdj);
		assertPanel(R.id.kdj_fenshi);
		pick(R.id.switch_2, R.id.ma);
		assertPanel(R.id.mal_fenshi);
		// The MACD entry shows under the K views, hides under 分时, and comes back on 日K.
		assertMacdEntry(VISIBLE);
		pick(R.id.switch_1, R.id.fenshi);
		assertMacdEntry(GONE);
		pick(R.id.switch_2, R.id.kdj);
		assertPanel(R.id.kdj_fenshi);
		pick(R.id.switch_1, R.id.rik);
		assertMacdEntry(VISIBLE);
	}

	@Test
	public void fenshiDrawsMinuteLineVolumeAndIndicators() throws Exception {
		open();
		pick(R.id.switch_1, R.id.fenshi);
		// Waits on the MA panel's data before reading any 分时 chart.
		waitFor(() -> ((LineChart) shown(R.id.mal_fenshi)).getLineData() != null);
		line(R.id.linechart_fenshi, 0, 240);
		List<Float> price = line(R.id.linechart_fenshi, 1, 240);
		assertEquals(240, ((StickChart) shown(R.id.stickchart_fenshi)).getStickData().size());
		line(R.id.rsi_fenshi, 1, 240);
		// 分时's KDJ is fed the day bars, so its length follows lz_data, not the 240 minutes.
		line(R.id.kdj_fenshi, 2, CandleStickActivity.lz_data.size());
		float sum5 = price.get(235) + price.get(236) + price.get(237) + price.get(238) + price.get(239);
		// MA5 at the last minute is the mean of prices 235 to 239.
		assertEquals(sum5 / 5, line(R.id.mal_fenshi, 0, 240).get(239), 1e-3);
	}

	@Test
	public void recreationBringsBackTheShownFragment() throws Exception {
		open();
		// Recreated once while showing K, then once while showing 分时; each time the same fragment
		// must come back.
		c.recreate();
		assertContainerShows(R.id.macandlestickchart);
		pick(R.id.switch_1, R.id.fenshi);
		waitFor(() -> ((LineChart) shown(R.id.linechart_fenshi)).getLineData() != null);
		c.recreate();
		assertContainerShows(R.id.linechart_fenshi);
		// left before the new 分时 fragment's minute data has come
		c.pause().stop().destroy();
		// The late minute reply reaches the destroyed screen inside this test, not the next one.
		settle();
	}
}
