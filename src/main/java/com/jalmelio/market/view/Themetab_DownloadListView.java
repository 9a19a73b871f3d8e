/*
 * Lists download units in grey rows that each unit builds itself, gives every row a pause button,
 * and acts on a long press according to the unit's state. Touches feed a GestureDetector. Its
 * onLongPress turns the touch point into a row index and fetches the unit at that index from the
 * DownloadManager singleton. It stores the unit's name and calls onFling(int), which either
 * confirms and then resets or removes the unit, or uninstalls it at once. Rows are read from
 * isRefreshDownloadList while long-press units come from the manager by index, so the two match
 * only when both hold units in the same order.
 */
package com.jalmelio.market.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.aimoxiu.R;
import com.jalmelio.market.http.DownloadManager;
import com.jalmelio.market.http.DownloadUnit;
import com.jalmelio.market.util.Debug;

import java.util.ArrayList;
import java.util.List;

public class Themetab_DownloadListView extends ListView{
	private Context mcontext = null;
	private GetListAdapter mGetListAdapter = null;
	private DownloadManager mDownloadManager = null;
	/**
	 * getCount, getItem and getView all read this list, so its order defines row positions.
	 */
	private List<DownloadUnit> isRefreshDownloadList = new ArrayList<DownloadUnit>();;
	/**
	 * Name of the unit under the last long press; every dialog in onFling uses it as its title.
	 */
	private String deleteThemename;
	
	public Themetab_DownloadListView(Context context, AttributeSet attrs, int DefStyle,int nouse) {
		// Passes straight to ListView; the fourth argument is ignored.
		super(context, attrs, DefStyle);
	}

	public Themetab_DownloadListView(Context context, AttributeSet attrs,
			int aa) {
		// The third argument is ignored and default style 0 is passed down.
		this(context, attrs, 0, 0);
	}
	/**
	 * isdownloadinglist is not stored. Rows come from isRefreshDownloadList, which starts empty,
	 * and only this constructor sets mcontext and the adapter.
	 */
	public Themetab_DownloadListView(Context context, List<DownloadUnit> isdownloadinglist) {
		this(context, null, 0);
		Debug.i("themetab", "======>>>>>>>>>>>>>>>>>>>>>");
		mcontext = context;
		mGetListAdapter = new GetListAdapter(context);
		setAdapter(mGetListAdapter);
	}

