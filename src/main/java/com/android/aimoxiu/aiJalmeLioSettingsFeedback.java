/*
 * Lets the user write a feedback text, keeps it as a draft through aiJalmeLioConstant on every
 * edit, and submits it as a URL query parameter. onCreate restores the saved draft into the field
 * and then attaches a watcher that re-saves each change and warns once the text reaches MAX_SIZE.
 * On submit with a connected network, the text is sent to a URL built from getHomeURL, and the
 * response body decides the outcome: a non-empty body means success, which clears the draft and
 * closes the screen. Cancel and back close without clearing, so the draft is shown again on the
 * next open.
 */
package com.android.aimoxiu;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import com.jalmelio.market.data.Jalmelio_Param;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public class aiJalmeLioSettingsFeedback extends Activity 
	implements View.OnClickListener {
	
	private ImageView feedImage = null;
	private AutoCompleteTextView output = null;
	private Button submitBt = null;
	private Button cancelBt = null;
	private String comment = null;
	private int commentSize = 0;
	/**
	 * Warning threshold only: at 140 or more characters, each further change calls infoToast, but
	 * the text is not cut.
	 */
	private int MAX_SIZE = 140;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);		
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay(); 
		setContentView(R.layout.jalmelio_settings_feedback);
		output = (AutoCompleteTextView)findViewById(R.id.jalmelio_feedback);
		submitBt = (Button)findViewById(R.id.jalmelio_feedback_submit);
		cancelBt = (Button)findViewById(R.id.jalmelio_feedback_cancel);
		
		output.setOnClickListener(this);
		submitBt.setOnClickListener(this);
		cancelBt.setOnClickListener(this);
			
		ConnectivityManager connMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);		
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo(); 
		// Restored before the watcher is added, so putting the draft back does not trigger saving
		// it again.
		output.setText(aiJalmeLioConstant.getFeedback(this));
		Log.d("aiJalmeLioMoreFeedback", "-------output text = "+ aiJalmeLioConstant.getFeedback(this));  
		output.addTextChangedListener(new TextWatcher(){
			private CharSequence temp;

			public void afterTextChanged(Editable s) {
				// temp is the text passed to the last onTextChanged, which runs before this method
				// on each edit.
				if(temp.length() >= MAX_SIZE){
					Jalmelio_Param.infoToast(aiJalmeLioSettingsFeedback.this, 
						getResources().getString(R.string.aiJalmeLio_textsize_info), 
						Gravity.CENTER, 
						R.drawable.jalmelio_toast_long, 
						0, 0);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
				// keep the draft text saved while typing
				aiJalmeLioConstant.setFeedback(aiJalmeLioSettingsFeedback.this, temp.toString());
			}   

		});  
		Log.d("aiJalmeLioSettingsFeedback", "-------comment111 = "+ comment);
	}
	
	@Override
	public void onClick(View v) {
		// Tapping the field toggles the soft keyboard.
		if (v.equals(output)){
			InputMethodManager toggle = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			toggle.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}else if (v.equals(submitBt)){			
			HttpClient client = null; 
			ConnectivityManager connMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);    
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();    
			// Without an active, connected network, nothing is sent; the text stays in the field
			// and infoToast is called with the httpfailed string.
			if ((networkInfo != null)&&(networkInfo.isConnected())){
				try {
					comment = output.getText().toString();
					// Encodes the text so it cannot break the query; for example, a b&c becomes
					// a+b%26c.
					comment = URLEncoder.encode(comment, "UTF-8");
					String fullURL = aiJalmeLioConstant.getHomeURL(this, 3) + "&comment="+comment;
					Log.d("aiJalmeLioSettingsFeedback", "----feedbackURL===" + fullURL);	
					client = new DefaultHttpClient();
					InputStream inputStream = aiJalmeLioConstant.getThemeStream(aiJalmeLioSettingsFeedback.this,  client,  fullURL);
		            
		            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		            StringBuffer sb = new StringBuffer(); 
		            String line = null;
		            while ((line = in.readLine()) != null) { 
		                sb.append(line);  
		            }
		            // Lines are joined without line breaks, so only an empty body counts as
		            // failure; any reply text at all is treated as success.
		            commentSize = sb.length();
		            Log.d("aiJalmeLioSettingsFeedback", "-------commentSize = "+ commentSize);
		            if(commentSize <= 0){
		            	Jalmelio_Param.infoToast(aiJalmeLioSettingsFeedback.this, 
						getResources().getString(R.string.aiJalmeLio_feedback_failure), 
						Gravity.CENTER, 
						R.drawable.jalmelio_toast_long, 
						0, 0);
		            }else{
		            	Jalmelio_Param.infoToast(aiJalmeLioSettingsFeedback.this, 
						getResources().getString(R.string.aiJalmeLio_feedback_success), 
						Gravity.CENTER, 
						R.drawable.jalmelio_toast_long, 
						0, 0);
		            	// Clearing the draft before finishing means the next open starts with an
		            	// empty field.
		            	aiJalmeLioConstant.setFeedback(aiJalmeLioSettingsFeedback.this, "");
		            	this.finish();
		            	overridePendingTransition(R.anim.jalmelio_zoom_in_back, R.anim.jalmelio_zoom_out_back);
		            }
		            
				} catch (Exception ex) {
					Log.e("aiJalmeLioSettingsFeedback", "-------sendGetRequest for submitting data!");
					ex.printStackTrace();
				} finally{
					// Runs on every outcome, including failures caught above, to release the
					// client's connections.
					client.getConnectionManager().shutdown();
				}
			}else{			
				comment = output.getText().toString();
				Jalmelio_Param.infoToast(aiJalmeLioSettingsFeedback.this, 
						getResources().getString(R.string.aiJalmeLio_httpfailed), 
						Gravity.CENTER, 
						R.drawable.jalmelio_toast_long, 
						0, 0);
				Log.d("aiJalmeLioSettingsFeedback", "-------comment222 = "+ comment);
			}
		}else if (v.equals(cancelBt)){
			comment = output.getText().toString();
			Log.d("aiJalmeLioSettingsFeedback", "-------comment333 = "+ comment);
			this.finish();
			overridePendingTransition(R.anim.jalmelio_zoom_in_back, R.anim.jalmelio_zoom_out_back);
		}		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			comment = output.getText().toString();
			this.finish();
			overridePendingTransition(R.anim.jalmelio_zoom_in_back, R.anim.jalmelio_zoom_out_back);
			break;
		}
		// Every key, back included, is still passed on to super after the check.
		return super.onKeyDown(keyCode, event);
	}


}
