/*
 * Runs one download on a background thread and reports the outcome to a Handler as a Message whose
 * what field is one of the three codes below. run() creates the Http object, honours a cancel that
 * arrived earlier, then uses the home-or-other transfer when the tag is 1000 and the resumable
 * transfer otherwise. Other threads cancel through the shared volatile flag and, once the Http
 * exists, its isCancel field.
 */
package com.jalmelio.market.http;

import android.os.Handler;
import android.os.Message;

import com.jalmelio.market.data.JalmeLioItemInfo;
import com.jalmelio.market.util.Debug;

public class DownloadThread extends Thread {

	private String urlString = null;
	private ProgressCallBack progressCallBack = null;
	private String savePath = null;
	private Handler msgHandle = null;
	private JalmeLioItemInfo jalmelioItemInfo = null;
	/**
	 * Written only by run(); other threads read it to forward cancels and callbacks.
	 */
	private volatile Http http = null;
	/**
	 * Set by a cancel, also one that comes before run() has made its Http.
	 */
	private volatile boolean cancelled = false;
	/**
	 * 1000 selects downloadHomeOrOther; the first constructor leaves it 0, which takes the
	 * resumable path.
	 */
	private int isnoThemeDownloadTag = 0;
	/**
	 * Message.what codes sent to msgHandle; each path through run() that returns normally sends
	 * one of them.
	 */
	public static final int DOWNLOADTHREAD_DOWNLOAD_ERR = 272;
	public static final int DOWNLOADTHREAD_DOWNLOAD_DONE = 273;
	public static final int DOWNLOADTHREAD_DOWNLOAD_CANCEL_DONE = 274;

	public DownloadThread(String urlStr, ProgressCallBack proCallBack,
			String savePathStr, Handler handler, JalmeLioItemInfo moxiuiteminfo) {
		urlString = urlStr;
		progressCallBack = proCallBack;
		savePath = savePathStr;
		msgHandle = handler;
		jalmelioItemInfo = moxiuiteminfo;
	}

	public DownloadThread(String urlStr, ProgressCallBack proCallBack,
			String savePathStr, Handler handler, JalmeLioItemInfo moxiuiteminfo,
			int homeLoadTag) {
		urlString = urlStr;
		progressCallBack = proCallBack;
		savePath = savePathStr;
		msgHandle = handler;
		jalmelioItemInfo = moxiuiteminfo;
		isnoThemeDownloadTag = homeLoadTag;
	}

	/**
	 * Can be called before run(): the stored callback is the one run() passes to the transfer, and
	 * once Http exists it is also registered on it.
	 */
	public void registProgressCallBack(ProgressCallBack proCallBack) {
		progressCallBack = proCallBack;
		if (http != null) {
			http.registProgressCallBack(progressCallBack);
		}
	}

	/**
	 * http is created only in run(); a cancel before that is kept and run() then downloads
	 * nothing.
	 */
	public void closeDownLoad() {
		cancelled = true;
		if (http != null) {
			http.isCancel = true;
		}
	}

	/**
	 * Same effect as closeDownLoad.
	 */
	public void setHttpCancel() {
		cancelled = true;
		if (http != null) {
			http.isCancel = true;
		}
	}

	@Override
	public void run() {
		// Does nothing, because no Runnable was passed to the Thread constructor.
		super.run();
		// Assigned before the cancelled check: a canceller writes the flag then reads http, while
		// this writes http then reads the flag, so with both volatile one side always sees the
		// other's write.
		http = new Http();
		if (cancelled) {
			Message m = new Message();
			m.what = DOWNLOADTHREAD_DOWNLOAD_CANCEL_DONE;
			msgHandle.sendMessage(m);
			return;
		}
		if (isnoThemeDownloadTag == 1000) {
			Message m = new Message();
			// A null or empty URL skips the transfer and reports DOWNLOAD_ERR.
			if (urlString != null && urlString.length() > 0) {
				Debug.i("homejosn", ">>>>>>>>>>>======\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd>>>>>>>>>>>>>>" + urlString);
				long res = http.downloadHomeOrOther(savePath, urlString,
						progressCallBack, jalmelioItemInfo);
				// Any positive result counts as done; -2 is a cancel, and every other value, 0
				// included, is an error.
				if (res > 0) {
					Debug.i("homejosn", ">>>>>>>>>>>1>>>>>>>>>>>>>>"
							+ urlString);
					m.what = DOWNLOADTHREAD_DOWNLOAD_DONE;
					msgHandle.sendMessage(m);
				} else {
					// res=-2是正常关闭 不用显示错误信息。 如果是其它的异常或者下载错误 就显示错误信息。
					if (res == -2) {
						Debug.i("homejosn", ">>>>>>>>>>>2>>>>>>>>>>>>>>"
								+ urlString);
						m.what = DOWNLOADTHREAD_DOWNLOAD_CANCEL_DONE;
						msgHandle.sendMessage(m);
					} else {
						Debug.i("homejosn", ">>>>>>>>>>>3>>>>>>>>>>>>>>"
								+ urlString);
						m.what = DOWNLOADTHREAD_DOWNLOAD_ERR;
						msgHandle.sendMessage(m);
					}
				}
			} else {
				// 出现异常 通知主线程。
				Debug.i("data", "2<<<<<<<<<<<<<<<<<<<<<<<<");
				m.what = DOWNLOADTHREAD_DOWNLOAD_ERR;
				msgHandle.sendMessage(m);
			}
		} else {
			Message m = new Message();
			if (urlString != null && urlString.length() > 0) {
				Debug.i("TAG", ">>>>>>>>>>>======\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd>>>>>>>>>>>>>>" + urlString);
				// Resumable transfer for ordinary items; savePath, callback and item info pass
				// through unchanged, and its result is mapped to codes as in the home branch.
				long res = http.duandianxuchuan(savePath, urlString,
						progressCallBack, jalmelioItemInfo);
				if (res > 0) {
					m.what = DOWNLOADTHREAD_DOWNLOAD_DONE;
					msgHandle.sendMessage(m);
				} else {
					// res=-2是正常关闭 不用显示错误信息。 如果是其它的异常或者下载错误 就显示错误信息。
					if (res == -2) {

						m.what = DOWNLOADTHREAD_DOWNLOAD_CANCEL_DONE;
						msgHandle.sendMessage(m);
					} else {

						m.what = DOWNLOADTHREAD_DOWNLOAD_ERR;
						msgHandle.sendMessage(m);
					}
				}
			} else {
				// 出现异常 通知主线程。
				Debug.i("data", "2<<<<<<<<<<<<<<<<<<<<<<<<");
				m.what = DOWNLOADTHREAD_DOWNLOAD_ERR;
				msgHandle.sendMessage(m);
			}
		}
	}
}
