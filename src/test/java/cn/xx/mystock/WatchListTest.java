/*
 * Checks the 自选 tab's watch list and how SinaStrUtils formats quotes. start() launches the app and
 * waits until rows are laid out, keeping the launch in controller and list for the helpers. Row
 * texts are read through the input adapter's getView, while tap() and chart() use the list's
 * laid-out children. reorderAndRemove calls the drop and remove listeners that the fragment
 * registered, read by reflection, in place of touch gestures. Tests that close the screen while a
 * request is still out call settle() so that late replies run against the destroyed screen.
 */
package cn.xx.mystock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.limc.androidcharts.entity.LineEntity;
import cn.limc.androidcharts.view.GridChart;
import cn.limc.androidcharts.view.LineChart;
import cn.xx.mystock.been.BaseStock;
import cn.xx.mystock.http.SinaStrUtils;
import cn.xx.mystock.ui.CandleStickActivity;

import com.mobeta.android.dslv.DragSortListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** W2–W5 and the watch list's number rules: the 自选 tab's list of quotes. */
public class WatchListTest extends AppTest {

	/**
	 * Both are set by start(); every test calls it first, and a test that relaunches calls it
	 * again, replacing both.
	 */
	private ActivityController<Activity> controller;
	private DragSortListView list;

	@Test
	public void refreshFetchesQuotesAgain() throws Exception {
		start();
		List<String> before = ids();
		// A refresh must end with the toast and leave the same codes in the same order.
		click(R.id.flush);
		waitFor(() -> "刷新成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, ids());
		// the screen closes before a second refresh's quotes come
		controller.get().findViewById(R.id.flush).performClick();
		// Destroyed right after the second refresh tap, before its quotes come back.
		controller.pause().stop().destroy();
		settle();
	}

	@Test
	public void editReordersRemovesAndKeepsTheListForTheNextStart() throws Exception {
		start();
		// makeup enters edit mode and finish leaves it; assertEdit checks both buttons and every
		// row's handles.
		click(R.id.makeup);
		assertEdit(true);
		click(R.id.finish);
		assertEdit(false);
		List<String> expected = reorderAndRemove();
		// The second start() must show the reordered, shortened list, so the order has to persist
		// across launches.
		controller.pause().stop().destroy();
		start();
		assertEquals(expected, ids());
	}

	@Test
	public void tapExpandsRowWithMinuteLineAndTapAgainCollapses() throws Exception {
		start();
		tap(1);
		// The minute data arrives asynchronously; the row's chart gets line data only after it
		// comes.
		waitFor(() -> chart(1).getLineData() != null);
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.hint_image).getVisibility());
		List<LineEntity<Float>> lines = chart(1).getLineData();
		// Two lines of 240 points each.
		assertEquals(2, lines.size());
		for (LineEntity<Float> line : lines) {
			assertEquals(240, line.getLineData().size());
		}
		// axisYTitles is private to GridChart; its first title must equal the chart's minimum and
		// its fifth (index 4) the maximum.
		Field titles = GridChart.class.getDeclaredField("axisYTitles");
		titles.setAccessible(true);
		List<?> y = (List<?>) titles.get(chart(1));
		assertEquals(chart(1).getMinValue(), Float.parseFloat((String) y.get(0)), 0);
		assertEquals(chart(1).getMaxValue(), Float.parseFloat((String) y.get(4)), 0);
		tap(1);
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.hint_image).getVisibility());
		// the screen closes before the next row's minute data comes
		list.performItemClick(list.getChildAt(2), 2, 2);
		controller.pause().stop().destroy();
		settle();
	}

	@Test
	public void priceAreaOpensCandleScreenExceptForSuspendedStock() throws Exception {
		start();
		// sz000007 is the suspended stock in the list; its index is looked up because the order is
		// not fixed.
		int suspended = ids().indexOf("sz000007");
		// The suspended price text carries trailing tabs, as the formatting test shows, hence
		// trim().
		assertEquals("----", text(row(suspended), R.id.stock_num).trim());
		row(suspended).findViewById(R.id.jump_lazhu).performClick();
		assertEquals("当前股票已经停牌", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		// An ordinary row still opens the candle screen.
		assertOpens(5);
	}

	/** After a reorder and a removal each row still opens, and refreshes, its own stock. */
	@Test
	public void reorderedListJumpsToOwnStockAndRefreshKeepsRemoval() throws Exception {
		start();
		List<String> expected = reorderAndRemove();
		// After the drop and removal, rows 2 and 0 must open their own stocks, not those that held
		// the positions before.
		assertOpens(2);
		assertOpens(0);
		click(R.id.flush);
		waitFor(() -> "刷新成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(expected, ids());
	}

	@Test
	public void quotesAreFormattedWithLeadingZerosAndSuspendedAsDashes() throws Exception {
		// Three quotes concatenated into one reply; the code list passed first fixes the row
		// order.
		List<BaseStock> rows = SinaStrUtils.sinaToList(Arrays.asList("sh600001", "sz000002", "sz000003"),
				quote("sh600001", "99.00", "100.00", "99.95") + quote("sz000002", "100.00", "100.00", "100.50")
						+ quote("sz000003", "0.00", "8.00", "0.00"));
		// Change 99.95 − 100.00 = −0.05, and −0.05 / 100.00 = −0.05%; the volume of 123456789
		// shares appears as 123.
		assertRow(rows.get(0), "sh600001", "99.95", "-0.05", "-0.05%", "100.00", "99.00", "123", "101.20", "98.60");
		// 100.50 − 100.00 = 0.50, shown as "0.50" and "0.50%" with no plus sign.
		assertRow(rows.get(1), "sz000002", "100.50", "0.50", "0.50%", "100.00", "100.00", "123", "101.20", "98.60");
		// A price of 0.00 marks the stock as suspended: dashes followed by three tabs, and every
		// later field null.
		assertRow(rows.get(2), "sz000003", "----\t\t\t", "--\t\t\t", "--\t\t\t", null, null, null, null, null);
	}

	@Test
	public void volumeShowsWanShouUpToFourDigitsAndYiShouCutToTwoDecimals() throws Exception {
		start();
		BaseStock stock = (BaseStock) list.getInputAdapter().getItem(0);
		assertEquals("最高盘：" + stock.getZuigao(), text(row(0), R.id.gjia));
		assertEquals("最低盘：" + stock.getZuidi(), text(row(0), R.id.djia));
		// A value of up to four digits is shown as 万手 unchanged.
		stock.setChengjiao("9999");
		assertEquals("成交量：9999万手", text(row(0), R.id.cjiao));
		// 123456 万手 is 12.3456 亿手, cut to 12.34 rather than rounded to 12.35.
		stock.setChengjiao("123456");
		assertEquals("成交量：12.34亿手", text(row(0), R.id.cjiao));
	}

	private void start() throws Exception {
		controller = launch();
		list = controller.get().findViewById(R.id.cuss_listview);
		// At least two laid-out children are required, because tap(1) and chart(1) read child 1.
		waitFor(() -> list.getCount() > 0 && list.getChildCount() > 1);
	}

	private void click(int id) {
		controller.get().findViewById(id).performClick();
		// The condition is always true; the call only lets queued work run after the click.
		waitFor(() -> true);
	}

	private void tap(int position) {
		// The position also serves as the item id.
		list.performItemClick(list.getChildAt(position), position, position);
		waitFor(() -> true);
	}

	/** Clicks row position's price area and checks the candle screen opens with that row's stock. */
	private void assertOpens(int position) {
		View row = row(position);
		row.findViewById(R.id.jump_lazhu).performClick();
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(CandleStickActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(text(row, R.id.stock_id), intent.getStringExtra("code"));
		assertEquals(text(row, R.id.stock_name), intent.getStringExtra("name"));
	}

	private void assertEdit(boolean editing) {
		// Edit mode shows finish and hides makeup, and each row's drag handle and remove button
		// follow the same state.
		assertEquals(editing, controller.get().findViewById(R.id.finish).isShown());
		assertEquals(!editing, controller.get().findViewById(R.id.makeup).isShown());
		int shown = editing ? View.VISIBLE : View.GONE;
		for (int i = 0; i < list.getCount(); i++) {
			assertEquals(shown, row(i).findViewById(R.id.drag_handle).getVisibility());
			assertEquals(shown, row(i).findViewById(R.id.click_remove).getVisibility());
		}
	}

	/**
	 * Drags row 0 to 3, then removes row 1, through the listeners the fragment registered, as
	 * DragSortListView calls them; checks the rows and returns them.
	 */
	private List<String> reorderAndRemove() throws Exception {
		List<String> expected = ids();
		((DragSortListView.DropListener) listener(list, "mDropListener")).drop(0, 3);
		expected.add(3, expected.remove(0));
		((DragSortListView.RemoveListener) listener(list, "mRemoveListener")).remove(1);
		expected.remove(1);
		waitFor(() -> true);
		assertEquals(expected, ids());
		return expected;
	}

	/** The row the list shows at position. */
	private View row(int position) {
		// A null convertView inflates a new row, so off-screen positions can be read too.
		return list.getInputAdapter().getView(position, null, list);
	}

	private LineChart chart(int position) {
		// Uses the laid-out child, so the position must be on screen.
		return list.getChildAt(position).findViewById(R.id.linechart);
	}

	/** The codes of the rows, top to bottom. */
	private List<String> ids() {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			ids.add(text(row(i), R.id.stock_id));
		}
		return ids;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A Sina quote line of 32 fields: name, open, yesterday's close, price, high, low, …, volume 1234567 手 (123456789 shares). */
	private static String quote(String code, String open, String close, String price) {
		// Fields 0 to 3 are name, open, yesterday's close and price; this order decides what
		// getJinkai and getZuoshou return in assertRow.
		StringBuilder sb = new StringBuilder("var hq_str_" + code + "=\"股票," + open + "," + close + "," + price);
		// Fields 4 to 9: high 101.20, low 98.60, two zeros, the volume at index 8, and a zero.
		sb.append(",101.20,98.60,0,0,123456789,0"); // high, low, …, 123 万手 in the row
		// Fields 10 to 29 are zeros, so with the date and time the quote has 32 fields.
		for (int i = 10; i < 30; i++) {
			sb.append(",0");
		}
		// The closing ";\n" lets several quotes be concatenated into one reply.
		return sb.append(",2024-01-02,15:00:00\";\n").toString();
	}

	private static void assertRow(BaseStock s, String... shown) {
		assertEquals(Arrays.asList(shown), Arrays.asList(s.getStockId(), s.getStockNum(), s.getStockChazhi(),
				s.getStockFudu(), s.getZuoshou(), s.getJinkai(), s.getChengjiao(), s.getZuigao(), s.getZuidi()));
	}
}
