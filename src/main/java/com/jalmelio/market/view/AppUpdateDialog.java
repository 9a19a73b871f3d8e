/*
 * Builds an update prompt from one inflated layout and shows one of two panels, depending on
 * whether an update is available. With no update, the scroll panel is hidden and the tips panel
 * shows a fixed string with a single close button. With an update, the tips panel is hidden and
 * the scroll panel shows the supplied text with update and cancel buttons. Every wired button goes
 * through onClick, which records the choice and dismisses, and isM_bOK reports that choice. Static
 * helpers read the size of partial download files and hand a package file to the system installer.
 */
package com.jalmelio.market.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.aimoxiu.R;
import com.jalmelio.market.data.Jalmelio_Param;

import java.io.File;

public class AppUpdateDialog extends AlertDialog implements
		android.view.View.OnClickListener {

	private Button okUpdateButton = null;
	private Button cancelUpdateButton = null;
	/**
	 * Starts false and is changed only in onClick, so closing the dialog without a button, such as
	 * with Back, leaves the value it already had.
	 */
	private boolean m_bOK = false;

	private Context mcontext;

	/**
	 * isneedUpdate is unboxed by the comparison below, so it must not be null. In the no-update
	 * case okUpdateButton stays null, because only the close button of the tips panel is looked up
	 * and wired.
	 */
	public AppUpdateDialog(Context context, Boolean isneedUpdate,
			String appInformation) {
		super(context);
		mcontext = context;
		LinearLayout dialoglayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.updateapp_dialogview, null);
		this.setView(dialoglayout);

		LinearLayout linelayoutProgress = (LinearLayout) dialoglayout
				.findViewById(R.id.linelayout_getupdateinfo);

		ScrollView isNeedunpdate = (ScrollView) dialoglayout
				.findViewById(R.id.getupdatepackscroll);

		if (isneedUpdate == false) {
			isNeedunpdate.setVisibility(View.GONE);
			ProgressBar progress = (ProgressBar) dialoglayout.findViewById(R.id.update_tips_pb);
			TextView updatedip = (TextView) dialoglayout.findViewById(R.id.update_tips_tv);
			cancelUpdateButton = (Button) dialoglayout
									.findViewById(R.id.market_docancelget_btn_no);
			cancelUpdateButton.setOnClickListener(this);
			// The progress bar is hidden and the tips text is replaced with a fixed string
			// resource.
			progress.setVisibility(View.GONE);
			updatedip.setText(context.getResources().getString(R.string.market_update_visition_isthenew));
		} else {
			linelayoutProgress.setVisibility(View.GONE);
			isNeedunpdate.setVisibility(View.VISIBLE);
			TextView updatedip = (TextView) dialoglayout
					.findViewById(R.id.update_info_tv);
			// appInformation is shown as given; no formatting is applied.
			updatedip.setText(appInformation);
			okUpdateButton = (Button) dialoglayout
					.findViewById(R.id.market_doget_btn);
			cancelUpdateButton = (Button) dialoglayout
					.findViewById(R.id.market_docancelget_btn);
			okUpdateButton.setOnClickListener(this);
			cancelUpdateButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the update button yields true; the two cancel ids and the default branch all record
		// false, and every branch dismisses the dialog.
		switch (v.getId()) {
		case R.id.market_docancelget_btn_no:
			m_bOK = false;
			dismiss();
			break;
		case R.id.market_doget_btn:
			m_bOK = true;
			dismiss();
			break;
		case R.id.market_docancelget_btn:
			m_bOK = false;
			dismiss();
			break;
		default:
			m_bOK = false;
			dismiss();
			break;
		}

	}

	public boolean isM_bOK() {
		return m_bOK;
	}

	/**
	 * Returns 0 when the file is absent, its length when present, and -1 only if an exception is
	 * thrown. The file name is appended to JALMELIO_MARKET_UNPDATE without adding a separator.
	 */
	public static long getUpdateTmpFileSize() {
		long tmpfile_length = 0;
		try {
			File tmpfile = new File(Jalmelio_Param.JALMELIO_MARKET_UNPDATE
					+ "jalmelioMarket.tmp");
			if (tmpfile.exists()) {
				tmpfile_length = tmpfile.length();
			}
			return tmpfile_length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Same result rules as getUpdateTmpFileSize: 0 when absent, length when present, -1 on
	 * exception. appName plus ".tmp" is appended straight onto JALMELIO_MARKET_UNPDATE.
	 */
	public static long getHomeTmpFileSize(String appName) {
		long tmpfile_length = 0;
		try {
			File tmpfile = new File(Jalmelio_Param.JALMELIO_MARKET_UNPDATE + appName
					+ ".tmp");
			if (tmpfile.exists()) {
				tmpfile_length = tmpfile.length();
			}
			return tmpfile_length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Starts an ACTION_VIEW activity for the file's file: Uri, typed as an Android package
	 * archive, which the system resolves to its package installer.
	 */
	public static void installApk(File file, Context context) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
