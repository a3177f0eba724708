/*
 * Checks the Sina quote client, its entry parser and the file helper. The sample test builds a
 * real activity under Robolectric, moves the simulated clock until the chart image arrives, clicks
 * the button, reads the log, then asks the client for two index quotes directly. The parse test
 * feeds hand-built entries and checks which ones are accepted. The IO test works only inside a
 * per-test temporary folder, so its files never reach a later run.
 */
package cn.xx.mystock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import caughtexception.io.MyIOHelper;
import cn.xx.mystock.sina.SinaStockClient;
import cn.xx.mystock.sina.SinaStockInfo;
import cn.xx.mystock.sina.SinaStockSampleActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/** X2 (SinaStockClient, SinaStockInfo) and L1 (MyIOHelper). */
public class LibraryTest extends AppTest {

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards, so the IO test can
	 * rely on "none.txt" and "none" not existing.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sampleShowsChartAndLogsIndexQuotes() throws Exception {
		Activity a = Robolectric.buildActivity(SinaStockSampleActivity.class).setup().get();
		ImageView chart = a.findViewById(R.id.imageView1);
		// Each poll moves the shadow clock 10 ms, so the batch delay elapses after about twenty
		// polls; without the advance the reply would stay queued and the drawable would stay null.
		waitFor(() -> { // Picasso's dispatcher batches replies for 200 ms of the (simulated) clock
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			return chart.getDrawable() != null;
		});
		assertEquals(200, ((BitmapDrawable) chart.getDrawable()).getBitmap().getWidth()); // the server's GIF

		// The click must log a line under the tag "-------" whose first entry names the Shanghai
		// index.
		a.findViewById(R.id.button1).performClick();
		assertTrue(ShadowLog.getLogsForTag("-------").get(0).msg.contains("name=上证指数"));

		// The names are compared as an ordered list, so the client must return quotes in the order
		// the codes were asked for.
		List<SinaStockInfo> infos = SinaStockClient.getInstance().getStockInfo(new String[] { "sh000001", "sz399001" });
		assertEquals(List.of("上证指数", "深证成指"), infos.stream().map(SinaStockInfo::getName).toList());
	}

	/**
	 * Nine fields: name, open 10.01, yesterday's close 9.90, price 10.12, high, low, two further
	 * prices and the volume in shares; entry() adds the rest.
	 */
	private static final String QUOTE = "浦发银行,10.01,9.90,10.12,10.20,9.80,10.12,10.13,1234500";

	/** A 32-field entry as SinaStrUtils hands it on: after a split at ';', so with a leading newline. */
	private static String entry(String fields) {
		// The fields after the quote are zeros except the trailing date and time, which brings the
		// entry up to the field count parseStockInfo requires.
		return "\nvar hq_str_sh600000=\"" + fields + ",0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,2024-01-02,15:00:00\"";
	}

	@Test
	public void parseStockInfoReadsFullEntriesOnly() throws Exception {
		SinaStockInfo info = SinaStockInfo.parseStockInfo(entry(QUOTE));
		assertEquals("浦发银行", info.getName());
		assertEquals(10.01, info.getTodayPrice(), 0);
		assertEquals(9.90, info.getYestodayPrice(), 0);
		assertEquals(10.12, info.getNowPrice(), 0);
		assertEquals(12345, info.getTradeCount()); // 手, from 1234500 shares
		// A suspended stock's entry, with price 0.00, still parses, and its price comes back as 0
		// rather than being rejected.
		assertEquals(0, SinaStockInfo.parseStockInfo(entry("停牌股,0.00,7.32,0.00,0,0,0,0,0")).getNowPrice(), 0);

		// Each of the three must raise ParseStockInfoException specifically, not a general runtime
		// error; the third puts "--" where the price 10.12 was.
		for (String bad : new String[] { "var hq_str_sz999999=\"\"", "\nvar hq_str_sh600000=\"" + QUOTE + "\"",
				entry(QUOTE.replace("10.12,10.20", "--,10.20")) }) { // empty, fields missing, not a number
			assertThrows(SinaStockInfo.ParseStockInfoException.class, () -> SinaStockInfo.parseStockInfo(bad));
		}
	}

	@Test
	public void ioHelperReadsTextAndListsFilesBelowAFolder() throws Exception {
		File text = tmp.newFile("a.txt");
		Files.write(text.toPath(), "第一行\nsecond\n".getBytes("UTF-8"));
		// Lines are joined with their line breaks dropped: "第一行\nsecond\n" comes back as
		// "第一行second".
		assertEquals("第一行second", new MyIOHelper().readTextFile(text.getPath()));
		// A missing file gives null instead of an exception.
		assertNull(new MyIOHelper().readTextFile(new File(tmp.getRoot(), "none.txt").getPath()));

		File nested = tmp.newFolder("d", "e");
		File top = new File(nested.getParentFile(), "x.txt"), deep = new File(nested, "y.txt");
		assertTrue(top.createNewFile() && deep.createNewFile());
		// getFiles returns absolute paths of files at every depth below the folder: x.txt directly
		// in d and y.txt one level down in e, but not the folder e itself. The set comparison
		// ignores order.
		assertEquals(Set.of(top.getAbsolutePath(), deep.getAbsolutePath()),
				new HashSet<>(new MyIOHelper().getFiles(nested.getParent())));
		// Two different empty results: a path that does not exist gives null, and a path naming a
		// plain file gives an empty list.
		assertNull(new MyIOHelper().getFiles(new File(tmp.getRoot(), "none").getPath()));
		assertEquals(List.of(), new MyIOHelper().getFiles(text.getPath()));
	}
}
