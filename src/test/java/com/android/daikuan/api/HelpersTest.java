/*
 * Checks small helpers: MD5 hex output, literal string replacement in three classes,
 * character-class tests, day counting and the network check.
 */
package com.android.daikuan.api;

import static com.android.daikuan.api.Steps.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void md5GivesThirtyTwoHexDigitsInTheAskedCase() {
		// "abc" is the usual MD5 test vector; the flag picks lower- or upper-case hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc".getBytes(), false));
		assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util.md5("abc".getBytes(), true));
		// The separator follows every byte, including the last, and single-digit bytes get a
		// leading zero.
		assertEquals("0A:FF:00:", Md5Util.toHex(new byte[] { 0x0a, (byte) 0xff, 0 }, ":", true));
	}

	@Test
	public void replaceAllReplacesEveryMatchLiterally() {
		// The pattern contains *, which is special in regular expressions, so only a literal
		// replace gives these results; text with no match comes back unchanged.
		String[][] cases = { { "新版*#68#*更快*#68#*", "新版\r\n更快\r\n" }, { "*#68#*a", "\r\na" },
				{ "无换行", "无换行" } };
		for (String[] c : cases) {
			assertEquals(c[1], AppUpdater.replaceAll(c[0], "*#68#*", "\r\n"));
			assertEquals(c[1], LoanCalculatorFragment.replaceAll(c[0], "*#68#*", "\r\n"));
			assertEquals(c[1], LoanCalculatorFragment2.replaceAll(c[0], "*#68#*", "\r\n"));
		}
	}

	@Test
	public void textChecksTellChineseDoubleByteAndLetters() {
		Fragment_main main = Robolectric.buildActivity(Fragment_main.class).get();
		assertTrue(main.containsChinese("房贷abc"));
		assertFalse(main.containsChinese("abc"));
		assertTrue(main.containsDoubleByteChar("a中文"));
		assertFalse(main.containsDoubleByteChar("abc"));
		assertTrue(Fragment_main.isAlphabetic("abcXYZ"));
		assertFalse(Fragment_main.isAlphabetic("ab1"));
	}

	@Test
	public void daysBetweenCountsWholeDaysAcrossMonths() {
		// The span is 30 days and 2 hours, yet 31 is expected, so partial days are not simply
		// dropped.
		assertEquals(31, Fragment_main.daysBetween(new GregorianCalendar(2025, 0, 30, 23, 0).getTime(),
				new GregorianCalendar(2025, 2, 2, 1, 0).getTime()));
	}

	@Test
	public void networkIsAvailableOnlyWithAContext() {
		Fragment_main main = Robolectric.buildActivity(Fragment_main.class).get();
		assertTrue(main.isNetworkAvailable(app()));
		// A null context yields false rather than an exception.
		assertFalse(main.isNetworkAvailable(null));
	}
}
