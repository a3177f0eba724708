/*
 * Starts RankingActivity with a "type" extra and checks the list it fills. open() builds and sets
 * up the activity, then waits until the adapter has rows. cell() renders a row through the
 * adapter's own getView and reads one TextView, and ids() collects the codes while checking every
 * row's name and price format. Type "0" is checked for descending change percent, and type "3"
 * against the code list fetched directly from the ranking endpoint.
 */
package cn.xx.mystock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.xx.mystock.http.URLs;
import cn.xx.mystock.ui.*;

import java.net.URL;
import java.util.*;

import org.json.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** R1–R3: RankingActivity started with the "type" extra as MarketFragment_sub0 builds it. */
public class RankingActivityTest extends AppTest {

	private static ListView open(String type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class).putExtra("type", type);
		ListView l = (ListView) Robolectric.buildActivity(RankingActivity.class, i).setup().get()
				.findViewById(R.id.ranking_listview);
		// open() returns only after at least one row exists; a reply with no rows would leave the
		// test waiting.
		waitFor(() -> l.getAdapter().getCount() > 0);
		return l;
	}

	/** Text of view id in the row the app's adapter draws at row. */
	private static String cell(ListView l, int row, int id) {
		// A null convertView makes each call inflate a new row, so rows can be read whether or not
		// they are on screen.
		return ((TextView) l.getAdapter().getView(row, null, l).findViewById(id)).getText().toString();
	}

	/** The rows' codes; every row shows a name and a price. */
	private static List<String> ids(ListView l) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			assertTrue(cell(l, i, R.id.stock_name_ranking).length() > 0);
			// A price must be digits, a dot and exactly two decimals: "10.12" passes, but "10.1"
			// and "--" fail.
			assertTrue(cell(l, i, R.id.stock_num_ranking).matches("\\d+\\.\\d\\d"));
			ids.add(cell(l, i, R.id.stock_id_ranking));
		}
		return ids;
	}

	@Test
	public void sinaNodeTypeListsRowsByChangePercentDescending() {
		ListView l = open("0");
		assertTrue(ids(l).size() > 10);
		// Starting at 100 lets the first row pass; equal neighbours are allowed, so 9.98, 5.01,
		// 5.01 passes, while 5.01 followed by 6.00 fails.
		double prev = 100;
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			double pct = Double.parseDouble(cell(l, i, R.id.stock_fudu_ranking).replace("%", ""));
			assertTrue(pct <= prev);
			prev = pct;
		}
	}

	@Test
	public void rankServerTypeListsQuotesOfShSzPrefixedCodes() throws Exception {
		ListView l = open("3");
		// The "\\A" delimiter makes next() return the whole body, and the codes sit under
		// data.list.
		JSONArray codes = new JSONObject(new Scanner(new URL(URLs.RANKING + "FIVE").openStream(), "UTF-8")
				.useDelimiter("\\A").next()).getJSONObject("data").getJSONArray("list");
		List<String> expected = new ArrayList<>();
		for (int i = 0; i < codes.length(); i++) {
			// Codes starting with "60" get "sh" and all others get "sz": "600651" becomes
			// "sh600651", and "000002" becomes "sz000002".
			expected.add((codes.getString(i).startsWith("60") ? "sh" : "sz") + codes.getString(i));
		}
		assertEquals(expected, ids(l));
	}

	@Test
	public void refreshReloadsWithToastAndBackFinishes() throws Exception {
		ListView l = open("3");
		int rows = l.getAdapter().getCount();
		RankingActivity a = (RankingActivity) l.getContext();
		a.findViewById(R.id.flush).performClick();
		// The refresh must end with this toast and leave the row count unchanged.
		waitFor(() -> "刷新成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(rows, l.getAdapter().getCount());
		// tapped again while the last refresh is still out: each code's row once
		List<String> ids = ids(l);
		// Two taps while a refresh is still out: after settling, the codes must be the same and in
		// the same order, with no row repeated.
		a.findViewById(R.id.flush).performClick();
		a.findViewById(R.id.flush).performClick();
		settle();
		assertEquals(ids, ids(l));
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void tappingRowOpensCandleScreenOfThatStock() {
		ListView l = open("0");
		// Position 2 and id 2 are passed; the started intent must carry row 2's code and name.
		l.performItemClick(l.getAdapter().getView(2, null, l), 2, 2);
		Intent i = shadowOf((RankingActivity) l.getContext()).getNextStartedActivity();
		assertEquals(CandleStickActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(cell(l, 2, R.id.stock_id_ranking), i.getStringExtra("code"));
		assertEquals(cell(l, 2, R.id.stock_name_ranking), i.getStringExtra("name"));
	}
}
