/*
 * Builds the loan calculator form and keeps its state in LoanConfig's static fields rather than in
 * the fragment. Each spinner listener stores its position or mapped value there and calls
 * updateRate, which reads LoanConfig back, picks an annual rate from the fixed tables and writes
 * it into the rate field. The calculate button copies the typed amount and rate into LoanConfig,
 * checks them and starts JieGuo with an Intent that carries no extras, so the values travel only
 * through LoanConfig.
 */
package com.android.daikuan.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.Calendar;

public class LoanCalculatorFragment extends Fragment {

	private View rootView;
	int loanMode;

	Double totalInterest;
	ImageButton calcButton;

	final int codeOne = 256;
	final int codeTwo = 257;
	final int codeThree = 258;
	final int codeFour = 259;
	int defaultHouseType = 1;

	/**
	 * A label's position is the value stored in LoanConfig: loanTypes 0 selects the commercial
	 * table in updateRate and 1 the fund table, repaymentMethods 0 and 1 become repaymentType, and
	 * rateOptions 1 means the user types the rate.
	 */
	private static final String[] loanTypes = { "商业贷款", "公积金贷款" };
	private static final String[] repaymentMethods = { "等额本息", "等额本金" };
	private static final String[] rateOptions = { "系统利率", "自定义" };
	private static final String[] houseOptions = { "首套房", "二套房1.1倍" };
	private static final String[] discountOptions = { "7折利率", "75折利率", "8折利率",
			"85折利率", "9折利率", "95折利率", "基准利率（1.0）", "第二套房（1.1）", "其他上浮（1.05）",
			"其他上浮（1.15）", "其他上浮（1.2）" };
	/**
	 * Parallel to discountOptions and indexed by the same spinner position, so both arrays must
	 * keep the same length and order; 1.1 sits before 1.05 to match its label.
	 */
	private static final float[] discountValues = { 0.7f, 0.75f, 0.8f, 0.85f,
			0.9f, 0.95f, 1.0f, 1.1f, 1.05f, 1.15f, 1.2f };

	private static final String[] yearOptions = { "1年", "2年", "3年", "4年", "5年",
			"6年", "7年", "8年", "9年", "10年", "11年", "12年", "13年", "14年", "15年",
			"16年", "17年", "18年", "19年", "20年", "21年", "22年", "23年", "24年",
			"25年", "26年", "27年", "28年", "29年", "30年" };

	private Spinner loanTypeSpinner;
	private Spinner repaymentSpinner;
	private Spinner discountSpinner;
	private Spinner rateTypeSpinner;
	private Spinner houseSpinner;
	private Spinner yearSpinner;

	private ArrayAdapter<String> loanTypeAdapter;
	private ArrayAdapter<String> repaymentAdapter;
	private ArrayAdapter<String> discountAdapter;
	private ArrayAdapter<String> rateTypeAdapter;
	private ArrayAdapter<String> houseAdapter;
	private ArrayAdapter<String> yearAdapter;
	EditText customRateInput;

