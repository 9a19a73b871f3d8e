/*
 * Collects a feedback text and the email field's text, sends them through Http.feedBack on a
 * worker thread, and reports the outcome on the main thread through myMessageHandler. The
 * isFeedbacking flag and the DLG_LOADING spinner together mark a pending submission. The click
 * handler sets both, and the message handler dismisses the spinner. On success it closes the
 * screen; on failure it clears the flag so the user can retry.
 */
package com.jalmelio.market.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.aimoxiu.R;
import com.jalmelio.market.data.Settings;
import com.jalmelio.market.http.Http;
import com.jalmelio.market.util.Debug;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityMarket_Theme_FeedBack  extends Activity{
	private EditText user_edit_feed,user_email_feed;
	private Button	btn_feed_back,btn_submit_send;
	/**
	 * Set when a request starts; cleared by the failure message or by the next tap on send while a
	 * request is pending.
	 */
	private boolean isFeedbacking = false;
	private ProgressDialog proDialog;
	final int DLG_LOADING = 0x01;
	private Matcher matcher;
	private Pattern pattern;
	 /**
	  * Values of Message.what passed from the worker thread to myMessageHandler.
	  */
	 public static final int FEEDBACK_FEEDBACK_SUC = 0x600;   
	 public static final int FEEDBACK_FEEDBACK_FAIL = 0x601; 
	
	
	 /**
	  * Built on the main thread along with the activity, so handleMessage runs there and may
	  * dismiss dialogs and finish the activity.
	  */
	 Handler myMessageHandler = new Handler() {
	       
	        public void handleMessage(Message msg) {
	            // A result that arrives after the user left the screen has no dialog left to close.
	            if (isFinishing()) {
	                return;
	            }
	            switch (msg.what) {                
            	case FEEDBACK_FEEDBACK_SUC:
            		dismissDialog(DLG_LOADING);
        			Settings.toast(getString(R.string.market_btn_feedback_success));
                    finish();
                    break;
            	case FEEDBACK_FEEDBACK_FAIL:
            		dismissDialog(DLG_LOADING);
            		isFeedbacking = false;
        			Settings.toast(getString(R.string.market_btn_feedback_fail));
            	 break;
            }
	        }
	 };
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_themetab_feedback); 
		user_edit_feed = (EditText) findViewById(R.id.market_edit_feedback_feed);
		user_email_feed = (EditText) findViewById(R.id.market_edit_feedback_email);
		btn_submit_send  = (Button) findViewById(R.id.themetab_more_sendadvise);
		btn_feed_back = (Button) findViewById(R.id.themetab_more_back); 
		btn_submit_send.setOnClickListener(onListener);
		btn_feed_back.setOnClickListener(onListener);
		
		user_email_feed.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		user_email_feed.requestFocus();
	}
	
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
		case DLG_LOADING:
			proDialog  = new ProgressDialog(this);
			proDialog.setOwnerActivity(this);
			proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			proDialog.setMessage(getResources().getString(R.string.market_themetab_more_feedback_progress));
			proDialog.setIndeterminate(false);
			// Cancelling hides the spinner only; the worker thread keeps running and its message
			// is still handled.
			proDialog.setCancelable(true);
			dialog = proDialog;
	        break;
		}
		return dialog;
	}

    View.OnClickListener onListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.themetab_more_sendadvise:
				// Trimmed so whitespace-only text counts as empty; the email is sent as typed,
				// without trimming or checks.
				final String comment = user_edit_feed.getText().toString().trim();
	        	final String email = user_email_feed.getText().toString();
	        	if (comment == null || comment.length() == 0) {
	        		Settings.toast(getString(R.string.market_btn_feedback_failBynull));
					return;
				}
	        	// A tap during a pending request sends nothing and only resets the flag, so the
	        	// following tap starts a new request.
	        	if (isFeedbacking) {
					isFeedbacking = false;
					return;
				}
	        	isFeedbacking = true;
			    showDialog(DLG_LOADING);
			    
				final Http httpEngine = new Http();
				
				// The network call runs off the main thread, and its result reaches the screen
				// only as a message to the handler.
				new Thread(new Runnable() {
				public void run() {
						int i = httpEngine.feedBack(ActivityMarket_Theme_FeedBack.this,comment,email);
						Debug.i("TAG", "res="+i);
						// 768 is the result code for a successful submission
						if (i != 768) {
							Message m = new Message();
							m.what = FEEDBACK_FEEDBACK_FAIL;
							myMessageHandler.sendMessage(m);
			        	} else {
			        		Message m = new Message();
			        		m.what = FEEDBACK_FEEDBACK_SUC;
			        		myMessageHandler.sendMessage(m);
						}
					}
				}).start();
				break;
			case R.id.themetab_more_back:
				finish();
				break;
			}
		}
	};



	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics library can time each visit to
		// this screen.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

}
