/*
 * Checks the loan calculator end to end. Tests set spinners and fields on Fragment_main, press the
 * calculate button, build the result activity from the intent it starts, and read the summary
 * fields and schedule rows. Single loans open JieGuo; combined loans, from the second tab, open
 * Page_JieGuoZuHe. The expected figures are traced by hand in the comments below.
 */
package com.android.daikuan.api;

import static com.android.daikuan.api.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
	@Rule
	public KeptConfig kept = new KeptConfig();

	/** Clicks 计算 and opens the result screen that it starts. */
	static Activity calculate(Activity main, Class<? extends Activity> result) {
		// The click only records the intent; it is fed to a fresh controller to get a running
		// result screen.
		main.findViewById(R.id.button).performClick();
		return Robolectric.buildActivity(result, nextStarted()).setup().get();
	}

	/**
	 * Rows are maps keyed by column name (qishu, yuehuankuan, lixi, benjin, sybenjin); item 0 is
	 * not a month, so month n is item n.
	 */
	@SuppressWarnings("unchecked")
	static Map<String, String> row(Activity result, int month) {
		return (Map<String, String>) ((ListView) result.findViewById(R.id.jlistdemo)).getAdapter().getItem(month);
	}

	/**
	 * Subtracts the non-month item 0: 241 items mean 240 months.
	 */
	static int months(Activity result) {
		return ((ListView) result.findViewById(R.id.jlistdemo)).getAdapter().getCount() - 1;
	}

	static void assertPaidOff(Activity result) {
		// The last row's remaining principal must be within 0.01 of zero.
		assertEquals(0, Double.parseDouble(row(result, months(result)).get("sybenjin")), 0.01);
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static Fragment_main secondTab() {
		Fragment_main main = start(true);
		// btn_ke2 switches to the combined loan form before any of its fields are looked up.
		main.findViewById(R.id.btn_ke2).performClick();
		idle();
		return main;
	}

	@Test
	public void singleLoanOpensTheEqualInstalmentSchedule() {
		Fragment_main main = start(true);
		// Spinner3 index 6 applies no discount, leaving the base rate 4.9.
		select(main, R.id.Spinner3, 6);
		assertEquals("4.9", text(main, R.id.zidingyililv));
		type(main, R.id.jine, "100000");
		Activity result = calculate(main, JieGuo.class);
		assertEquals("等额本息-商业贷款", text(result, R.id.jyuxi));
		assertEquals("100000", text(result, R.id.display1));
		assertEquals("157066.57", text(result, R.id.display2));
		assertEquals("57066.57", text(result, R.id.display3));
		assertEquals("240期", text(result, R.id.display4));
		assertEquals("654.44元", text(result, R.id.display5));
		assertEquals(240, months(result));
		// Month 1 worked: 100000 × 4.9% / 12 = 408.33 interest, 654.44 − 408.33 = 246.11
		// principal, and 100000 − 246.11 = 99753.89 left.
		Map<String, String> first = row(result, 1);
		assertEquals("第1期", first.get("qishu"));
		assertEquals("654.44", first.get("yuehuankuan"));
		assertEquals("408.33", first.get("lixi"));
		assertEquals("246.11", first.get("benjin"));
		assertEquals("99753.89", first.get("sybenjin"));
		assertEquals("第240期", row(result, 240).get("qishu"));
		assertPaidOff(result);
	}

	@Test
	public void equalPrincipalScheduleHidesTheMonthlyPayment() {
		Fragment_main main = start(true);
		select(main, R.id.Spinner3, 6);
		select(main, R.id.Spinner2, 1);
		// Spinner6 index 9 picks a 10-year term, shown as 120 periods.
		select(main, R.id.Spinner6, 9);
		type(main, R.id.jine, "120000");
		Activity result = calculate(main, JieGuo.class);
		assertEquals("等额本金-商业贷款", text(result, R.id.jyuxi));
		assertEquals("120期", text(result, R.id.display4));
		// Total interest 29645 is 490 × (120 + 1) / 2, since the monthly interest falls by 490 /
		// 120 each month.
		assertEquals("149645.00", text(result, R.id.display2));
		assertEquals("29645.00", text(result, R.id.display3));
		assertFalse(shown(result, R.id.displayhuankuan));
		// Principal is 120000 / 120 = 1000 each month; month 1 interest is 120000 × 4.9% / 12 =
		// 490, and in month 120 only 1000 remains, giving 1000 + 4.08.
		assertEquals("1490.00", row(result, 1).get("yuehuankuan"));
		assertEquals("490.00", row(result, 1).get("lixi"));
		assertEquals("1000.00", row(result, 1).get("benjin"));
		assertEquals("1004.08", row(result, 120).get("yuehuankuan"));
		assertPaidOff(result);
	}

	@Test
	public void fundLoansTakeTheFundTitles() {
		Fragment_main main = start(true);
		// Spinner1 index 1 switches to a fund loan, which changes the title's second half;
		// Spinner2 index 1 then switches the method.
		select(main, R.id.Spinner1, 1);
		type(main, R.id.jine, "50000");
		assertEquals("等额本息-公积金贷款", text(calculate(main, JieGuo.class), R.id.jyuxi));
		select(main, R.id.Spinner2, 1);
		assertEquals("等额本金-公积金贷款", text(calculate(main, JieGuo.class), R.id.jyuxi));
	}

	@Test
	public void suggestedRateFollowsTermDiscountAndHouse() {
		// With these base rates and Spinner6 index i meaning year i + 1, year 1 uses 2, years 2 to
		// 3 use 3, years 4 to 5 use 4 and year 6 uses 5.
		LoanConfig.commercialRates = new float[] { 5f, 4f, 3f, 2f, 1f };
		Fragment_main main = start(true);
		select(main, R.id.Spinner3, 6);
		String[] byYear = { "2.0", "3.0", "3.0", "4.0", "4.0", "5.0" };
		for (int i = 0; i < byYear.length; i++) {
			select(main, R.id.Spinner6, i);
			assertEquals("year " + (i + 1), byYear[i], text(main, R.id.zidingyililv));
		}
		// Discount index 0 on the year-6 rate: 5.0 × 0.7 = 3.5.
		select(main, R.id.Spinner3, 0);
		assertEquals("3.5", text(main, R.id.zidingyililv));
		assertTrue(shown(main, R.id.lilvlayout));
		assertFalse(shown(main, R.id.dijitao));

		// Fund loans hide the discount row and show the house-number row, starting at 3.25 for the
		// year-6 term.
		select(main, R.id.Spinner1, 1);
		assertFalse(shown(main, R.id.lilvlayout));
		assertTrue(shown(main, R.id.dijitao));
		assertEquals("3.25", text(main, R.id.zidingyililv));
		// A second house raises the fund rate by a tenth: 3.25 × 1.1 = 3.575, and on the year-5
		// term 2.75 × 1.1 = 3.025; back on the first house it is 2.75.
		select(main, R.id.Spinner5, 1);
		assertEquals("3.575", text(main, R.id.zidingyililv));
		select(main, R.id.Spinner6, 4);
		assertEquals("3.025", text(main, R.id.zidingyililv));
		select(main, R.id.Spinner5, 0);
		assertEquals("2.75", text(main, R.id.zidingyililv));
	}

	@Test
	public void customRateTypeEnablesTheFieldAndHidesTheDiscount() {
		Fragment_main main = start(true);
		assertFalse(main.findViewById(R.id.zidingyililv).isEnabled());
		// Spinner4 index 1 is the custom rate type; it also hides the discount row.
		select(main, R.id.Spinner4, 1);
		assertTrue(main.findViewById(R.id.zidingyililv).isEnabled());
		assertFalse(shown(main, R.id.lilvlayout));
		type(main, R.id.zidingyililv, "6");
		type(main, R.id.jine, "100000");
		// 6% over the default 240 months is 0.5% a month on 100000, giving 716.43 per month.
		assertEquals("716.43元", text(calculate(main, JieGuo.class), R.id.display5));
		select(main, R.id.Spinner4, 0);
		assertFalse(main.findViewById(R.id.zidingyililv).isEnabled());
		assertTrue(shown(main, R.id.lilvlayout));
	}

	@Test
	public void singleLoanAsksForTheMissingInput() {
		Fragment_main main = start(true);
		main.findViewById(R.id.button).performClick();
		assertEquals("请输入贷款总金额", dialogMessage());
		select(main, R.id.Spinner4, 1);
		// Clearing the field makes the custom-rate check fire once the amount is present; a lone
		// "." is rejected the same way.
		type(main, R.id.zidingyililv, "");
		type(main, R.id.jine, "100000");
		main.findViewById(R.id.button).performClick();
		assertEquals("请输入自定义利率", dialogMessage());
		type(main, R.id.zidingyililv, ".");
		main.findViewById(R.id.button).performClick();
		assertEquals("请输入自定义利率", dialogMessage());
		// None of the rejected clicks started a result screen.
		assertEquals(null, nextStarted());
	}

	@Test
	public void combinedLoanOpensTheCombinedSchedule() {
		Fragment_main main = secondTab();
		assertEquals("4.9", text(main, R.id.shangyelilv));
		assertEquals("3.25", text(main, R.id.gongjijinlilv));
		type(main, R.id.shangyejine, "100000");
		type(main, R.id.gongjijinjine, "50000");
		Activity result = calculate(main, Page_JieGuoZuHe.class);
		assertEquals("等额本息", text(result, R.id.jyuxi));
		assertEquals("150000", text(result, R.id.display1));
		assertEquals("225130.06", text(result, R.id.display2));
		assertEquals("75130.06", text(result, R.id.display3));
		assertEquals("240期", text(result, R.id.display4));
		assertEquals("938.04元", text(result, R.id.display5));
		// Month 1 interest adds both parts, 408.33 commercial plus 50000 × 3.25% / 12 = 135.42
		// fund, giving 543.75; the payment 938.04 is 654.44 + 283.60, leaving 394.29 principal.
		assertEquals("543.75", row(result, 1).get("lixi"));
		assertEquals("394.29", row(result, 1).get("benjin"));
		assertEquals(240, months(result));
		assertPaidOff(result);
	}

	@Test
	public void combinedEqualPrincipalScheduleHidesTheMonthlyPayment() {
		Fragment_main main = secondTab();
		select(main, R.id.Spinner2, 1);
		type(main, R.id.shangyejine, "100000");
		type(main, R.id.gongjijinjine, "50000");
		Activity result = calculate(main, Page_JieGuoZuHe.class);
		assertEquals("等额本金", text(result, R.id.jyuxi));
		// In this mode the total shows two decimals, unlike the equal-instalment screen.
		assertEquals("150000.00", text(result, R.id.display1));
		assertFalse(shown(result, R.id.displayhuankuan));
		// 150000 / 240 = 625 principal plus the 543.75 first-month interest.
		assertEquals("1168.75", row(result, 1).get("yuehuankuan"));
		assertEquals("240期", text(result, R.id.display4));
		assertPaidOff(result);
	}

	@Test
	public void combinedRatesFollowTermDiscountAndHouse() {
		LoanConfig.commercialRates = new float[] { 5f, 4f, 3f, 2f, 1f };
		Fragment_main main = secondTab();
		String[] byYear = { "2.0", "3.0", "3.0", "4.0", "4.0", "5.0" };
		// The fund rate is 2.75 up to year 5 and 3.25 for year 6, while the commercial rate steps
		// as on the single form.
		String[] fundByYear = { "2.75", "2.75", "2.75", "2.75", "2.75", "3.25" };
		for (int i = 0; i < byYear.length; i++) {
			select(main, R.id.Spinner6, i);
			assertEquals(byYear[i], text(main, R.id.shangyelilv));
			assertEquals(fundByYear[i], text(main, R.id.gongjijinlilv));
		}
		// Discount index 0 touches only the commercial rate (5.0 × 0.7); house index 1 raises only
		// the fund rate.
		select(main, R.id.Spinner3, 0);
		assertEquals("3.5", text(main, R.id.shangyelilv));
		select(main, R.id.Spinner5, 1);
		assertEquals("3.575", text(main, R.id.gongjijinlilv));
	}

	@Test
	public void combinedLoanAsksForEachMissingAmountAndRate() {
		Fragment_main main = secondTab();
		main.findViewById(R.id.button).performClick();
		// Checks run in order: commercial amount, then fund amount, then rate, each stopping with
		// its own message.
		assertEquals("请输入商业贷款总金额", dialogMessage());
		type(main, R.id.shangyejine, "100000");
		main.findViewById(R.id.button).performClick();
		assertEquals("请输入公积金贷款总金额", dialogMessage());
		type(main, R.id.gongjijinjine, "50000");
		type(main, R.id.gongjijinlilv, "");
		main.findViewById(R.id.button).performClick();
		assertEquals("请输入贷款利率", dialogMessage());
		assertEquals(null, nextStarted());
	}
}
