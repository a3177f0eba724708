package cn.xx.mystock;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import org.junit.Test;

/**
 * S1, W1: the launcher screen opens on the 自选 tab and lists the watch list's quotes from the
 * quote server. The README's start command runs this test and prints the screen.
 */
public class StartAppTest extends AppTest {

	@Test
	public void opensOnWatchListFilledWithQuotes() throws Exception {
		Activity home = launch().get();
		assertTrue(((RadioButton) home.findViewById(R.id.lp_menu_home)).isChecked());
		waitFor(() -> shownText(home.getWindow().getDecorView()).contains("上证指数"));
		String screen = shownText(home.getWindow().getDecorView());
		System.out.println("===== " + home.getClass().getSimpleName() + " =====\n" + screen);
		assertTrue(screen.contains("sz000007"));
	}
}
