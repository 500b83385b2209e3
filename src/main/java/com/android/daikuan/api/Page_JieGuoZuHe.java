/*
 * Shows the repayment schedule for a loan split into a commercial part and a provident-fund part,
 * each with its own monthly rate from LoanConfig. onCreate reads the two amounts, the term and the
 * repayment type from LoanConfig, works out both parts month by month in parallel, and sums them
 * into one row per month. Each row is a map whose keys the SimpleAdapter binds to the line layout.
 * The totals go into the list header, which also holds the BannerAdLoader's container.
 */
package com.android.daikuan.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solnerel.myadview.BannerAdLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Page_JieGuoZuHe extends Activity {

	// 按什么偿还
	String repaymentTypeLabel;

	private ListView resultListView = null;
	private TextView titleView, amountView, totalRepayView, interestView,
			periodView, monthlyPaymentView;

	ListView unusedListView;
	LinearLayout container;
	String unusedText;
	Double monthlyPayment, fundMonthlyPayment, accruedInterest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jieguo);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// "#.00" always shows two decimals but no leading zero, so 0.5 prints as ".50".
		DecimalFormat df = new DecimalFormat("#.00");
		Double totalMonthlyPayment = 0.0, totalFundPayment = 0.0;

		resultListView = (ListView) findViewById(R.id.jlistdemo);
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();

		// header
		View view = getLayoutInflater().inflate(R.layout.jieguoheader, null);
		// The header is added before setAdapter, which older Android releases require; the totals
		// and the banner scroll with the rows.
		resultListView.addHeaderView(view);

		LinearLayout myadview = (LinearLayout) view
				.findViewById(R.id.myadview);
		BannerAdLoader bannerAdLoader = new BannerAdLoader(this, myadview,
				R.drawable.banner12);
		// The banner address joins LoanConfig.baseUrl with dataVersion, and the loader fills the
		// header's myadview container.
		bannerAdLoader.execute(new String[] { LoanConfig.baseUrl
				+ "zydata/adinfo/BANNERad" + LoanConfig.dataVersion + ".htm" });

		titleView = (TextView) findViewById(R.id.jyuxi);

		amountView = (TextView) view.findViewById(R.id.display1);
		totalRepayView = (TextView) view.findViewById(R.id.display2);
		interestView = (TextView) view.findViewById(R.id.display3);
		periodView = (TextView) view.findViewById(R.id.display4);
		monthlyPaymentView = (TextView) view.findViewById(R.id.display5);
		LinearLayout displayhuankuanLayout = (LinearLayout) findViewById(R.id.displayhuankuan);

		// data
		String amount = LoanConfig.commercialAmount;
		String fundAmount = LoanConfig.fundAmount;

		Double repaymentMonths = new Double(LoanConfig.loanYears);
		// parseDouble throws on a null or non-numeric amount, and the later Integer.parseInt calls
		// also need both amounts to be whole-number strings.
		Double amountDouble = Double.parseDouble(amount);
		Double fundAmountDouble = Double.parseDouble(fundAmount);
		Double monthlyInterestRate = LoanConfig.commercialMonthlyRate;
		Double fundMonthlyInterestRate = LoanConfig.fundMonthlyRate;
		// Remaining balance of both parts together; each month subtracts both principal shares, so
		// it ends near 0 after the last period.
		Double currentAmount = amountDouble;
		currentAmount += fundAmountDouble;

		int i = 1;

		// Type 0 is equal installments, with one fixed payment M = P·r·(1+r)^n / ((1+r)^n − 1) per
		// part. Example: P = 100000, r = 0.004 and n = 240 give (1.004)^240 ≈ 2.6067, so M ≈
		// 100000 × 0.004 × 2.6067 / 1.6067 ≈ 648.96.
		if (LoanConfig.repaymentType == 0) {
			repaymentMonths *= 12;
			// 计算每月还款额
			monthlyPayment = amountDouble
					* monthlyInterestRate
					* Math.pow(1 + monthlyInterestRate, repaymentMonths)
					/ (Math.pow(1 + monthlyInterestRate, repaymentMonths) - 1);

			fundMonthlyPayment = fundAmountDouble
					* fundMonthlyInterestRate
					* Math.pow(1 + fundMonthlyInterestRate, repaymentMonths)
					/ (Math.pow(1 + fundMonthlyInterestRate, repaymentMonths) - 1);

			Double totalMonthlyPayment0 = monthlyPayment * repaymentMonths;
			Double totalFundPayment0 = fundMonthlyPayment * repaymentMonths;
			// 回收本金
			while (i <= repaymentMonths.intValue()) {
				// 计算每月应还利息
				Double accruedInterest = amountDouble * monthlyInterestRate
						- monthlyPayment;
				// (P·r − M)(1+r)^(i−1) + M equals r times the balance left after i − 1 payments,
				// which is this month's interest; for i = 1 it is just P·r.
				accruedInterest = accruedInterest
						* Math.pow(1 + monthlyInterestRate, i - 1)
						+ monthlyPayment;

				Double fundAccruedInterest = fundAmountDouble
						* fundMonthlyInterestRate - fundMonthlyPayment;
				fundAccruedInterest = fundAccruedInterest
						* Math.pow(1 + fundMonthlyInterestRate, i - 1)
						+ fundMonthlyPayment;

				// 计算每月还款额中的本金
				Double repaymentPrincipal = monthlyPayment - accruedInterest;
				Double fundRepaymentPrincipal = fundMonthlyPayment
						- fundAccruedInterest;

				// 计算剩余本金
				currentAmount = currentAmount - repaymentPrincipal
						- fundRepaymentPrincipal;

				Map<String, String> m = new HashMap<String, String>();
				m.put("qishu", "第" + (i) + "期"); // 期数
				m.put("yuehuankuan",
						df.format(monthlyPayment + fundMonthlyPayment)); // 月还款额
				m.put("lixi",
						df.format(accruedInterest + fundAccruedInterest));// 月利息
				m.put("benjin",
						df.format(repaymentPrincipal + fundRepaymentPrincipal));// 月本金
				m.put("sybenjin", df.format(currentAmount));// 剩余本金

				resultList.add(m);
				i++;
			}

			// Interest is all payments over n months minus both principals.
			Double totalInterest = totalMonthlyPayment0 + totalFundPayment0
					- amountDouble - fundAmountDouble;
			// Here the amount shows as a plain integer sum, while the other branch formats it with
			// two decimals.
			amountView.setText("" + (Integer.parseInt(amount) + Integer.parseInt(fundAmount)));
			totalRepayView.setText(df.format(totalMonthlyPayment0
					+ totalFundPayment0));
			interestView.setText(df.format(totalInterest));
			periodView.setText(repaymentMonths.intValue() + "期");
			monthlyPaymentView.setText(df.format(monthlyPayment
					+ fundMonthlyPayment)
					+ "元");

			repaymentTypeLabel = "等额本息";
		} else {
			// Equal principal: each part repays P/n every month plus interest on the balance still
			// owed before this month's repayment, so payments fall over time. Example: 120000 over
			// 120 months repays 1000 a month, and at r = 0.004 month 1 pays 480 interest and month
			// 2 pays 476.
			repaymentMonths *= 12;
			Double repaymentPrincipal = amountDouble / repaymentMonths;
			Double fundRepaymentPrincipal = fundAmountDouble / repaymentMonths;
			Double remainingAmount = amountDouble;
			Double remainingFundAmount = fundAmountDouble;
			while (i <= repaymentMonths.intValue()) {
				Double accruedInterest = remainingAmount * monthlyInterestRate;
				Double fundAccruedInterest = remainingFundAmount
						* fundMonthlyInterestRate;
				// 每月还款额
				monthlyPayment = accruedInterest + repaymentPrincipal;
				fundMonthlyPayment = fundAccruedInterest
						+ fundRepaymentPrincipal;

				// 剩余本金
				remainingAmount = remainingAmount - repaymentPrincipal;
				remainingFundAmount = remainingFundAmount - fundRepaymentPrincipal;

				// Totals are summed only in this branch, since payments vary; both start at 0.0 at
				// the top of onCreate.
				totalMonthlyPayment += monthlyPayment;
				totalFundPayment += fundMonthlyPayment;

				Map<String, String> m = new HashMap<String, String>();
				m.put("qishu", "第" + (i) + "期");
				m.put("yuehuankuan",
						df.format(monthlyPayment + fundMonthlyPayment));
				m.put("lixi", df.format(accruedInterest + fundAccruedInterest));// 月利息
				m.put("benjin",
						df.format(fundRepaymentPrincipal + repaymentPrincipal));// 月本金
				m.put("sybenjin", df.format(remainingAmount + remainingFundAmount));// 剩余本金
				resultList.add(m);
				i++;
			}
			Double totalInterest = totalMonthlyPayment + totalFundPayment
					- amountDouble - fundAmountDouble;
			amountView.setText("" + df.format((Integer.parseInt(amount) + Integer
					.parseInt(fundAmount))));
			totalRepayView.setText(df
					.format(totalMonthlyPayment + totalFundPayment));
			interestView.setText(df.format(totalInterest));
			periodView.setText(repaymentMonths.intValue() + "期");
			// There is no fixed monthly payment here, so monthlyPaymentView is left unset and its row
			// is hidden.
			displayhuankuanLayout.setVisibility(View.GONE);
			repaymentTypeLabel = "等额本金";

		}

		titleView.setText(repaymentTypeLabel);

		// The from keys and the to ids pair up by position, so both arrays must keep the same
		// order and match the keys put in each row map.
		SimpleAdapter adapter = new SimpleAdapter(this, resultList,
				R.layout.line, new String[] { "qishu", "yuehuankuan", "lixi",
						"benjin", "sybenjin" }, new int[] { R.id.qishu,
						R.id.yuehuankuan, R.id.mlixi, R.id.mbenjin,
						R.id.sybenjin });
		resultListView.setAdapter(adapter);

		ImageButton backbtn = (ImageButton) findViewById(R.id.ImageButton_back);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				finish();
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		// Together with onResume below, reports this screen's pause and resume to the Umeng
		// analytics agent.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
