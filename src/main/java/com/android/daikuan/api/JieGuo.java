/*
 * Builds and shows a month-by-month repayment schedule from the loan values in LoanConfig: amount,
 * years, monthly rate, repayment type and loan type. repaymentType 0 uses equal monthly
 * installments; any other value uses equal principal with falling payments. Each row holds the
 * period, payment, interest, principal and remaining balance, bound through a SimpleAdapter.
 * Totals, the number of periods and a title naming the method and loan kind go into a list header,
 * which also hosts a banner loaded from under LoanConfig.baseUrl.
 */
package com.android.daikuan.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class JieGuo extends Activity {
    String rateTypeCode;
	/**
	 * Monthly payment; in equal-principal mode it ends up holding the last month's amount.
	 */
	Double monthlyPayment;
	Double principal;
	private ListView resultList = null;
	LinearLayout extraLayout;
	ListView spareListView;
    String loanTypeTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jieguo);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	// Formats with two decimals and no forced integer digit, so 1234.5 shows as 1234.50 and
    	// 0.5 shows as .50.
    	DecimalFormat df = new DecimalFormat("#.00");
    	resultList = (ListView) findViewById(R.id.jlistdemo);
		List<Map<String, String>> mData = new ArrayList<Map<String, String>>();	
        titleView = (TextView) findViewById(R.id.jyuxi);
		View viewheader =getLayoutInflater().inflate(R.layout.jieguoheader,null);	
	    // The header is added before setAdapter, which older ListView releases require.
	    resultList.addHeaderView(viewheader);