	/**
	 * Touches go to the gesture detector too, so a long press reaches its action.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
	
	// measure with an unbounded height so the list shows all its rows
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30-bit size field holds; with
		// AT_MOST the list measures the full height of its rows instead of a single row's worth.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	private class GetListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private Context mContext = null;
		/**
		 * Also fills the outer mDownloadManager field that onLongPress and onFling read, so the
		 * adapter must exist before a long press arrives.
		 */
		public GetListAdapter(Context aContext) {
			mContext = aContext;
			mInflater = LayoutInflater.from(mContext);
			Debug.i("themetab", "======>>>>>>>>>11111>>>>>>>>>>>>");
			mDownloadManager = DownloadManager.getInstance();
			Debug.i("themetab", ">>>>>>>>num=========" + mDownloadManager.getShowNum());
		}
		@Override
		public int getCount() {
			return isRefreshDownloadList.size();
		}
		@Override
		public Object getItem(int position) {
			return isRefreshDownloadList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DownloadUnit aUnit = isRefreshDownloadList.get(position);
			
			
			Debug.i("themetab", ">>>>>>>>convertView>>>>>>>>" + isRefreshDownloadList.size());
			// convertView is dropped so every row comes fresh from the unit's getListItem.
			if (convertView != null) {
				convertView = null;
			} 
			// The unit builds its own row, as the manage list's rows are built.
			convertView = aUnit.getListItem(mContext, position);
			{
				// Every row's pause button shares one listener, which does not check which row was
				// tapped.
				ImageButton pausebutton = (ImageButton) convertView.findViewById(R.id.Button_download_pause);
				pausebutton.setOnClickListener(pauseButtonListener);
				convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			}
			convertView.setId(position);
			convertView.setBackgroundColor(Color.GRAY);
			// updataStatus runs on every row build, so each redraw also asks the unit to refresh
			// its status.
			aUnit.updataStatus();
			return convertView;
		}
	}
	private OnClickListener pauseButtonListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Shows the same fixed message for any pause tap; it uses mcontext, so it needs the
			// list constructor to have run.
			Toast.makeText(mcontext, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();	
		}
	};
	/**
	 * Field initializers run before any constructor body, so the detector exists before the first
	 * touch; only onLongPress acts, and every other callback returns false.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
		
		@Override
		public void onShowPress(MotionEvent e) {
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			// pointToPosition gives the row under the touch, or INVALID_POSITION (-1) when there
			// is none; the value is passed on unchanged as an index into the download manager.
			int posiong = pointToPosition((int)e.getX(),(int)e.getY());
			DownloadUnit aUnit = mDownloadManager.getUnitByIndex(posiong);
			// Stored before onFling runs so the dialog can use it as its title.
			deleteThemename = aUnit.getThemeItem().getName();
			Themetab_DownloadListView.this.onFling(posiong);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	});
	
	
	/**
	 * Pause and DownloadNotInstall confirm, then delete the file and reset to Planned. Downloading
	 * does the same after stopping the download. Installed uninstalls at once with no dialog.
	 * Planned confirms, then drops the unit from manager and database. Any other state does
	 * nothing.
	 */
	public void onFling(int Pos) {
		DownloadUnit unit = mDownloadManager.getUnitByIndex(Pos);
		// The unit is copied to a final local so the anonymous dialog listeners can capture it.
		final DownloadUnit finalunit = unit;
		switch (unit.getUnitState()) {
		case Pause:
			// The title is deleteThemename, so a direct call shows whatever name the last long
			// press stored, or null if none has happened.
			new AlertDialog.Builder(mcontext)
			.setTitle(deleteThemename)
			.setMessage(mcontext.getString(R.string.aiJalmelio_notification))
			.setPositiveButton(mcontext.getString(R.string.aiJalmelio_notification), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Order is delete the file, set Planned, write the status to the database,
					// then redraw the unit's row from the new status.
					finalunit.removeDownloadFile();
					finalunit.setUnitStatus(DownloadUnit.UnitStatusEnum.Planned);
					finalunit.updateUnitStatusToDB();
					finalunit.setListViewItemByStatus();
				}
			})
			.setNegativeButton(mcontext.getString(R.string.aiJalmelio_notification), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			break;
		case DownloadNotInstall:
			new AlertDialog.Builder(mcontext)
			.setTitle(deleteThemename)
			.setMessage(mcontext.getString(R.string.aiJalmelio_notification))
			.setPositiveButton(mcontext.getString(R.string.aiJalmelio_notification), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finalunit.removeDownloadFile();
					finalunit.setUnitStatus(DownloadUnit.UnitStatusEnum.Planned);
					finalunit.updateUnitStatusToDB();
					finalunit.setListViewItemByStatus();
				}
			})
			.setNegativeButton(mcontext.getString(R.string.aiJalmelio_notification), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			break;
		case Installed:
			finalunit.uninstall();
			break;
		case Downloading:
			new AlertDialog.Builder(mcontext)           
			.setTitle(deleteThemename)
			.setMessage(mcontext.getString(R.string.aiJalmelio_notification))
			.setPositiveButton(mcontext.getString(R.string.aiJalmelio_notification), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
						// The download is stopped before its partial file is removed.
						finalunit.stopDownload();
						finalunit.removeDownloadFile();
						finalunit.setUnitStatus(DownloadUnit.UnitStatusEnum.Planned );
						finalunit.updateUnitStatusToDB();
						finalunit.setListViewItemByStatus();
				}
			})
			.setNegativeButton(mcontext.getString(R.string.aiJalmelio_notification), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			break;
		case Planned:
			new AlertDialog.Builder(mcontext)
			.setTitle(deleteThemename)
			.setMessage(mcontext.getString(R.string.aiJalmelio_notification))
			.setPositiveButton(mcontext.getString(R.string.aiJalmelio_notification), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
						// Only this branch removes the unit entirely and redraws the whole list;
						// the others reset the unit and redraw just its own row.
						finalunit.removeFromDownloadManager();
						finalunit.removeFromDB();
						refreshDownloadListData();
				}
			})
			.setNegativeButton(mcontext.getString(R.string.aiJalmelio_notification), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			break;			
			default:
				break;
		}
	}

	public void refreshDownloadListData() {
		// The adapter then rereads isRefreshDownloadList for both count and rows.
		mGetListAdapter.notifyDataSetChanged();
	}
}
