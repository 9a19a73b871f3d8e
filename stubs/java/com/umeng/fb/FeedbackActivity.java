package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.aimoxiu.R;

import java.util.HashMap;

/**
 * Stand-in for the UMeng feedback SDK's screen: a text, an e-mail field whose id is the app's
 * feedback_email, and a send button. An empty text is refused.
 */
public class FeedbackActivity extends Activity {
	EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		text = new EditText(this);
		text.setHint("Feedback");
		EditText email = new EditText(this);
		email.setId(R.id.feedback_email);
		email.setHint("E-mail");
		Button send = new Button(this);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		layout.addView(text);
		layout.addView(email);
		layout.addView(send);
		if (UMFeedbackService.goBackButtonVisible) {
			Button back = new Button(this);
			back.setText("Back");
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			layout.addView(back);
		}
		setContentView(layout);
		if (UMFeedbackService.listener != null && UMFeedbackService.remarkMap != null) {
			UMFeedbackService.listener.onResetFB(this, new HashMap<String, String>(), UMFeedbackService.remarkMap);
		}
	}

	void submit() {
		String content = text.getText().toString().trim();
		if (content.length() == 0) {
			Toast.makeText(this, "Please write your feedback", Toast.LENGTH_SHORT).show();
			return;
		}
		if (UMFeedbackService.listener != null) {
			UMFeedbackService.listener.onSubmitFB(this);
		}
		UMFeedbackService.sent.add(new Object[] { content, UMFeedbackService.remarkMap });
		Log.i("UMFeedbackService", "feedback " + content + " " + UMFeedbackService.remarkMap);
		Toast.makeText(this, "Feedback sent", Toast.LENGTH_SHORT).show();
		finish();
	}
}
