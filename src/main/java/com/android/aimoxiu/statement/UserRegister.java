package com.android.aimoxiu.statement;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.aimoxiu.R;
import com.android.aimoxiu.aiJalmeLioHttpUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册用户信息
 * */
public class UserRegister {

	private Context context;
	public static final MobileInfo mobileInfo = new MobileInfo();

	public UserRegister(Context context) {
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	public void getMobileInfo() throws SecurityException, NoSuchFieldException, IllegalArgumentException,
			IllegalAccessException {

		String chlId = context.getResources().getString(R.string.chlId);
		if (chlId == null || chlId.equals("")) {
			chlId = "launcher";
		}
		mobileInfo.setChiId(chlId);

		TelephonyManager telManager = null;
		try {
			telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String imei = telManager.getDeviceId();
		String imsi = getMobileImsi(telManager);
		mobileInfo.setImsi(imsi);
		mobileInfo.setImei(imei);
		mobileInfo.setRelease("android");

		try {
			Field field2 = Build.class.getField("MODEL");
			String mobileModel = (String) field2.get(new Build());
			mobileInfo.setModel(mobileModel);
			mobileInfo.setSystem_ver(String.valueOf(Build.VERSION.SDK));

			PackageInfo info = context.getPackageManager().getPackageInfo("com.android.aimoxiu", 0);
			mobileInfo.setVer(String.valueOf(info.versionCode));

			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			if (locationManager != null) {
				Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					mobileInfo.setLat(String.valueOf(location.getLatitude()));
					mobileInfo.setLon(String.valueOf(location.getLongitude()));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		new ProgressActiveThread().start();
	}

	private class ProgressActiveThread extends Thread {

		@Override
		public void run() {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

			String data = "userInfo&" + "model=" + mobileInfo.getModel() + "&dpi=" + mobileInfo.getDpi() + "&ver="
					+ mobileInfo.getVer() + "&system_ver=" + mobileInfo.getSystem_ver() + "&imsi="
					+ mobileInfo.getImsi() + "&imei=" + mobileInfo.getImei() + "&release=" + mobileInfo.getRelease()
					+ "&chlid=" + mobileInfo.getChiId() + "&lon=" + mobileInfo.getLon() + "&lat="
					+ mobileInfo.getLat();

			data = data.replace(" ", "");
			Log.i("resigter", "---------====---------" + data + "--------------");
			try {
				HttpResponse response = aiJalmeLioHttpUtils.httpGetData("http://api.launcher.example/android/api.php?do=Upgrade.Luncher"
						+ data);
				if (response.getStatusLine().getStatusCode() == 200) {

					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("send", 1);
					editor.commit();

					HttpEntity responseEntity = response.getEntity();
					String content = aiJalmeLioHttpUtils.convertStreamToString(responseEntity.getContent());
					if (content != null && !content.equals("")) {
						JSONObject json = new JSONObject(content);
						String uid = (String) json.get("uid");
						if (null != uid) {
							SharedPreferences.Editor editor1 = sharedPreferences.edit();
							editor1.putInt("uid", Integer.parseInt(uid));
							editor1.commit();
						}
					}
				} else {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("send", 0);
					editor.commit();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private String getMobileImsi(TelephonyManager telManager) {
		String imsi = null;

		imsi = readImsiFromProfile();
		if (imsi != null) {
			return imsi;
		}

		if (telManager == null) {
			imsi = imsiMd5Value();
			saveImsiInfo(imsi);
			return imsi;

		}
		try {
			imsi = telManager.getSubscriberId();
			if (imsi == null) {
				imsi = imsiMd5Value();

			}
			return imsi;
		} catch (Exception e) {
			e.printStackTrace();
			imsi = imsiMd5Value();
		} finally {
			saveImsiInfo(imsi);
		}
		return imsi;
	}

	private String readImsiFromProfile() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		return prefs.getString("imsi", null);
	}

	private void saveImsiInfo(String imsi) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor sharedata = prefs.edit();
		sharedata.putString("imsi", imsi);
		sharedata.commit();
	}

	private String imsiMd5Value() {
		String imsi;
		Date data = new Date();
		imsi = String.valueOf(data.getTime());

		return imsi;
	}

	private static String byte2hex(byte[] b) { // 二进制转字符串
		StringBuffer hs = new StringBuffer();
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			stmp = (Integer.toHexString(b[n] & 0XFF));
			if (stmp.length() == 1) {
				hs.append("0").append(stmp);
			} else {
				hs.append(stmp);
			}
		}
		return hs.toString().toUpperCase();
	}

}
