/*
 * Downloads one attachment from the web service on a background thread into the attachment
 * directory and reports back through three optional callbacks. The constructor stores the model,
 * the save location and the callbacks. startDownload launches DownLoadAttachmentThread, which
 * builds the request URL, checks that the target file stays inside the save directory, streams the
 * body to disk, and posts DOWNLOADING, DOWNLOAD_FINISH or DOWNLOAD_ERROR to mHandler. The handler
 * turns these messages into callback calls on the thread that created the manager and reads the
 * mProgress field that the worker writes. cancelDownloading needs startDownload to have run first,
 * because downloadThread is null until then.
 */
package com.nordenia.wlbcommon.auditbill;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.nordenia.wlbcommon.auditbill.model.AuditBillAttachmentModel;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.util.ImageTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 单据附件下载管理类
 * 
 */
public class AttachmentDownloadManager {

	private Context mContext;

	// 下载进度更新的回调
	private OnLoading mOnloading;

	public interface OnLoading {
		public void loading(int progress);
	}

	// 下载完成后的回调，把保存路径传给回调函数使用
	private OnFinish mOnfinish;

	public interface OnFinish {
		public void finish(String path);
	}

	// 下载出错后的回调
	private OnError mOnerror;

	public interface OnError {
		public void error();
	}

	// 消息常量
	protected static final int DOWNLOADING = 1;
	protected static final int DOWNLOAD_FINISH = 2;
	protected static final int DOWNLOAD_ERROR = 3;

	private AuditBillAttachmentModel mModel;
	private String mAttachmentShowName;
	private String mAttachmentBackName;
	private String mSuffix;
	private String mSavePath;

	private int mProgress = 0;

	// 下载线程
	private DownLoadAttachmentThread downloadThread;

	// 调用handle，通知UI更新
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWNLOADING:
				// 下载进度更新 
				if (mOnloading != null)
					mOnloading.loading(mProgress);
				break;
			case DOWNLOAD_FINISH:
				// 下载完成
				if (mOnfinish != null)
					mOnfinish.finish(mSavePath +"/"+ mAttachmentBackName
						+ "." + mSuffix);	// 保存路径
				break;
			case DOWNLOAD_ERROR:
				if(mOnerror != null)
					mOnerror.error();
				break;
			default:
				break;
			}
		}
	};

	public AttachmentDownloadManager(Context context,
			AuditBillAttachmentModel model, OnLoading onloading,
			OnFinish onfinish, OnError onError) {
		this.mContext = context;
		this.mModel = model;
		this.mAttachmentShowName = model.attachmentname;
		this.mAttachmentBackName = mAttachmentShowName + "_" + model.attachmentid;
		this.mSuffix = model.attachmentsuffix;
		// 保存路径
		this.mSavePath = ImageTools.getWlbRootDic() + "attachment";

		this.mOnerror = onError;
		this.mOnfinish = onfinish;
		this.mOnloading = onloading;
	}

	public void startDownload() {
		downloadThread = new DownLoadAttachmentThread();
		downloadThread.start();
	}

	private String attachmentUrl() {
		// The empty string is returned only if encoding throws; the worker treats an empty result
		// as an error.
		String attachmenturl = "";
		try {
			// Every parameter except the service address, CONNECTSYS and the fixed FuncType is
			// URL-encoded as UTF-8; the device id is the platform ANDROID_ID.
			attachmenturl = String
					.format("%s?connectsys=%s&FuncType=%s&guid=%s&loginid=%s&version=%s&deviceid=%s&id=%s",
							WlbMiddlewareApplication.GetWebService(),
							WlbMiddlewareApplication.CONNECTSYS,
							"downloadaccessoryfile",
							URLEncoder.encode(
									WlbMiddlewareApplication.CURRSERVERGUID,
									"UTF-8"),
							URLEncoder.encode(
									WlbMiddlewareApplication.OPERATORID,
									"UTF-8"),
							URLEncoder.encode(
									WlbMiddlewareApplication.VERSION_TOSERVER,
									"UTF-8"),
							URLEncoder.encode(Settings.Secure.getString(
									mContext.getContentResolver(),
									Settings.Secure.ANDROID_ID), "UTF-8"),
							URLEncoder.encode(mModel.attachmentid, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return attachmenturl;
	}

	private boolean isInsideSaveDir(File file) throws IOException {
		// Canonical paths resolve ".." and symlinks, e.g. a name of "../../x" gives
		// attachment/../../x_1.pdf, which resolves outside the directory and is rejected. Adding
		// the separator to the base also rejects a sibling directory such as "attachment2".
		String base = new File(mSavePath).getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/** 
	 * 取消下载 
	 */
	public void cancelDownloading() {
		// The interrupt is sent only while the worker is running.
		if (downloadThread.isAlive())
			downloadThread.interrupt();
	}
	
	// 下载附件线程
	private class DownLoadAttachmentThread extends Thread {

		@Override
		public void run() {

			try {
				String attachmentUrl = attachmentUrl();
				
				if(TextUtils.isEmpty(attachmentUrl))
					mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
				
				File file = new File(mSavePath, mAttachmentBackName + "." + mSuffix);
				// The target is checked before connecting, so an out-of-directory name never
				// triggers a network request.
				if (!isInsideSaveDir(file)) {
					mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
					return;
				}
				
				URL url = new URL(attachmentUrl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();

				// get file length
				int contentLength = conn.getContentLength();
				// get file inputStream
				InputStream is = conn.getInputStream();

				// The downloaded size
				int process = 0;

				// mkdir creates only the last level, so the root directory must already exist.
				File filedic = new File(mSavePath);
				if (!filedic.exists()) {
					filedic.mkdir();
				}

				FileOutputStream fos = new FileOutputStream(file);
				try {

				byte[] buffer = new byte[1024];

				while (true) {
					int numread = is.read(buffer);
					process += numread;

					// get the process of downloading
					mProgress = (int) (((float) process / contentLength) * 100);
					mHandler.sendEmptyMessage(DOWNLOADING);

					// The update is posted before the end check, so the final read also sends one
					// progress message.
					if (numread <= 0)
						break;
					// write to file
					fos.write(buffer, 0, numread);
				}

				// downloading finish
				mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				} finally {
					// Both streams are closed even when a read or write throws; the exception then
					// reaches the catch blocks below.
					fos.close();
					is.close();
				}

			} catch (MalformedURLException e) {
				mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
				e.printStackTrace();
			} catch (IOException e) {
				// Any connection, read or file error ends in one DOWNLOAD_ERROR message to the
				// handler.
				mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
				e.printStackTrace();
			}
		}
	}
}
