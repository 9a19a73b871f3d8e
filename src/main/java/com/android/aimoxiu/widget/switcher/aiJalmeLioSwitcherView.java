/*
 * Hosts a row of switcher tiles and a larger detail popup that holds more tiles. After inflation,
 * every tile in the main row is initialised and its long press is routed to this view. Tapping the
 * more icon shows the popup, initialises its tiles and sets the static mode to detail. Tiles such
 * as the Wi-Fi one read mode so they can also refresh their popup icon. When the popup closes, by
 * the back key or by a touch outside it, mode goes back to title.
 */
package com.android.aimoxiu.widget.switcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.aimoxiu.Launcher;
import com.android.aimoxiu.R;

public class aiJalmeLioSwitcherView extends LinearLayout implements
		View.OnLongClickListener {
	public static final byte model_title = 1;
	public static final byte model_detail = 2;
	/**
	 * This value is shared by every instance and read by the tiles. It holds model_title or
	 * model_detail.
	 */
	public static byte mode;
	private ImageView iv_more = null;
	private Launcher mLauncher;

	private PopupWindow popupWindow;

	public aiJalmeLioSwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public aiJalmeLioSwitcherView(Context context) {
		super(context);
	}

	public void setLauncher(Launcher launcher) {
		this.mLauncher = launcher;
	}

	@Override
	protected void onFinishInflate() {
		if (mLauncher == null) {
			Log.i("aiJalmeLioSwitcherView", "---------mLauncher is null-----------");
		}

		init(1);

		iv_more = (ImageView) findViewById(R.id.img_switcher_more);
		iv_more.setOnLongClickListener(this);
		iv_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopupWindow();
			}
		});
	}

	/**
	 * Index 1 walks the direct children of R.id.main. Index 2 walks the popup's rows and the tiles
	 * in each row, so popupWindow must already exist. Each child is cast to LinearLayout before
	 * the tile check, and only main-row tiles get this view as their long-click listener.
	 */
	public void init(int index) {
		if (index == 1) {
			ViewGroup vg = (ViewGroup) findViewById(R.id.main);
			int count = vg.getChildCount();
			for (int i = 0; i < count; i++) {
				LinearLayout ll = (LinearLayout) vg.getChildAt(i);
				if (ll instanceof AbstractSwitcherView) {
					((AbstractSwitcherView) ll).initView(ll);
					((AbstractSwitcherView) ll).init();
					((AbstractSwitcherView) ll).setOnLongClickListener(this);
				}
			}
		} else if (index == 2) {
			ViewGroup vg = (ViewGroup) popupWindow.getContentView()
					.findViewById(R.id.detail_layout);
			if (vg != null) {
				int count = vg.getChildCount();
				for (int i = 0; i < count; i++) {
					ViewGroup row = (ViewGroup) vg.getChildAt(i);
					int rowCount = row.getChildCount();
					for (int j = 0; j < rowCount; j++) {
						LinearLayout ll = (LinearLayout) row.getChildAt(j);
						if (ll instanceof AbstractSwitcherView) {
							((AbstractSwitcherView) ll).initView(ll);
							((AbstractSwitcherView) ll).init();
						}
					}
				}
			}
		}

	}

	private void initPopupWindow() {
		mode = 2;
		// A hidden popup that already exists is shown again. When the popup is already showing,
		// only mode changes. Tiles are re-initialised after each show so they reflect the current
		// system state.
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.showAtLocation((View) findViewById(R.id.main),
					Gravity.CENTER, 0, 0);
			init(model_detail);
		} else {
			if (popupWindow == null) {
				// mLauncher is used here, so setLauncher must have been called before the first
				// tap on the more icon.
				View popupWindowView = mLauncher.getLayoutInflater().inflate(
						R.layout.jalmelio_switcher_detail_widget,
						(ViewGroup) findViewById(R.id.detail_layout));

				Drawable drawable = getResources().getDrawable(R.drawable.switcher_dialog_background);
				// The popup is sized to the background drawable's intrinsic pixel size, so its
				// layout has to fit that image.
				int width = drawable.getIntrinsicWidth();
				int height = drawable.getIntrinsicHeight();
				popupWindow = new PopupWindow(popupWindowView, width,
						height);
				popupWindow.setBackgroundDrawable(drawable);
				
				// Focus is needed so the back key reaches the popup. However it closes, by the back
				// key or a touch outside, title mode is restored.
				popupWindow.setFocusable(true);
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mode = model_title;
					}
				});
				
				popupWindowView.setFocusableInTouchMode(true);
				popupWindowView.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							popupWindow.dismiss();
							mode = model_title;
							return true;
						}
						return false;
					}
				});
				popupWindow.showAtLocation((View) findViewById(R.id.main),Gravity.CENTER, 0, 0);
				init(model_detail);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return performLongClick();
	}

}