//------------载入广告模块--------------------------------
	    LinearLayout   myadview = (LinearLayout) viewheader.findViewById(R.id.myadview);
	    BannerAdLoader bannerAdLoader = new BannerAdLoader(this, myadview,R.drawable.banner12);
	    bannerAdLoader.execute(LoanConfig.baseUrl+"zydata/adinfo/BANNERad"+LoanConfig.dataVersion+".htm");
    //------------------------------------------------
        amountView = (TextView) viewheader.findViewById(R.id.display1);
        totalRepayView = (TextView) viewheader.findViewById(R.id.display2);
        interestView = (TextView) viewheader.findViewById(R.id.display3);
        periodView = (TextView) viewheader.findViewById(R.id.display4);
        monthlyPaymentView = (TextView) viewheader.findViewById(R.id.display5);
        LinearLayout zydisplaylay = (LinearLayout) findViewById(R.id.displayhuankuan);
      
		String sumdaikuan = LoanConfig.loanAmount;
		Double years = new Double(LoanConfig.loanYears);
		// loanAmount is stored as text, parsed here for the calculation, and shown back unchanged
		// in the header.
		Double amount =Double.parseDouble(sumdaikuan);     
		Double yuelilv = LoanConfig.customMonthlyRate;
		if(0 == LoanConfig.repaymentType) //等额本息
		{
		// Annuity payment M = P·r·(1+r)^n / ((1+r)^n − 1), with n = years·12. For example, P
		// 10000, r 0.01 and n 12 give (1.01)^12 ≈ 1.126825 and M ≈ 888.49.
		monthlyPayment =
			amount*yuelilv*Math.pow((1+yuelilv),years*12)/(Math.pow(1+yuelilv,years*12)-1);
		Double huankuanheji = monthlyPayment*(years*12);
		Double remaining = amount;
		int numberofmonth = (int)(years*12);
		for(int i = 1; i <= numberofmonth; i++)
		{
			// interest part of the i-th equal payment
			Double interest = (amount*yuelilv - monthlyPayment)*Math.pow((1+yuelilv),(i-1)) + monthlyPayment;
			// For i = 1 the interest above reduces to P·r. With the example numbers that is 100.00
			// interest and 788.49 principal, leaving 9211.51; the interest part then shrinks every
			// month.
			Double principalPart = monthlyPayment - interest;
			remaining = remaining - principalPart;
			Map<String, String> map = new HashMap<String, String>();
			map.put("qishu", "第"+i+"期");
			map.put("yuehuankuan", df.format(monthlyPayment));
			map.put("lixi", df.format(interest));
			
			map.put("benjin", df.format(principalPart));
			map.put("sybenjin", df.format(remaining));
			mData.add(map);
		}
		// Total interest is total repaid minus principal, e.g. 12 × 888.49 − 10000 ≈ 661.85.
		Double  totalInterest = huankuanheji - Double.parseDouble(sumdaikuan);
		amountView.setText(""+sumdaikuan);
		totalRepayView.setText(df.format(huankuanheji));
		interestView.setText( df.format(totalInterest));
		periodView.setText(numberofmonth+"期");
		monthlyPaymentView.setText(df.format(monthlyPayment)+"元");
		// loanType 0 titles the schedule as a commercial loan; any other value titles it as a
		// housing-fund loan.
		if(LoanConfig.loanType==0)
			loanTypeTitle = "等额本息-商业贷款";
		else loanTypeTitle = "等额本息-公积金贷款";
		}
		else //等额本金
		{
			int numberofmonth = (int)(years*12);
			// Equal principal repays the same P/n each month plus interest on the balance still
			// owed. For example, with P 12000, r 0.01 and n 12, month 1 pays 1000 + 120 = 1120 and
			// month 2 pays 1000 + 110 = 1110.
			Double monthlyPrincipal = amount/(years*12);
			Double remaining = amount;
			Double totalpayment = 0.0;
			for(int i = 1; i <= numberofmonth; i++)
			{
				Double interest = remaining*yuelilv;
				monthlyPayment = interest+monthlyPrincipal;
				remaining = remaining - monthlyPrincipal;
				totalpayment = totalpayment+monthlyPayment;
				Map<String, String> map = new HashMap<String, String>();
				map.put("qishu", "第"+i+"期");
				map.put("yuehuankuan", df.format(monthlyPayment));
				map.put("lixi", df.format(interest));
				map.put("benjin", df.format(monthlyPrincipal));
				map.put("sybenjin", df.format(remaining));
				mData.add(map);
				
			}
			Double  totalInterest = totalpayment - Double.parseDouble(sumdaikuan);
			amountView.setText(""+sumdaikuan);
			totalRepayView.setText(df.format(totalpayment));
			interestView.setText( df.format(totalInterest));
			periodView.setText(numberofmonth+"期");
			// The single monthly-payment row is hidden because the payment differs every month in
			// this mode.
			zydisplaylay.setVisibility(View.GONE);
			if(LoanConfig.loanType==0)
				loanTypeTitle = "等额本金-商业贷款";
			else loanTypeTitle = "等额本金-公积金贷款";
		}
        titleView.setText(loanTypeTitle);
		
		// Keys and view ids pair up by position: qishu→qishu, yuehuankuan→yuehuankuan, lixi→mlixi,
		// benjin→mbenjin, sybenjin→sybenjin.
		SimpleAdapter mAdapter = new SimpleAdapter(this, mData, R.layout.line,
				new String[] {
				"qishu","yuehuankuan",
				"lixi","benjin","sybenjin"}, 
				new int[] {R.id.qishu,R.id.yuehuankuan
						,R.id.mlixi,R.id.mbenjin,R.id.sybenjin});
        resultList.setAdapter(mAdapter);	
     
	   ImageButton backbtn= (ImageButton)findViewById(R.id.ImageButton_back);
	    backbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				JieGuo.this.overridePendingTransition(  android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			    JieGuo.this.finish();
			}  	
	    });
	    
	}
	private TextView interestView;
	private TextView amountView;
	private TextView titleView;
	private TextView totalRepayView;
	private TextView periodView;
	private TextView monthlyPaymentView;
	
	/**
	 * Paired with onResume to close and reopen the analytics session for this screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
