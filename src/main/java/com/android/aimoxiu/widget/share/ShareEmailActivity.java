/*
 * Shows a screenshot image kept at a fixed external-storage path and offers three buttons: share
 * it through a send chooser, report whether it exists, or delete it. onCreate inflates the layout,
 * wires each button to its listener and, when external storage is mounted, decodes the file into
 * the preview ImageView. The preview and all three listeners use the same fixed path, so a delete
 * makes later save clicks report the picture as missing. A failure anywhere in setup is logged,
 * and the screen is left set up only up to the step that failed.
 */
package com.android.aimoxiu.widget.share;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.aimoxiu.R;

import java.io.File;

public class ShareEmailActivity extends Activity{
	private Button buttonShare;
	private Button buttonSave;
	private Button buttonDelete;
	private ImageView shareImageView;
	@Override 
	public void onCreate(Bundle savedInstanceState){ 
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.jalmelio_share_layout);
		buttonShare=(Button)this.findViewById(R.id.button_share);
		buttonSave=(Button)this.findViewById(R.id.button_save);
		buttonDelete=(Button)this.findViewById(R.id.button_delete);
		// The listener fields are initialised before onCreate runs, so they are already non-null
		// when they are attached here.
		buttonShare.setOnClickListener(shareListener);
		buttonSave.setOnClickListener(saveListener);
		buttonDelete.setOnClickListener(deleteListener);
		
		shareImageView = (ImageView) this.findViewById(R.id.share_image);
		// The preview is loaded only when external storage is mounted; otherwise the ImageView
		// keeps whatever the layout gives it.
		if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// A sample size of 1 decodes at full resolution; a value of 2 would halve each
			// dimension and quarter the memory used.
			opt.inSampleSize = 1;
			String JpgPath = "/sdcard/cut_srceen.png";
			File JpgFile = new File(JpgPath);
			// decodeFile returns null when the file is missing or cannot be decoded, so the
			// preview can end up empty even with storage mounted.
			Bitmap temp = BitmapFactory.decodeFile(JpgPath, opt);
			Drawable imageBmp = new BitmapDrawable(temp);
			shareImageView.setImageDrawable(imageBmp);
		}
		}catch (Exception e)
		{
			// Any exception from inflating, finding views or decoding lands here and is only
			// logged, so the activity stays open.
			android.util.Log.i("xx",e.toString()+"--------------catch=====================");
		}
	}
	
	
	private OnClickListener saveListener = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			try {
				File f = new File("/sdcard/cut_srceen.png");
				// The click writes nothing; it only checks whether the screenshot already exists
				// at the fixed path and picks one of two messages.
				if (f.exists()) {
					
					Toast.makeText(ShareEmailActivity.this, R.string.save_to_sdcard, Toast.LENGTH_SHORT)
					.show();
				}else {
					Toast.makeText(ShareEmailActivity.this, R.string.no_exist_pic, Toast.LENGTH_SHORT)
					.show();
				}
			} catch (Exception e) {
			}
		}
	};
	
	
	private OnClickListener deleteListener = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Deletion runs only with mounted storage, and the confirmation toast is shown
			// whatever delete returns.
			if (Environment.getExternalStorageState().equals(
	                Environment.MEDIA_MOUNTED)) {
				
				File f = new File("/sdcard/cut_srceen.png");
				f.delete();
				Toast.makeText(ShareEmailActivity.this, R.string.delete_pic_for_sdcard, Toast.LENGTH_SHORT)
				.show();
			
			
			}
		}
	};
	
	private OnClickListener shareListener  = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try{
				String share_with_others = null;
				Resources res = ShareEmailActivity.this.getResources();
				// The body text comes from a string resource, and the subject is the app name.
				share_with_others = res.getString(R.string.share_weibo);
				Intent email = new Intent(android.content.Intent.ACTION_SEND);
				email.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				email.putExtra(android.content.Intent.EXTRA_TEXT, share_with_others);
				try{
	            	// The screenshot is attached as a file URI at the same fixed path that the
	            	// preview and delete use.
	            	email.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/cut_srceen.png"));
				}catch (Exception e) {
					android.util.Log.i("xx",e.toString());	
				}
				email.setType("text/plain");
				email.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET); 
	            // A null title makes the chooser use its default heading, and the user picks the
	            // app that handles the send intent.
	            startActivity(Intent.createChooser(email, null));
			}catch (Exception e2) {
				android.util.Log.i("xx",e2.toString()+"--------------catch2=====================");	
			}
		}
	};

	
}
