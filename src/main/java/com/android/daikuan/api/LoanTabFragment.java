/*
 * Hosts two loan calculator tabs: a radio group swaps R.id.ketabcontent between
 * LoanCalculatorFragment and LoanCalculatorFragment2, and the first tab is shown as soon as the
 * view is built. Each switch puts a fresh instance in the container, so form choices reset while
 * LoanConfig's static values persist.
 */
package com.android.daikuan.api;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class LoanTabFragment extends Fragment {

	private View rootView;
	ImageButton backButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.page_ke, null);

		showFirstTab();

		RadioGroup radioGroup = (RadioGroup) rootView
				.findViewById(R.id.radio_group);
		final RadioButton firstRadio = (RadioButton) rootView
				.findViewById(R.id.btn_ke1);
		final RadioButton secondRadio = (RadioButton) rootView
				.findViewById(R.id.btn_ke2);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				if (checkedId == firstRadio.getId()) {
					showFirstTab();
				} else if (checkedId == secondRadio.getId()) {
					showSecondTab();
				}
			}
		});

		return rootView;
	}

	private void showFirstTab() {
		LoanCalculatorFragment loanCalculatorFragment = new LoanCalculatorFragment();
		// This uses the activity's fragment manager, so the container id is looked up among the
		// activity's views. commit only schedules the replace, which runs after onCreateView has
		// returned.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

		transaction.replace(R.id.ketabcontent, loanCalculatorFragment);
		transaction.commit();
	}

	private void showSecondTab() {
		LoanCalculatorFragment2 loanCalculatorFragment2 = new LoanCalculatorFragment2();
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

		transaction.replace(R.id.ketabcontent, loanCalculatorFragment2);
		transaction.commit();
	}
}
