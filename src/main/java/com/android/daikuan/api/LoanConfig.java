/*
 * Static, process-wide loan settings shared between screens: the calculator writes the user's
 * choices here and the result screen reads them back, alongside annual rate tables in percent.
 */
package com.android.daikuan.api;

public class LoanConfig {
	public static String baseUrl = "http://loancalc.example/";

	public static String dataVersion = "3";
	public static String rateNotice = "央行2015年10月24日发布";
	static int loanType;
	static int repaymentType;
	static int rateType;
	static int houseType;
	static float discountRate = 0.7f;
	static String loanAmount;
	static int loanYears;
	static String customRate;

	static String commercialAmount;
	static String fundAmount;

	public static String city = "北京";
	public static float cityFactor = 1.0f;
	public static float density;

	/**
	 * updateRate picks commercialRates by term, from index 0 for over five years down to 4 for
	 * half a year or less; fundRates[1] covers five years or less.
	 */
	public static float[] commercialRates = { 4.9f, 4.75f, 4.75f, 4.35f, 4.35f };
	public static float[] fundRates = { 3.25f, 2.75f };

	/**
	 * Monthly rates as fractions; the initial values hold until reassigned.
	 */
	static Double commercialMonthlyRate = 0.5, fundMonthlyRate = 0.5,
			customMonthlyRate = 0.05;

}
