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
    	DecimalFormat df = new DecimalFormat("#.00");
    	resultList = (ListView) findViewById(R.id.jlistdemo);
		List<Map<String, String>> mData = new ArrayList<Map<String, String>>();	
        jyuxi = (TextView) findViewById(R.id.jyuxi);
		View viewheader =getLayoutInflater().inflate(R.layout.jieguoheader,null);	
	    resultList.addHeaderView(viewheader);
//------------载入广告模块--------------------------------
	    LinearLayout   layin = (LinearLayout) viewheader.findViewById(R.id.myadview);
	    BannerAdLoader abl = new BannerAdLoader(this, layin,R.drawable.banner12);
	    abl.execute(LoanConfig.baseUrl+"zydata/adinfo/BANNERad"+LoanConfig.dataVersion+".htm");
    //------------------------------------------------
        jyegongjijin = (TextView) viewheader.findViewById(R.id.display1);
        jyehuankuan = (TextView) viewheader.findViewById(R.id.display2);
        jyeaxixi = (TextView) viewheader.findViewById(R.id.display3);
        jhuankuanqishu = (TextView) viewheader.findViewById(R.id.display4);
        jyuegongjijinhuankuan = (TextView) viewheader.findViewById(R.id.display5);
        LinearLayout zydisplaylay = (LinearLayout) findViewById(R.id.displayhuankuan);
      
		String sumdaikuan = LoanConfig.loanAmount;
		Double duishu = new Double(LoanConfig.loanYears);
		Double sd =Double.parseDouble(sumdaikuan);     
		Double yuelilv = LoanConfig.customMonthlyRate;
		if(0 == LoanConfig.repaymentType) //等额本息
		{
		monthlyPayment =
			sd*yuelilv*Math.pow((1+yuelilv),duishu*12)/(Math.pow(1+yuelilv,duishu*12)-1);
		Double huankuanheji = monthlyPayment*(duishu*12);
		Double bjtmp = sd;
		int numberofmonth = (int)(duishu*12);
		for(int i = 1; i <= numberofmonth; i++)
		{
			// interest part of the i-th equal payment
			Double hkll = (sd*yuelilv - monthlyPayment)*Math.pow((1+yuelilv),(i-1)) + monthlyPayment;
			Double hsetemp = monthlyPayment - hkll;
			bjtmp = bjtmp - hsetemp;
			Map<String, String> map = new HashMap<String, String>();
			map.put("qishu", "第"+i+"期");
			map.put("yuehuankuan", df.format(monthlyPayment));
			map.put("lixi", df.format(hkll));
			
			map.put("benjin", df.format(hsetemp));
			map.put("sybenjin", df.format(bjtmp));
			mData.add(map);
		}
		Double  gongjijinye = huankuanheji - Double.parseDouble(sumdaikuan);
		jyegongjijin.setText(""+sumdaikuan);
		jyehuankuan.setText(df.format(huankuanheji));
		jyeaxixi.setText( df.format(gongjijinye));
		jhuankuanqishu.setText(numberofmonth+"期");
		jyuegongjijinhuankuan.setText(df.format(monthlyPayment)+"元");
		if(LoanConfig.loanType==0)
			loanTypeTitle = "等额本息-商业贷款";
		else loanTypeTitle = "等额本息-公积金贷款";
		}
		else //等额本金
		{
			int numberofmonth = (int)(duishu*12);
			Double acc = sd/(duishu*12);
			Double bjtmp = sd;
			Double totalpayment = 0.0;
			for(int i = 1; i <= numberofmonth; i++)
			{
				Double interest = bjtmp*yuelilv;
				monthlyPayment = interest+acc;
				bjtmp = bjtmp - acc;
				totalpayment = totalpayment+monthlyPayment;
				Map<String, String> map = new HashMap<String, String>();
				map.put("qishu", "第"+i+"期");
				map.put("yuehuankuan", df.format(monthlyPayment));
				map.put("lixi", df.format(interest));
				map.put("benjin", df.format(acc));
				map.put("sybenjin", df.format(bjtmp));
				mData.add(map);
				
			}
			Double  gongjijinye = totalpayment - Double.parseDouble(sumdaikuan);
			jyegongjijin.setText(""+sumdaikuan);
			jyehuankuan.setText(df.format(totalpayment));
			jyeaxixi.setText( df.format(gongjijinye));
			jhuankuanqishu.setText(numberofmonth+"期");
			zydisplaylay.setVisibility(View.GONE);
			if(LoanConfig.loanType==0)
				loanTypeTitle = "等额本金-商业贷款";
			else loanTypeTitle = "等额本金-公积金贷款";
		}
        jyuxi.setText(loanTypeTitle);
		
		SimpleAdapter mAdapter = new SimpleAdapter(this, mData, R.layout.line,
				new String[] {
				"qishu","yuehuankuan",
				"lixi","benjin","sybenjin"}, 
				new int[] {R.id.qishu,R.id.yuehuankuan
						,R.id.mlixi,R.id.mbenjin,R.id.sybenjin});
        resultList.setAdapter(mAdapter);	
     
	   ImageButton abb= (ImageButton)findViewById(R.id.ImageButton_back);
	    abb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				JieGuo.this.overridePendingTransition(  android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			    JieGuo.this.finish();
			}  	
	    });
	    
	}
	private TextView jyeaxixi;
	private TextView jyegongjijin;
	private TextView jyuxi;
	private TextView jyehuankuan;
	private TextView jhuankuanqishu;
	private TextView jyuegongjijinhuankuan;
	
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
