/*
 * Feeds a category list from three arrays read in parallel by position: names and descriptions
 * from the caller, and a fixed set of seven logo drawables. Each row gets its name, description,
 * logo and an alternating background.
 */
package com.jalmelio.market.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.aimoxiu.R;

public class CategoryAdapter extends BaseAdapter {
	Context mcontext;
	private LayoutInflater mytypeinflater = null;
	private String[] mytypeitems = null;
	private int[] mytypeitems_logo = null;
	private String[] mytypeitems_info = null;

	/**
	 * getCount follows data, so datainfo and the logo array must each hold at least data.length
	 * entries; the seven logos cover at most seven categories.
	 */
	public CategoryAdapter(Context context, String[] data, String[] datainfo) {
		if (mytypeinflater != null) {
			mytypeinflater = null;
		}
		mytypeinflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mytypeitems_logo = new int[] { R.drawable.cate_luomanlove,
				R.drawable.cate_cosplay, R.drawable.cate_beautifulman,
				R.drawable.cate_artofpainting,
				R.drawable.cate_offbeat_personnality, R.drawable.cate_sports,
				R.drawable.cate_natural_scenery };

		mytypeitems = data;
		mytypeitems_info = datainfo;
	}

	@Override
	public int getCount() {
		return mytypeitems.length;
	}

	@Override
	public Object getItem(int position) {
		return mytypeitems[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused.
		View view = mytypeinflater.inflate(
				R.layout.market_themetab_categoryitem, null);
		// 给分类列表添加交替背景
		if (position % 2 == 0) {
			// Positions 0, 2 and 4 take bg01, and 1, 3 and 5 take bg02.
			view.setBackgroundResource(R.drawable.theme_category_item_bg01);
		} else {
			view.setBackgroundResource(R.drawable.theme_category_item_bg02);
		}
		TextView themeTypeName = (TextView) view
				.findViewById(R.id.themetab_category_title);
		TextView themeTypeInfo = (TextView) view
				.findViewById(R.id.themetab_category_info);
		ImageView themeTypeLogo = (ImageView) view
				.findViewById(R.id.themetab_category_imagelogo);

		themeTypeName.setText(mytypeitems[position]);
		themeTypeInfo.setText(mytypeitems_info[position]);
		themeTypeLogo.setImageResource(mytypeitems_logo[position]);
		return view;
	}

}
