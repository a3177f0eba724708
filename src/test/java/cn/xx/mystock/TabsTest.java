/*
 * Checks that the bottom tabs and the market sub tabs switch, and that the current choice survives
 * recreating the activity. assertTab requires the tab's radio button to be checked and exactly
 * that tab's marker view to be shown; shown() finds the marker by walking the view tree. Every
 * click is followed by idling the main looper, so fragment transactions finish before the
 * assertions run.
 */
package cn.xx.mystock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** S2 bottom tabs and M1 market sub tabs: switching, and the current one after recreation. */
public class TabsTest extends AppTest {

	/**
	 * TABS[i] pairs with VIEWS[i], so both arrays must keep the same order.
	 */
	private static final int[] TABS = {R.id.lp_menu_home, R.id.lp_menu_live, R.id.lp_menu_follow, R.id.lp_menu_my};
	/** A view only the tab's fragment has: watch list, market sub tabs, formula list, login button. */
	private static final int[] VIEWS = {R.id.cuss_listview, R.id.btn_hq_mar, R.id.fm_form_list, R.id.login_btn};

	@Test
	public void bottomTabsSwitchAndSurviveRecreation() throws Exception {
		ActivityController<Activity> c = launch();
		// The sequence ends on tab 2, not the launch tab 0, so the check after recreation can tell
		// a restored tab from the default one.
		for (int tab : new int[] {1, 2, 3, 0, 2}) {
			click(c.get(), TABS[tab]);
			assertTab(c.get(), tab);
		}
		// Recreation destroys and rebuilds the activity; idling lets the restored fragments attach
		// before the check.
		c.recreate();
		idle();
		assertTab(c.get(), 2);
	}

	@Test
	public void marketSubTabsSwitchAndSurviveRecreation() throws Exception {
		ActivityController<Activity> c = launch();
		click(c.get(), R.id.lp_menu_live);
		assertSub(c.get(), 0);
		click(c.get(), R.id.btn_xg_mar);
		assertSub(c.get(), 1);
		c.recreate();
		idle();
		assertTab(c.get(), 1);
		assertSub(c.get(), 1);
		click(c.get(), R.id.btn_hq_mar);
		assertSub(c.get(), 0);
	}

	private static void assertTab(Activity a, int tab) {
		assertTrue(((RadioButton) a.findViewById(TABS[tab])).isChecked());
		for (int i = 0; i < TABS.length; i++) {
			// Every tab is checked, not only the chosen one, so two tab fragments visible at once
			// also fail.
			assertEquals("tab " + i + " shown", i == tab, shown(a.getWindow().getDecorView(), VIEWS[i]));
		}
	}

	private static void assertSub(Activity a, int sub) {
		View root = a.getWindow().getDecorView();
		// ll_4parent marks the 行情 sub tab and stock_dafuzs marks the 选股 sub tab.
		assertEquals("行情 shown", sub == 0, shown(root, R.id.ll_4parent));
		assertEquals("选股 shown", sub == 1, shown(root, R.id.stock_dafuzs));
	}

	/** Whether any view with this id below v is on screen. */
	private static boolean shown(View v, int id) {
		// isShown needs the view and all its ancestors visible, so a marker inside a hidden
		// container does not count; the search then goes on into the children.
		if (v.getId() == id && v.isShown()) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shown(((ViewGroup) v).getChildAt(i), id)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
