/*
 * A horizontal LinearLayout that shows every item of a Special_GlleryAdapter at once, asking the
 * adapter for each view directly with nothing reused. Each view is tagged with its index. Tapping
 * it opens ActivityMarket_Theme_Detail for that item's theme when external storage is mounted, and
 * otherwise shows a toast. Item sizes come from the two values Settings.getDisplayMetrics gives in
 * the constructor.
 */
package com.jalmelio.market.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_Theme_Detail;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.adapter.Special_GlleryAdapter;
import com.jalmelio.market.data.JalmeLioItemInfo;
import com.jalmelio.market.data.Settings;

public class Special_GalleryLayout extends LinearLayout {

	private Context context;
	private int[]  displayMetrics = new int[2];
	private Special_GlleryAdapter adapter;

	public Special_GalleryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		displayMetrics = Settings.getDisplayMetrics(context);
	}
	
	/**
	 * Views are added and never removed, so a second call appends a second set after the first.
	 */
	public void setAdapter(Special_GlleryAdapter adapter) {
		this.adapter = adapter;
		for (int i=0; i<adapter.getCount(); i++) {
			JalmeLioItemInfo moxiuiteminfo = (JalmeLioItemInfo)adapter.getItem(i);
			
			// A null convertView and parent mean no view is reused; each index gets its own view.
			View view = adapter.getView(i, null, null);
			view.setPadding(3, 3, 3, 8);
			view.setTag(i);
			// 点击事件；
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Object object = v.getTag();
					// The tag holds the zero-based index and actuposition is one-based; the
					// "positon" extra gets the index back, so tag 2 gives actuposition 3, stored
					// as 2.
					int actuposition = Integer.parseInt(String.valueOf(object)) + 1;
					// 专题ID
					int specialId = adapter.getAdatperId();
					Toast.makeText(context,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"+specialId+"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"+ actuposition+"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Toast.makeText(context, R.string.theme_shopmanage_nosdka, Toast.LENGTH_SHORT).show();
					} else {
						ActivityMarket_main.backtime = 1;
						String packageName = moxiuiteminfo.getPackageName();
						String name = moxiuiteminfo.getName();

						Bundle bundle = new Bundle();
						bundle.putString("packageName", packageName);
						bundle.putString("themeName", name);
						bundle.putInt("positon", actuposition - 1);
						bundle.putInt("iscoming", 4098);
						bundle.putInt("isfrom", 4356);
						bundle.putInt("tag", specialId);
						bundle.putString("typetongjitag", "special_id");
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(context, ActivityMarket_Theme_Detail.class);
						context.startActivity(intent);
					}
					
				}
			});
			this.setOrientation(HORIZONTAL);																				
			// displayMetrics {480, 800} gives 145 x 228 per item, with integer division truncating
			// each value.
			this.addView(view, new LinearLayout.LayoutParams(new Gallery.LayoutParams(displayMetrics[0]/3-15, displayMetrics[1]*2/7)));
		}
	}
	
	public int getId() {
		return super.getId();
	}

}
