/*
 * Backs a two-group expandable list for theme management. Group 0 shows one row per download unit,
 * each row built by the unit itself, with a delete button that confirms and then removes the
 * unit's file, its manager entry, its database record and its notification state. Group 1 always
 * has a single child holding a three-column grid of local themes, whose taps open the local theme
 * detail screen. Both lists are held by reference and can be swapped through the setters. The
 * adapter never notifies its views itself, so a refresh is needed for changes to show.
 */
package com.jalmelio.market.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_Theme_Detail;
import com.jalmelio.market.activity.ActivityMarket_Theme_Detail_Local;
import com.jalmelio.market.activity.ActivityMarket_Theme_Manage;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.data.LocalThemeItem;
import com.jalmelio.market.http.DownloadManager;
import com.jalmelio.market.http.DownloadUnit;
import com.jalmelio.market.util.Debug;

import java.util.ArrayList;
import java.util.List;

public class ExpandableGridAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The initial empty list is overwritten by the constructor, so this field holds whatever
	 * reference the caller passes.
	 */
	private List<LocalThemeItem> mlocalthemeitemList = new ArrayList<LocalThemeItem>();
	// 定义一个字符串的数组用来显示每组的名称
	private String[] mgroupName = null;
	/**
	 * Units shown in group 0, one child each. The reference is shared with the caller, so changes
	 * made through it appear on the next refresh.
	 */
	private List<DownloadUnit> isRefreshDownloadList = new ArrayList<DownloadUnit>();

	public ExpandableGridAdapter(Context context,
			List<LocalThemeItem> localthemeitemList, List<DownloadUnit> isdownloadinglist) {

		mInflater = LayoutInflater.from(context);
		mContext = context;
		mlocalthemeitemList = localthemeitemList;
		this.isRefreshDownloadList = isdownloadinglist;
		// getGroup and getGroupView read entries 0 and 1 of this string array, so it needs at
		// least two entries.
		mgroupName = context.getResources().getStringArray(
				R.array.market_themetab_manage_main);
	}

	/**
	 * Swaps the reference only; nothing here triggers a redraw.
	 */
	public void setLocalThemeList(List<LocalThemeItem> localthemelist) {
		this.mlocalthemeitemList = localthemelist;
	}
	
	public void setDownloadingList(List<DownloadUnit> downlist) {
		this.isRefreshDownloadList = downlist;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Group 0 has one child per unit, so three downloads give three rows. Group 1 reports a
		// single child because its whole grid is one child view.
		if (groupPosition == 0) {
			return isRefreshDownloadList.size();
		} else {
			return 1;
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {		
		// Group 1 has no backing item because its child is the grid built in getChildView, so it
		// yields null.
		if (groupPosition == 0) {
			return isRefreshDownloadList.get(childPosition);			
		} else {
			if (groupPosition != 1) {
				return null;
			}
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Shared by every grid built for group 1. The tapped grid position goes under the key
	 * "positon" and the fixed value 4097 under "iscoming".
	 */
	private AdapterView.OnItemClickListener gridViewOnClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			bundle.putInt("positon", position);
			bundle.putInt("iscoming", 4097);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(mContext, ActivityMarket_Theme_Detail_Local.class);
			mContext.startActivity(intent);

		}

	};

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Starts from convertView, so a group other than 0 or 1 would get it back unchanged; both
		// real groups replace it.
		View view = convertView;
		if (groupPosition == 0) {
			final DownloadUnit aUnit = isRefreshDownloadList.get(childPosition);
					
			// Each call asks the unit for a new row, so convertView is not reused in group 0.
			view = aUnit.getListItem(mContext, childPosition);
			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.FILL_PARENT));
			// The row's view id is set to its child position.
			view.setId(childPosition);

			ImageButton button = (ImageButton) view
					.findViewById(R.id.Button_download_pause);
			
			ImageButton deletebtn = (ImageButton) view
					.findViewById(R.id.Button_download_delete);
			// aUnit is final and captured, so the handler always acts on the unit this row was
			// built for.
			deletebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only Err, Pause and Downloading open a confirmation; in any other state the
					// delete tap does nothing. Each positive button runs the cleanup, and each
					// negative button just dismisses.
					switch (aUnit.getUnitState()) {
					case Err:
						new AlertDialog.Builder(mContext)
								.setTitle(R.string.market_themetab_manage_deletetheme)
								.setMessage(
										mContext.getResources().getString(
												R.string.market_themetab_manage_deletetheme_dip))
								.setPositiveButton(
										R.string.market_themetab_confirm,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// Removal order is the unit's file, then its manager
												// entry and database record, then a refresh of the
												// management screen so the list is rebuilt without
												// it.
												DownloadUnit mdeleteUnit = aUnit;
												mdeleteUnit.removeDownloadFile();
												DownloadManager manager = DownloadManager
														.getInstance();
												manager.removeUnit(mdeleteUnit);
												manager.removeUnitFromDB(mdeleteUnit);
												ActivityMarket_Theme_Manage
														.refreshAdapter();
												// The notification key is the theme's cateid parsed
												// as an Integer. A parse failure or any other
												// exception here is swallowed, and the deletion
												// steps above still stand.
												try {
													ActivityMarket_Theme_Detail.nm
															.cancel(Integer.valueOf(aUnit.getDownloadtheme().getCateid()));
													ActivityMarket_Theme_Detail.notificationCachePool
															.remove(Integer.valueOf(aUnit.getDownloadtheme().getCateid()));
													ActivityMarket_Theme_Detail.notificationIntentPool
														.remove(Integer.valueOf(aUnit.getDownloadtheme().getCateid()));

												} catch (Exception e) {
												}
											}
										})
								.setNegativeButton(
										R.string.market_btn_feedback_cancel,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												dialog.dismiss();

											}
										}).show();
						
						

						break;
					case Pause:
						new AlertDialog.Builder(mContext)
								.setTitle(R.string.market_themetab_manage_deletetheme)
								.setMessage(
										mContext.getResources().getString(
												R.string.market_themetab_manage_deletetheme_dip))
								.setPositiveButton(
										R.string.market_themetab_confirm,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												aUnit.removeDownloadFile();
											
												DownloadManager manager = DownloadManager
														.getInstance();
												manager.removeUnit(aUnit);
												manager.removeUnitFromDB(aUnit);
												ActivityMarket_Theme_Manage
														.refreshAdapter();
												try {
													ActivityMarket_Theme_Detail.nm
														.cancel(Integer.valueOf(aUnit.getDownloadtheme().getCateid()));
													ActivityMarket_Theme_Detail.notificationCachePool
														.remove(Integer.valueOf(aUnit.getDownloadtheme().getCateid()));
													ActivityMarket_Theme_Detail.notificationIntentPool
														.remove(Integer.valueOf(aUnit.getDownloadtheme().getCateid()));
												} catch (Exception e) {
												}
											}
										})
								.setNegativeButton(
										R.string.market_btn_feedback_cancel,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												dialog.dismiss();

											}
										}).show();

						break;
					case Downloading:
						new AlertDialog.Builder(mContext)
								.setTitle(R.string.market_themetab_manage_deletetheme)
								.setMessage(
										mContext.getResources().getString(
												R.string.market_themetab_manage_deletetheme_dip))
								.setPositiveButton(
										R.string.market_themetab_confirm,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// A running download is stopped before its file is
												// removed; the rest matches the other states.
												aUnit.stopDownload();
												aUnit.removeDownloadFile();

												DownloadManager manager = DownloadManager
														.getInstance();
												manager.removeUnit(aUnit);
												manager.removeUnitFromDB(aUnit);
												ActivityMarket_Theme_Manage
														.refreshAdapter();
												try {
													ActivityMarket_Theme_Detail.nm
														.cancel(Integer.valueOf(aUnit.getDownloadtheme().getCateid()));
													ActivityMarket_Theme_Detail.notificationCachePool
														.remove(Integer.valueOf(aUnit.getDownloadtheme().getCateid()));
													ActivityMarket_Theme_Detail.notificationIntentPool
														.remove(Integer.valueOf(aUnit.getDownloadtheme().getCateid()));
												} catch (Exception e) {
												}
											}
										})
								.setNegativeButton(
										R.string.market_btn_feedback_cancel,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												dialog.dismiss();

											}
										}).show();

						break;
					}
				}
			});
			// Every download row gets the same background drawable.
			view.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.themetab_manage_downloaditem_bg));
			aUnit.updataStatus();
		} else {
			if (groupPosition == 1) {
				// A fresh child layout is inflated on every call. Its grid gets an adapter and
				// click listener only when the list is non-null and non-empty; otherwise the grid
				// stays empty.
				view = mInflater.inflate(
						R.layout.market_themetab_manage_childlayout,
						parent, false);
				GridView localThemeGridView = (GridView) view
						.findViewById(R.id.managetheme_shop_theme_gridview);
				Debug.i("beijing", "convertView"+mlocalthemeitemList.size() );
				if (mlocalthemeitemList != null && mlocalthemeitemList.size() > 0) {
					Themetab_ManageGridViewAdapter jalmelioManageGridAdapter = new Themetab_ManageGridViewAdapter(
							mContext, mlocalthemeitemList);
					System.out.println("mlocalthemeitemList==="
							+ mlocalthemeitemList.size());
					System.out
							.println("ActivityMarket_main.mainlocalthemeitemList===="
									+ ActivityMarket_main.mainlocalthemeitemList
											.size());
					localThemeGridView.setAdapter(jalmelioManageGridAdapter);
					// With three columns, seven local themes fill rows of 3, 3 and 1.
					localThemeGridView.setNumColumns(3);
					localThemeGridView.setOnItemClickListener(gridViewOnClick);
				}
			}
		}
		return view;
	}

	@Override
	public int getGroupCount() {
		// Fixed at two groups, matching the two titles read from mgroupName.
		return 2;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mgroupName[groupPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The header view is reused when available; only the indicator drawable and the title
		// change per call.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.market_themetab_manage_grouplayout, parent, false);
		}
		TextView ThemeTitle = (TextView) convertView.findViewById(R.id.groupName);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.groupIndicator);
		if (isExpanded) {
			imageView.setBackgroundResource(R.drawable.market_themetab_manage_expand);
		} else {
			imageView.setBackgroundResource(R.drawable.market_themetab_manage_normal);
		}
		if (groupPosition == 0) {
			ThemeTitle.setText(mgroupName[0]);
		}
		if (groupPosition == 1) {
			ThemeTitle.setText(mgroupName[1]);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift when units are added or removed.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable; interaction goes through the row buttons and the grid's
		// own item listener.
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

}
