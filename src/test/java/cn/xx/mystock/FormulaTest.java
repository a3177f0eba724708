/*
 * Tests the 公式 tab of the launched home screen: its default sections, edit mode driven through the
 * drag-sort list's own drop and remove listeners, the restore dialog, and opening a formula's
 * details. Rows are compared as one string, each row's shown texts joined by spaces and rows
 * joined by '|', against DEFAULTS. An edited list must still show after the home activity is
 * destroyed and launched again.
 */
package cn.xx.mystock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.xx.mystock.ui.FormDetailsActivity;

import com.mobeta.android.dslv.DragSortListView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** F1–F4: the 公式 tab's formula list, its edit mode, 恢复出厂 and the formula details. */
public class FormulaTest extends AppTest {

	/**
	 * Four headers, each followed by its formulas; row indexes count the headers too, so MACDL is
	 * row 4.
	 */
	private static final String DEFAULTS = "幅图指标|DMI 幅图指标|SST 幅图指标|分时指标|MACDL 分时指标|KDJL 分时指标|RSIL 分时指标"
			+ "|MAL 分时指标|预警指标|MA5X10 预警指标|CCIX100 预警指标|策略指标|TRADESAR 策略指标|TRADEMA 策略指标";

	/** The home screen's 公式 tab's list. */
	private static DragSortListView formulas(Activity home) {
		home.findViewById(R.id.lp_menu_follow).performClick();
		// Lets the tab switch finish before the list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return home.findViewById(R.id.fm_form_list);
	}

	/** The rows shown: a row's texts joined by " ", rows by "|". */
	private static String rows(DragSortListView list) {
		// Idles first so that the list lays out its rows after a change; only laid-out children
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(i > 0 ? "|" : "").append(shownText(list.getChildAt(i)).trim().replace('\n', ' '));
		}
		return sb.toString();
	}

	/** A view of this tab (the watch list has a makeup and finish too). */
	private static View view(DragSortListView list, int id) {
		// Searched from the list's parent, so the ids resolve to this tab's controls.
		return ((View) list.getParent()).findViewById(id);
	}

	private static int visibility(DragSortListView list, int row, int id) {
		return list.getChildAt(row).findViewById(id).getVisibility();
	}

	@Test
	public void listShowsDefaultSections() throws Exception {
		assertEquals(DEFAULTS, rows(formulas(launch().get())));
	}

	@Test
	public void editModeReordersRemovesAndKeepsTheListOnNextStart() throws Exception {
		ActivityController<Activity> home = launch();
		DragSortListView list = formulas(home.get());
		View makeup = view(list, R.id.makeup), finish = view(list, R.id.finish);
		makeup.performClick();
		// Called only to lay out the rows, so that their edit-mode controls can be checked.
		rows(list);
		assertEquals(View.GONE, makeup.getVisibility());
		assertEquals(View.VISIBLE, finish.getVisibility());
		assertEquals(View.VISIBLE, visibility(list, 1, R.id.drag_handle));
		assertEquals(View.VISIBLE, visibility(list, 1, R.id.click_remove));
		assertEquals(View.GONE, visibility(list, 1, R.id.form_more));

		DragSortListView.DropListener drop = listener(list, "mDropListener");
		// Trace from DEFAULTS: DMI leaves row 1 and lands at row 5 after KDJL, taking the 分时指标
		// section; MACDL, now row 3, then goes to 0 and ends at row 1 under 幅图指标, taking that
		// section.
		drop.drop(1, 5); // DMI into the 分时指标 section
		drop.drop(3, 0); // MACDL to the top: lands below the first header
		((DragSortListView.RemoveListener) listener(list, "mRemoveListener")).remove(13); // TRADEMA
		finish.performClick();
		// The expected rows are built from DEFAULTS: MACDL under 幅图指标, DMI after KDJL, TRADEMA
		// gone.
		String edited = DEFAULTS.replace("DMI 幅图", "MACDL 幅图").replace("MACDL 分时指标|KDJL", "KDJL 分时指标|DMI")
				.replace("|TRADEMA 策略指标", "");
		assertEquals(edited, rows(list));
		assertEquals(View.VISIBLE, makeup.getVisibility());
		assertEquals(View.GONE, finish.getVisibility());
		assertEquals(View.GONE, visibility(list, 1, R.id.drag_handle));

		home.pause().stop().destroy();
		// A fresh launch showing the edited rows proves the list was saved.
		assertEquals(edited, rows(formulas(launch().get())));
	}

	@Test
	public void initDialogCancelsOrRestoresTheDefaults() throws Exception {
		Activity home = launch().get();
		DragSortListView list = formulas(home);
		((DragSortListView.RemoveListener) listener(list, "mRemoveListener")).remove(1);
		String removed = rows(list);
		// Cleared so that a null toast below means cancelling showed none.
		ShadowToast.reset();

		view(list, R.id.init).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.cancle_init).performClick();
		assertFalse(dialog.isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(removed, rows(list));

		view(list, R.id.init).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.sure_init).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("恢复出厂成功！", ShadowToast.getTextOfLatestToast());
		// Confirming brings back every default row, the removed one included.
		assertEquals(DEFAULTS, rows(list));
	}

	@Test
	public void tappingAFormulaOpensItsDetails() throws Exception {
		Activity home = launch().get();
		DragSortListView list = formulas(home);
		rows(list);
		// Row 0 is a header.
		list.performItemClick(list.getChildAt(0), 0, 0); // a header opens nothing
		assertNull(shadowOf(home).getNextStartedActivity());
		// Row 4 is MACDL, the first formula under 分时指标.
		list.performItemClick(list.getChildAt(4), 4, 4);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("MACDL", intent.getStringExtra("title"));

		Activity details = Robolectric.buildActivity(FormDetailsActivity.class, intent).setup().get();
		// The formula text is the string resource named after the title.
		assertEquals(details.getString(R.string.MACDL), ((TextView) details.findViewById(R.id.et_form)).getText().toString());
		ViewGroup tabs = details.findViewById(R.id.ll_navi);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Tab 1 has the selected colour and every other tab the default one.
			int colour = details.getColor(i == 1 ? R.color.form_sel_font : R.color.form_def_font);
			assertEquals(colour, ((TextView) tabs.getChildAt(i)).getCurrentTextColor());
		}
		details.findViewById(R.id.back).performClick();
		assertTrue(details.isFinishing());
	}
}
