/*
 * Builds the combined loan calculator page: spinners for repayment method, rate discount, home
 * type and term, two editable annual rate boxes, and a calculate button. Every spinner choice is
 * stored in static LoanConfig fields and triggers recalculate, which derives suggested commercial
 * and provident rates and writes them into the rate boxes. The button parses those boxes into
 * monthly rates and reads the two amount fields into LoanConfig. It then opens the result page, or
 * shows a prompt for whichever input is missing.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.Calendar;

public class LoanCalculatorFragment2 extends Fragment
{
	public LoanCalculatorFragment2()
	{

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v =inflater.inflate(R.layout.page_ke2,null);	
		
		TextView tv = (TextView)v.findViewById(R.id.rate_word2);
		Calendar ca=Calendar.getInstance();
		// The month is shown 1-based because Calendar.MONTH counts from 0.
		tv.setText("注：采用" + ca.get(Calendar.YEAR) + "年" + (ca.get(Calendar.MONTH) + 1) + "月最新贷款利率(" + LoanConfig.rateNotice + ")");
		
        final String repaymentMethods[] = {"等额本息","等额本金"};
        final String discountRateNames[] = {"7折利率","8折利率","85折利率","9折利率","95折利率","基准利率1.0","上限1.1倍","上限1.05倍","上限1.15倍","上限1.2倍"};
        final String houseSetNames[] = {"首套房","二套房1.1倍"};
        // Parallel to discountRateNames: one spinner position indexes both, so the two 10-entry
        // arrays must keep the same order.
        final float discountRates[] = {0.7f, 0.8f, 0.85f, 0.9f, 0.95f, 1.0f, 1.1f, 1.05f, 1.15f, 1.2f};
        final String yearNames[] = {"1年","2年","3年","4年","5年","6年","7年","8年","9年","10年","11年","12年","13年","14年","15年","16年","17年","18年","19年","20年","21年","22年","23年","24年","25年","26年","27年","28年","29年","30年"};


        
        repaymentSpinner = (Spinner)v.findViewById(R.id.Spinner2);
        discountSpinner = (Spinner)v.findViewById(R.id.Spinner3);
        houseSetSpinner = (Spinner)v.findViewById(R.id.Spinner5);
        yearSpinner = (Spinner)v.findViewById(R.id.Spinner6);
        
        commercialRateInput = (EditText)v.findViewById(R.id.shangyelilv);
        providentRateInput = (EditText)v.findViewById(R.id.gongjijinlilv);
        
        repaymentAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,repaymentMethods);
        discountAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,discountRateNames);
        houseSetAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,houseSetNames);
        yearAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,yearNames);
        
        
        repaymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        houseSetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        repaymentSpinner.setAdapter(repaymentAdapter);
        discountSpinner.setAdapter(discountAdapter);
        houseSetSpinner.setAdapter(houseSetAdapter);
        yearSpinner.setAdapter(yearAdapter);
        
        // Defaults are position 5, the 1.0 base rate, and position 19, "20年", i.e. a 20-year term.
        discountSpinner.setSelection(5);
        yearSpinner.setSelection(19);
        
        // Each listener writes its choice into LoanConfig before recalculating, so the rate boxes
        // follow the latest spinner change and overwrite any rate typed by hand.
        repaymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setVisibility(View.VISIBLE);
				LoanConfig.repaymentType = position;
				recalculate();
				}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				LoanConfig.repaymentType = 0;
				}
        });

        discountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setVisibility(View.VISIBLE);
				LoanConfig.discountRate = discountRates[position];
				recalculate();
				}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With nothing selected the discount falls back to index 0 (0.7), not the 1.0
				// chosen as default above.
				LoanConfig.discountRate = discountRates[0];
				}
        });
        
        houseSetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setVisibility(View.VISIBLE);
				LoanConfig.houseType = position;
				recalculate();
				}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				}
        });
        
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is 1 year, so loanYears from this spinner ranges from 1 to 30.
				LoanConfig.loanYears = position+ 1;
				recalculate();
				}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				}
        });
                
        final ImageButton button = (ImageButton) v.findViewById(R.id.button);

        // Shows the pressed image on ACTION_DOWN and the normal one on any other action. Returning
        // false leaves the event unconsumed, so the click listener still fires.
        View.OnTouchListener onTouch = new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					button.setImageResource(R.drawable.jisuan_press);
				}
				else
				{
					button.setImageResource(R.drawable.jisuan);
				}
				return false;
			}       	
        };
        
        button.setOnTouchListener(onTouch);
		button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// rootView is assigned at the end of onCreateView, before any click can arrive, so
				// these lookups find the amount fields.
				EditText commercialAmountInput=(EditText) rootView.findViewById(R.id.shangyejine);
				EditText fundAmountInput=(EditText) rootView.findViewById(R.id.gongjijinjine);
				try {
				// The boxes hold annual percentages; each becomes a monthly fraction, e.g. 4.9 →
				// 4.9 / 100 / 12 ≈ 0.0040833. An empty or non-numeric box throws
				// NumberFormatException and shows the rate prompt instead.
				LoanConfig.commercialMonthlyRate=Double.valueOf(commercialRateInput.getText().toString()).doubleValue()
						/ 100.0 / 12.0;
				LoanConfig.fundMonthlyRate=Double.valueOf(providentRateInput.getText().toString()).doubleValue() / 100.0
						/ 12.0;
				} catch (NumberFormatException e) {
					new AlertDialog.Builder(getActivity()).setTitle("友情小提示").setMessage(
							"请输入贷款利率").setPositiveButton("确定", null).create().show();
					return;
				}
				// Amounts are stored as raw strings and only checked for emptiness, commercial
				// first, so at most one prompt appears per click.
				LoanConfig.commercialAmount=commercialAmountInput.getText().toString();
				LoanConfig.fundAmount=fundAmountInput.getText().toString();
				
				if(TextUtils.isEmpty(LoanConfig.commercialAmount))
				{
					new AlertDialog.Builder(getActivity()).setTitle("友情小提示").setMessage(
							"请输入商业贷款总金额").setPositiveButton("确定",
							new DialogInterface.OnClickListener(){

								public void onClick(
										DialogInterface dialog, int which) {
								}
							}).create().show();
				}
				else if(TextUtils.isEmpty(LoanConfig.fundAmount))
				{
					new AlertDialog.Builder(getActivity()).setTitle("友情小提示").setMessage(
							"请输入公积金贷款总金额").setPositiveButton("确定",
							new DialogInterface.OnClickListener(){

								public void onClick(
										DialogInterface dialog, int which) {
								}
							}).create().show();
				}
				else
				{
					// Reached only when both rates parsed and both amounts are non-empty; the page
					// is started without extras, with everything entered held in LoanConfig's
					// static fields.
					Intent intent = new Intent(getActivity(),Page_JieGuoZuHe.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});
		
		rootView = v;
		return v;
	}

	public void showToast(String msg)
	{
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Commercial rate = discount × the commercialRates entry for the term bracket. Provident rate
	 * = the fundRates entry for its bracket, scaled by 1.1 for any houseType other than 0 and
	 * never discounted. Both are written into the rate boxes, which the button later parses.
	 */
	void recalculate()
	{
		float years = LoanConfig.loanYears;
		BigDecimal n1,n2;
		// Built from the float's string form, so 0.85f multiplies as exactly 0.85 rather than its
		// binary approximation.
		n2 = new BigDecimal(""+LoanConfig.discountRate);
		// Up to 0.5 years uses index 4, up to 1 index 3, up to 3 index 2, up to 5 index 1,
		// otherwise index 0. Whole years 1 to 30 from the spinner land on indices 3 down to 0;
		// e.g. 20 years at discount 0.85, if commercialRates[0] were 4.9, gives 4.165.
		if(years >0 && years <= 0.5)
		{
			n1 = new BigDecimal(""+LoanConfig.commercialRates[4]);
			n1 = n2.multiply(n1);
		}
		else if(years >0.5 && years <= 1)
		{
			n1 = new BigDecimal(""+LoanConfig.commercialRates[3]);
			n1 = n2.multiply(n1);
		}
		else if(years > 1 && years <= 3)
		{
			n1 = new BigDecimal(""+LoanConfig.commercialRates[2]);
			n1 = n2.multiply(n1);
		}
		else if(years > 3 && years <= 5)
		{
			n1 = new BigDecimal(""+LoanConfig.commercialRates[1]);
			n1 = n2.multiply(n1);
		}
		else
		{
			n1 = new BigDecimal(""+LoanConfig.commercialRates[0]);
			n1 = n2.multiply(n1);
		}
		
		//计算公积金利率
		if(years > 0 && years <= 5)
		{
			// Terms up to 5 years use fundRates[1], longer terms fundRates[0]; with houseType 1,
			// e.g. 3.25 becomes 3.575.
			n2 = new BigDecimal(""+LoanConfig.fundRates[1]);
			if(LoanConfig.houseType != 0)
			{
				n2 = n2.multiply(new BigDecimal("1.1"));
			}
		}
		else
		{
			n2 = new BigDecimal(""+LoanConfig.fundRates[0]);
			if(LoanConfig.houseType != 0)
			{
				n2 = n2.multiply(new BigDecimal("1.1"));
			}
		}
		
		// floatValue rounds the BigDecimal result to float precision before it is shown.
		commercialRateInput.setText(""+n1.floatValue()); //商业贷款利率
		providentRateInput.setText(""+n2.floatValue()); //公积金贷款利率
	}

	Double cachedTotal;
	int selection;
	int state =1;
	final int requestCode1 = 256;
	final int requestCode2 = 257;
	final int requestCode3 = 258;
	final int requestCode4 = 259;
	EditText commercialRateInput;
	EditText providentRateInput;
	ImageButton calcButton;
	private Spinner repaymentSpinner;
	private Spinner discountSpinner;
	private Spinner houseSetSpinner;
	private Spinner yearSpinner;
	/**
	 * Kept so the click listener can look up the amount fields after onCreateView has returned.
	 */
	private View rootView;
	
	private ArrayAdapter<String> repaymentAdapter;
	private ArrayAdapter<String> discountAdapter;
	private ArrayAdapter<String> houseSetAdapter;
	private ArrayAdapter<String> yearAdapter;
	
	/**
	 * Same non-overlapping literal replacement as AppUpdater.replaceAll: text between matches is
	 * copied, each match becomes newString, and the tail after the last match is appended.
	 */
	public static String replaceAll(String source, String oldString, String newString) 
	{
	String ret = "";
	int i = source.indexOf(oldString);	
	int j=0;
	while (i != -1) 
	{		
		ret += source.substring(j, i);			
		ret += newString;
		j=i+oldString.length();
		i= source.indexOf(oldString,j);
	}
	if(j<source.length()) 
		ret += source.substring(j);	
	return ret;				
	}
}