	private LinearLayout secondHouseLayout;
	private LinearLayout rateLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.page_ke1, null);

		TextView t = (TextView) rootView.findViewById(R.id.rate_word1);
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the + 1, so the note names the current month.
		t.setText("注：采用"+c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1)
				+ "月最新贷款利率(" + LoanConfig.rateNotice + ")");

		loanTypeSpinner = (Spinner) rootView.findViewById(R.id.Spinner1);
		repaymentSpinner = (Spinner) rootView.findViewById(R.id.Spinner2);
		discountSpinner = (Spinner) rootView.findViewById(R.id.Spinner3);
		rateTypeSpinner = (Spinner) rootView.findViewById(R.id.Spinner4);
		houseSpinner = (Spinner) rootView.findViewById(R.id.Spinner5);
		yearSpinner = (Spinner) rootView.findViewById(R.id.Spinner6);
		customRateInput = (EditText) rootView.findViewById(R.id.zidingyililv);
		rateLayout = (LinearLayout) rootView.findViewById(R.id.lilvlayout);

		secondHouseLayout = (LinearLayout) rootView.findViewById(R.id.dijitao);
		// Shown only for fund loans, the only type whose rate updateRate scales by houseType.
		secondHouseLayout.setVisibility(View.GONE);

		// 加载 spinner选项
		loanTypeAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, loanTypes);

		repaymentAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, repaymentMethods);

		discountAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, discountOptions);

		rateTypeAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, rateOptions);

		houseAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, houseOptions);

		yearAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, yearOptions);

		// 设置下拉列表的风格
		loanTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		repaymentAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		discountAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		rateTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		houseAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		yearAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter添加到spinner中
		loanTypeSpinner.setAdapter(loanTypeAdapter);
		repaymentSpinner.setAdapter(repaymentAdapter);
		discountSpinner.setAdapter(discountAdapter);
		rateTypeSpinner.setAdapter(rateTypeAdapter);
		houseSpinner.setAdapter(houseAdapter);
		yearSpinner.setAdapter(yearAdapter);

		// Position 5 is the 0.95 multiplier and 19 is 20 years; spinners also report their initial
		// selection, so these defaults reach LoanConfig through the listeners below.
		discountSpinner.setSelection(5);
		yearSpinner.setSelection(19);// 默认

		loanTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			/* 选项选中时候调用方法 */
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setVisibility(View.VISIBLE);

				LoanConfig.loanType = position;
				// Fund loans hide rateLayout and show secondHouseLayout, matching updateRate,
				// which applies the discount only to commercial loans.
				if (position == 1) {
					rateLayout.setVisibility(View.GONE);
					secondHouseLayout.setVisibility(View.VISIBLE);
				} else {
					rateLayout.setVisibility(View.VISIBLE);
					secondHouseLayout.setVisibility(View.GONE);
				}
				updateRate();
			}

			public void onNothingSelected(AdapterView<?> parent) {
				LoanConfig.loanType = 0;
			}
		});

		repaymentSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					/* 选项选中时候调用方法 */
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						parent.setVisibility(View.VISIBLE);

						LoanConfig.repaymentType = position;
						updateRate();
					}

					public void onNothingSelected(AdapterView<?> parent) {
						LoanConfig.repaymentType = 0;
					}
				});

		discountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			/* 选项选中时候调用方法 */
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setVisibility(View.VISIBLE);

				LoanConfig.discountRate = discountValues[position];
				updateRate();
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// With nothing selected this falls back to index 0, the 0.7 multiplier.
				LoanConfig.discountRate = discountValues[0];
			}
		});

		rateTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					/* 选项选中时候调用方法 */
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						parent.setVisibility(View.VISIBLE);
						// The system rate locks the field so it only shows updateRate's output,
						// and rateLayout comes back for commercial loans only; custom hides
						// rateLayout and unlocks the field. updateRate runs either way, so any
						// spinner change overwrites a typed rate.
						if (position == 0) {
							customRateInput.setEnabled(false);
							if (LoanConfig.loanType == 0) {
								rateLayout.setVisibility(View.VISIBLE);
							}
						} else {
							rateLayout.setVisibility(View.GONE);
							customRateInput.setEnabled(true);
						}
						LoanConfig.rateType = position;
						updateRate();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		houseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			/* 选项选中时候调用方法 */
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setVisibility(View.VISIBLE);

				LoanConfig.houseType = position;
				updateRate();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			/* 选项选中时候调用方法 */
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position p means p + 1 years, so loanYears ranges from 1 to 30.
				LoanConfig.loanYears = position + 1;
				updateRate();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		final ImageButton button = (ImageButton) rootView
				.findViewById(R.id.button);
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Swaps the image while a finger is down; returning false leaves the event
				// unconsumed, so the click listener still fires.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button.setImageResource(R.drawable.jisuan_press);
				} else {
					button.setImageResource(R.drawable.jisuan);
				}
				return false;
			}
		});

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EditText jine = (EditText) rootView.findViewById(R.id.jine);
				customRateInput = (EditText) rootView
						.findViewById(R.id.zidingyililv);

				String loanAmount = jine.getText().toString();
				LoanConfig.loanAmount = loanAmount;
				// With the system rate chosen, this text is updateRate's output, so
				// customMonthlyRate then follows the system rate too.
				LoanConfig.customRate = customRateInput.getText().toString();
				// 空的自定义利率交给下面的提示处理
				if (!TextUtils.isEmpty(LoanConfig.customRate)) {
					// Converts an annual percentage to a monthly fraction: 4.9 gives 0.049/12 ≈
					// 0.004083. Non-numeric text such as "." counts as empty.
					try {
						LoanConfig.customMonthlyRate = Double.valueOf(customRateInput
								.getText().toString()) / 100 / 12;
					} catch (NumberFormatException e) {
						// Unparseable text becomes the empty case, so with a custom rate selected
						// the prompt below shows instead of an exception.
						LoanConfig.customRate = "";
					}
				}

				if (TextUtils.isEmpty(loanAmount)) {
					AlertDialog dg = new AlertDialog.Builder(getActivity())
							.setTitle("友情小提示")
							.setMessage("请输入贷款总金额")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
										}
									}).create();
					dg.show();
				} else if (LoanConfig.rateType == 1
						&& TextUtils.isEmpty(LoanConfig.customRate)) {
					AlertDialog dg = new AlertDialog.Builder(getActivity())
							.setTitle("友情小提示")
							.setMessage("请输入自定义利率")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
										}
									}).create();
					dg.show();
				} else {
					Intent intent = new Intent(getActivity(), JieGuo.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}

		});

		return rootView;
	}

	public void showToast(String text) {

		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	// 刷新利率
	void updateRate() {

		// Runs on every spinner change. Commercial loans take the term band's rate times the
		// discount; fund loans take the band's fund rate, times 1.1 when houseType is not 0.
		// Example: a commercial loan over 20 years with discount 0.95 lands in the longest band,
		// giving 0.95 × 4.9 = 4.655.
		BigDecimal customRate;

		float years = LoanConfig.loanYears;
		// Float.toString keeps 0.95f as exactly "0.95" instead of the float's binary expansion, so
		// the product carries the expected digits.
		BigDecimal discountRateBd = new BigDecimal(
				Float.toString(LoanConfig.discountRate));

		// 如果是商业贷款
		if (LoanConfig.loanType == 0) {
			// Bands: up to 0.5 year uses index 4, up to 1 uses index 3, up to 3 uses index 2, up
			// to 5 uses index 1, and anything longer uses index 0. A loanYears of 0 fails every
			// test and lands in the last branch.
			if (years > 0 && years <= 0.5) {
				customRate = discountRateBd.multiply(new BigDecimal(""
						+ LoanConfig.commercialRates[4]));
			} else if (years > 0.5 && years <= 1) {
				customRate = discountRateBd.multiply(new BigDecimal(""
						+ LoanConfig.commercialRates[3]));
			} else if (years > 1 && years <= 3) {
				customRate = discountRateBd.multiply(new BigDecimal(""
						+ LoanConfig.commercialRates[2]));
			} else if (years > 3 && years <= 5) {
				customRate = discountRateBd.multiply(new BigDecimal(""
						+ LoanConfig.commercialRates[1]));
			} else {
				customRate = discountRateBd.multiply(new BigDecimal(""
						+ LoanConfig.commercialRates[0]));
			}
			// 如果是公积金贷款
		} else if (years > 0 && years <= 5) {
			// Five years or less uses fundRates[1] and longer terms use fundRates[0]; for example,
			// a non-first house over 20 years gives 3.25 × 1.1 = 3.575.
			customRate = new BigDecimal("" + LoanConfig.fundRates[1]);
			if (LoanConfig.houseType != 0)
				customRate = customRate.multiply(new BigDecimal("1.1"));
		} else {
			customRate = new BigDecimal("" + LoanConfig.fundRates[0]);
			if (LoanConfig.houseType != 0)
				customRate = customRate.multiply(new BigDecimal("1.1"));
		}

		// The calculate button later parses this text as the rate, so the figure shown is the one
		// used.
		customRateInput.setText("" + customRate.floatValue());
	}

	/**
	 * 替换所有
	 */
	public static String replaceAll(String original, String key, String value) {
		// Replaces each non-overlapping occurrence of key from left to right. Trace for ("a-b-c",
		// "-", "+"): a match at 1 appends "a+" and moves to 2, one at 3 appends "b+" and moves to
		// 4, then the tail "c" gives "a+b+c".
		StringBuffer result = new StringBuffer();
		// 查询拷贝字符串
		int fromindex = 0;
		// 保存匹配的字符索引值
		int searchindex = fromindex;
		// Jumping past the whole match keeps replacements from overlapping: "aaa" with key "aa"
		// replaces only the first pair and leaves the final "a".
		while ((searchindex = original.indexOf(key, fromindex)) != -1) {
			result.append(original.substring(fromindex, searchindex)).append(
					value);
			// 移动起始位置
			fromindex = key.length() + searchindex;
		}
		// 最后一个替换点之后的字符
		if (fromindex < original.length())
			result.append(original.substring(fromindex));
		return result.toString();
	}
}
