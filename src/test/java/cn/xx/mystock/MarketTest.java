/*
 * Checks the 行情 tab's four index cards and its ranking and screening tiles. openMarket launches
 * the app and switches to the tab; cards() reads every card's name and price from the ll_4parent
 * container by child index. The expected prices are fetched from the same quote URL during the
 * test, so the check follows whatever the server sends. One test relaunches after quotes have
 * arrived, to show they are kept for the next start, and another relaunches before any arrive, to
 * show the defaults are kept.
 */
package cn.xx.mystock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.xx.mystock.ui.CandleStickActivity;
import cn.xx.mystock.ui.RankingActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** M2 index cards and M3 ranking and screening tiles of the 行情 tab. */
public class MarketTest extends AppTest {

	/**
	 * Card i is checked against CODES[i], so this order must match the order of the cards inside
	 * ll_4parent.
	 */
	private static final String[] CODES = {"sh000001", "sz399001", "sz399005", "sz399006"};
	/**
	 * What cards() returns before any quote: each card's name and fixed price, each pair ended by
	 * '|'.
	 */
	private static final String DEFAULTS = "上证指数 2859.00|深圳成指 9762.01|中小板指 6404.89|创业指数 2007.08|";

	@Test
	public void indexCardsShowDefaultsThenQuotesCachedForNextStartAndOpenCandles() throws Exception {
		ActivityController<Activity> c = openMarket();
		assertEquals(DEFAULTS, cards(c.get()));
		// Even before any reply, the click must already carry the card's code and its default
		// name.
		card(c.get(), 1).performClick(); // before any quote has come
		Intent first = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(CODES[1], first.getStringExtra("code"));
		assertEquals("深圳成指", first.getStringExtra("name"));
		String quoted = "";
		for (String code : CODES) {
			String[] f = quote(code);
			// Field 0 is the name and field 3 the price, formatted to two decimals the way the
			// card shows it; for example "2859.0" becomes "2859.00".
			quoted += f[0] + " " + String.format("%.2f", Double.parseDouble(f[3])) + "|";
		}
		// The lambda needs an effectively final variable, and quoted is reassigned in the loop,
		// hence the copy.
		String expected = quoted;
		waitFor(() -> cards(c.get()).equals(expected));
		// Full teardown, so that the next openMarket creates a new activity that has to show what
		// the first one stored.
		c.pause().stop().destroy();
		ActivityController<Activity> next = openMarket();
		// Checked immediately, with no wait, so the prices must be the ones stored by the previous
		// launch.
		assertEquals(expected, cards(next.get()));
		for (int i = 0; i < CODES.length; i++) {
			card(next.get(), i).performClick();
			Intent intent = shadowOf(next.get()).getNextStartedActivity();
			assertEquals(CandleStickActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(CODES[i], intent.getStringExtra("code"));
		}
	}

	@Test
	public void leavingBeforeTheQuotesKeepsDefaultCardsForNextStart() throws Exception {
		// The screen is destroyed before any reply; settle() runs afterwards so that the late work
		// completes before the relaunch is checked.
		openMarket().pause().stop().destroy();
		settle();
		assertEquals(DEFAULTS, cards(openMarket().get()));
	}

	@Test
	public void rankingAndScreeningTilesOpenRankingWithTheirType() throws Exception {
		Activity home = openMarket().get();
		// The seven 行情 tiles map to types 0 to 6 in this order.
		assertOpenRanking(home, 0, R.id.stock_up, R.id.time_up, R.id.stock_jri, R.id.stock_5ri, R.id.stock_20ri,
				R.id.stock_60ri, R.id.stock_52zhou);
		home.findViewById(R.id.btn_xg_mar).performClick();
		// A condition that is always true is used only to let queued main-thread work run, so the
		// screening tiles are in place before they are tapped.
		waitFor(() -> true);
		// The screening tiles carry on from type 10, so three tiles give types 10, 11 and 12.
		assertOpenRanking(home, 10, R.id.stock_dafuzs, R.id.stock_juyinxc, R.id.stock_hongsanbing);
	}

	/** Taps the tiles in turn: each opens RankingActivity with type first, first + 1, … */
	private static void assertOpenRanking(Activity home, int first, int... tiles) {
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(RankingActivity.class.getName(), intent.getComponent().getClassName());
			// The type travels as a string extra; for first 10 and i 2 the expected extra is "12".
			assertEquals("" + (first + i), intent.getStringExtra("type"));
		}
	}

	/** Starts the app and opens the 行情 tab, without letting any quote reply in yet. */
	private static ActivityController<Activity> openMarket() throws Exception {
		ActivityController<Activity> c = launch();
		// The tab click commits a fragment transaction asynchronously; running pending
		// transactions right away makes the tab's views findable.
		c.get().findViewById(R.id.lp_menu_live).performClick();
		((FragmentActivity) c.get()).getSupportFragmentManager().executePendingTransactions();
		return c;
	}

	/** Each card's name and price, as "name price|". */
	private static String cards(Activity a) {
		String s = "";
		for (int i = 0; i < CODES.length; i++) {
			View card = card(a, i);
			s += text(card, R.id.stock_name) + " " + text(card, R.id.stock_num) + "|";
		}
		return s;
	}

	private static View card(Activity a, int i) {
		// Assumes ll_4parent holds exactly the four cards as its children, in code order.
		return ((ViewGroup) a.findViewById(R.id.ll_4parent)).getChildAt(i);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The quote server's fields for code, asked directly through the proxy. */
	private static String[] quote(String code) throws Exception {
		// The body is decoded as UTF-8, cut between the first and last double quote, and split on
		// commas: "var x=\"名,1,2,3\";" gives name, 1, 2, 3.
		try (InputStream in = new URL("http://hq.sinajs.cn/list=" + code).openStream()) {
			String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return s.substring(s.indexOf('"') + 1, s.lastIndexOf('"')).split(",");
		}
	}
}
