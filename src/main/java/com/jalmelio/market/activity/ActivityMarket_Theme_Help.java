/*
 * Builds an expandable help list from two string arrays: each question becomes a group, and the
 * answer at the same index becomes its single child. Both levels use one row layout that binds the
 * map key text to android.R.id.text1, and child rows get their own background. The back button
 * closes the activity.
 */
package com.jalmelio.market.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.android.aimoxiu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Help: the help topics, each opening its answer.
 */
public class ActivityMarket_Theme_Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_themetab_more_help);
		// The arrays are paired by index, so answers needs at least as many entries as questions
		// or the loop throws ArrayIndexOutOfBoundsException; extra answers are ignored.
		String[] questions = getResources().getStringArray(R.array.market_help_questions);
		String[] answers = getResources().getStringArray(R.array.market_help_answers);
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		for (int i = 0; i < questions.length; i++) {
			groups.add(entry(questions[i]));
			List<Map<String, String>> answer = new ArrayList<Map<String, String>>();
			answer.add(entry(answers[i]));
			children.add(answer);
		}
		// One key and one view id serve both groups and children, since entry builds every map
		// with the same key text.
		String[] from = { "text" };
		int[] to = { android.R.id.text1 };
		ExpandableListView list = (ExpandableListView) findViewById(R.id.themetab_more_help_expandablelistview);
		list.setAdapter(new SimpleExpandableListAdapter(this, groups, R.layout.market_themetab_help_grouplayout,
				from, to, children, R.layout.market_themetab_help_grouplayout, from, to) {
			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
					ViewGroup parent) {
				// The background is set on every returned child view, recycled ones included, so
				// it holds whatever convertView had before.
				View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
				view.setBackgroundResource(R.drawable.market_more_help_child);
				return view;
			}
		});
		((Button) findViewById(R.id.themetab_help_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Wraps one string as a single-entry map keyed text, the form the adapter reads through the
	 * from array.
	 */
	private static Map<String, String> entry(String text) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("text", text);
		return map;
	}
}
