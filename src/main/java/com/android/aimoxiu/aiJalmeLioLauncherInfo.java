/*
 * Shows three full-screen image pages in a ViewFlipper that the user steps through with horizontal
 * flings, then returns RESULT_OK to the caller and closes with a zoom transition. Touches on the
 * flipper and on the activity both go to one GestureDetector whose listener is this activity, and
 * onFling moves the flipper and keeps currentPage in step with it. The enter button, the back key
 * and a forward fling on the last page each end the screen the same way. On create,
 * Jalmelio_Param.infoToast is called with a string resource and a last argument that depends on
 * the display size.
 */
package com.android.aimoxiu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.jalmelio.market.data.Jalmelio_Param;

import dalvik.system.VMRuntime;

import java.util.Timer;
import java.util.TimerTask;

public class aiJalmeLioLauncherInfo extends Activity implements  
	View.OnTouchListener, 
	GestureDetector.OnGestureListener {
		
	private final static String tag = "aiJalmeLioLauncherInfo.............";
	/**
	 * Passed to VMRuntime before super.onCreate, so the heap target is set before the layout and
	 * the three page images are loaded.
	 */
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	private ViewFlipper flipper = null;	 
	private Animation rightAnimation;
	private Animation leftAnimation;
	private ImageView info_first;
	private ImageView info_second;
	private ImageView info_third;
	private final Timer timer = new Timer();	
	private GestureDetector detector;	
	private TimerTask task;
	private Button btn_enter = null;
	/**
	 * Page shown by the flipper, from 1 to 3; onFling changes it only together with showNext and
	 * showPrevious, so the two must not be changed separately.
	 */
	private int currentPage = 1;
	private Integer[] mImageIds = {
			R.drawable.jalmelio_info_first,
			R.drawable.jalmelio_info_second,
			R.drawable.jalmelio_info_third
	};
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		aiJalmeLioConstant.displayAvailMemory(this, tag, "onCreate()");
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		super.onCreate(savedInstanceState);		
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.jalmelio_launcher_preview);
		// The activity is the listener, so onFling and the other gesture callbacks below receive
		// the detected gestures.
		detector = new GestureDetector(this);
		flipper = (ViewFlipper)findViewById(R.id.launcher_preview);
		rightAnimation = AnimationUtils.loadAnimation(this, R.anim.jalmelio_push_right_in);
		leftAnimation = AnimationUtils.loadAnimation(this, R.anim.jalmelio_push_left_in);
		info_first = addImageView(0);
		info_second = addImageView(1);
		info_third = addImageView(2);
		
		btn_enter = (Button)findViewById(R.id.btn_in_launcher); 
		btn_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				Intent mIntent = new Intent();					
				setResult(RESULT_OK, mIntent);
				System.out.println("onClick============");					
				finish();				
				overridePendingTransition(R.anim.jalmelio_zoom_in, R.anim.jalmelio_zoom_out);
			}
		});      
		
		// The order of adding sets the page order, which matches currentPage 1, 2 and 3.
		flipper.addView(info_first);
		flipper.addView(info_second);
		flipper.addView(info_third);	
		flipper.setOnTouchListener(this);
		
		aiJalmeLioConstant.displayAvailMemory(this, tag, "onCreate(4)");
		WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();	
		// Only a display of exactly 320 by 480 takes the first branch; a 480 by 800 display, for
		// example, passes 410 as the last argument.
		if((320 == screenWidth) && (480 == screenHeight)) {
			Jalmelio_Param.infoToast(aiJalmeLioLauncherInfo.this, 
					getResources().getString(R.string.aiJalmeLio_pre_text), 
					Gravity.BOTTOM, 
					R.drawable.jalmelio_toast_long, 
					0, 
					225);
		} else {				
			Jalmelio_Param.infoToast(aiJalmeLioLauncherInfo.this, 
					getResources().getString(R.string.aiJalmeLio_pre_text), 
					Gravity.BOTTOM, 
					R.drawable.jalmelio_toast_long, 
					0, 
					410);
		}
	}	

	/**
	 * Builds one page view sized to the whole display and sets mImageIds[item] as its background,
	 * which stretches the drawable to the view; item must be 0, 1 or 2.
	 */
	private ImageView addImageView(int item) {			
		ImageView image = new ImageView(this);
		WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		image.setLayoutParams(new WindowManager.LayoutParams(screenWidth, screenHeight));
		image.setBackgroundDrawable(getResources().getDrawable(mImageIds[item]));
		return image;
	}
		
	/**
	 * Adapter over its own copy of the three drawables. getItem and getItemId both return the
	 * position, and getView builds a new ImageView on every call without reusing convertView,
	 * filling the parent with the image fit and centered.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		private Integer[] mImageIds = {
				R.drawable.jalmelio_info_first,
				R.drawable.jalmelio_info_second,
				R.drawable.jalmelio_info_third
		};

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return mImageIds.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(mContext);

			imageView.setImageResource(mImageIds[position]);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			return imageView;
		}
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	}

	public void onNothingSelected(AdapterView<?> parent) {	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}	
		
	/**
	 * The timer ends and the three pages are detached here, and the flipper reference is dropped
	 * after super.onDestroy().
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		flipper.removeView(info_first);
		flipper.removeView(info_second);
		flipper.removeView(info_third);
		flipper = null;
		aiJalmeLioConstant.displayAvailMemory(this, tag, "onDestroy()------");
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back returns RESULT_OK just like the enter button, so the caller cannot tell the two
		// apart; every key, back included, is then passed on to super.
		case KeyEvent.KEYCODE_BACK:
			Intent mIntent = new Intent();					
			setResult(RESULT_OK, mIntent);
			
			System.out.println("onkeyDown========11====");			
			finish();				
			overridePendingTransition(R.anim.jalmelio_zoom_in, R.anim.jalmelio_zoom_out);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
			
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = true;
		// A drag of more than 120 pixels from right to left moves forward; for example, e1 at x
		// 400 and e2 at x 250 gives 150. A drag between -120 and 120 is not consumed.
		if ((e1.getX() - e2.getX()) > 120) {
			// Leaving page 2 reveals the enter button before the last page slides in.
			if(currentPage % 3 == 2){	
				btn_enter.setVisibility(View.VISIBLE);
			}
			// Page 3 has no next page, so a forward fling ends the screen instead; starting from
			// page 1, the sequence is 1 to 2 to 3, then finish.
			if(currentPage % 3 == 0){	
				Intent mIntent = new Intent();					
				setResult(RESULT_OK, mIntent);
				System.out.println("onFling============");					
				finish();				
				overridePendingTransition(R.anim.jalmelio_zoom_in, R.anim.jalmelio_zoom_out);
			}else{		
				// Animations are set on every fling because the backward branch replaces them with
				// the right-hand pair.
				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.jalmelio_push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.jalmelio_push_left_out));
				flipper.showNext();			
				currentPage++;
			}
		}else if ((e1.getX() - e2.getX()) < -120){
			// Page 1 has no previous page, so a backward fling there changes nothing but still
			// returns true.
			if(currentPage % 3 != 1){
				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.jalmelio_push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.jalmelio_push_right_out));
	            flipper.showPrevious(); 
	            currentPage--;
			}
		}else{
			result = false;
		}
		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}    
}
