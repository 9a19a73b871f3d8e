package com.android.aimoxiu.statement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.aimoxiu.R;
import com.android.aimoxiu.aiJalmeLioHttpUtils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测更新
 * */
public class CheckUpdate {
	private Context context;
	private String notification = null;
	private String url = null;
	private int manualCheck;

	public CheckUpdate(Context context, int manualCheck) {
		this.context = context;
		this.manualCheck = manualCheck;
	}

	/**
	 * 软件更新检测
	 * */
	public void autoCheckUpdateSoft() {
		upgradeSoftware();
	}

	/**
	 * 软件更新
	 * */
	public void upgradeSoftware() {
		Thread t = new Thread() {
			public void run() {
				try {
					HttpResponse response = aiJalmeLioHttpUtils.httpGetData("http://api.launcher.example/android/api.php?do=Upgrade.Luncher");
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity responseEntity = response.getEntity();
						String content = aiJalmeLioHttpUtils.convertStreamToString(responseEntity.getContent());
						if (content != null && !content.equals("")) {
							JSONObject json = new JSONObject(content);
							JSONObject json2 = json.getJSONObject("data");
							int i_version = json2.getInt("ver_code");
							notification = json2.getString("notification");
							Boolean forceUpgrade = json2.getBoolean("force");
							url = json2.getString("url");
							PackageInfo info = context.getPackageManager().getPackageInfo("com.android.aimoxiu", 0);
							int currentVersion = info.versionCode;
							if (i_version > currentVersion) {
								if (forceUpgrade  || manualCheck == 1) {
									Message m = new Message();
									m.what = 1;
									updateOwnerHeadIconHandler.sendMessage(m);
								}
							} else {
								if (manualCheck == 1) {
									Message m = new Message();
									m.what = 2;
									updateOwnerHeadIconHandler.sendMessage(m);
								}
							}
						}
					}
				} catch (ClientProtocolException e) {
					if (manualCheck == 1) {
						Message m = new Message();
						m.what = 3;
						updateOwnerHeadIconHandler.sendMessage(m);
					}
					e.printStackTrace();
				} catch (IOException e) {
					if (manualCheck == 1) {
						Message m = new Message();
						m.what = 3;
						updateOwnerHeadIconHandler.sendMessage(m);
					}
					e.printStackTrace();
				} catch (JSONException e) {
					if (manualCheck == 1) {
						Message m = new Message();
						m.what = 3;
						updateOwnerHeadIconHandler.sendMessage(m);
					}
					e.printStackTrace();
				} catch (Exception e) {
					if (manualCheck == 1) {
						Message m = new Message();
						m.what = 3;
						updateOwnerHeadIconHandler.sendMessage(m);
					}
				}

			};
		};
		t.setDaemon(true);
		t.start();
	}

	Handler updateOwnerHeadIconHandler = new Handler() {
		public void handleMessage(Message msg) {
			OwnerHeadReciveMessage(msg);
			super.handleMessage(msg);
		};

		private void OwnerHeadReciveMessage(Message msg) {
			switch (msg.what) {

			case 1:
				new AlertDialog.Builder(context).setTitle(R.string.update_tips).setMessage(notification)
						.setPositiveButton(R.string.aiJalmeLio_httpbutton, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								
								Uri uri = Uri.parse(url);  
								Intent it = new Intent(Intent.ACTION_VIEW, uri);  
								context.startActivity(it);

								dialog.dismiss();
							}
						}).setNegativeButton(R.string.aiJalmeLio_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create().show();
				break;
			case 2:
				new AlertDialog.Builder(context).setTitle(R.string.update_tips)
						.setMessage(context.getResources().getString(R.string.version_newest))
						.setPositiveButton(R.string.aiJalmeLio_httpbutton, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create().show();
				break;
			case 3:
				// A failed check tells the user so, rather than that the version is the newest.
				Toast.makeText(context, R.string.aiJalmeLio_httpfailed, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
