/*
 * Shows a download screen for one audit-bill attachment passed in the intent. onCreate reads the
 * model and works out the local directory and the "<name>_<id>.<suffix>" file name.
 * showDownloadView then wires up the progress views and starts an AttachmentDownloadManager. The
 * manager's callbacks move the screen to one of two end states: showOpenFile swaps the progress
 * area for an open button, and showError hides the bar and shows an error text. The manager builds
 * the same directory and file name on its own, so the two classes must change together.
 */
package com.nordenia.wlbcommon.auditbill;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.auditbill.model.AuditBillAttachmentModel;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.util.ImageTools;

import java.io.File;

/**
 * 附件下载页面
 */
public class AttachmentDownloadActivity extends ActivitySupportParent {
	
	// 下载的管理类
	private AttachmentDownloadManager downloadManager;
	
	// 下载进度条
	private ProgressBar	progressBar;
	// 下载进度
	private TextView tv_progress;
	// 打开文件按钮
	private Button openfile;
	
	private String mAttachmentid;
	private String mAttachmentShowName;
	private String mAttachmentBackName;
	private String mSavePath;
	private String mSuffix;
	
	// 数据传递
	private AuditBillAttachmentModel attachmentModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachmentdownload);
		
		if (WlbMiddlewareApplication.THEMES.equals("flattheme")) {
			FlatTitleWithScan("下载附件");
			// 8 is the value of View.GONE, so the scan button is hidden on this screen.
			getScanButton().setVisibility(8);
		} else {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle("下载附件");
		}
		
		// The "attachmentmodel" extra is required; without it the next line throws a
		// NullPointerException.
		attachmentModel = (AuditBillAttachmentModel)getIntent().getSerializableExtra("attachmentmodel");
		mAttachmentid = attachmentModel.attachmentid;
		mAttachmentShowName = attachmentModel.attachmentname;
		// Adding the id keeps same-named attachments in separate files, e.g. name "report" with id
		// "42" becomes "report_42".
		mAttachmentBackName = mAttachmentShowName + "_" + mAttachmentid;
		mSuffix = attachmentModel.attachmentsuffix;
		// 保存路径
		mSavePath = ImageTools.getWlbRootDic() + "attachment";
		
		// This must run last because it starts the download, which reads attachmentModel.
		showDownloadView();
	}
	
	/**
	 * 下载附件
	 */
	private void downloadAttachemnt() {
		
		// The manager builds its Handler on the calling thread, here the main thread, so these
		// callbacks may touch views directly.
		downloadManager = new AttachmentDownloadManager(getApplicationContext(), 
				attachmentModel, new AttachmentDownloadManager.OnLoading() {
					@Override
					public void loading(int progress) {
						// Only the bar moves; tv_progress keeps the "下载中..." text until an error
						// replaces it.
						progressBar.setProgress(progress);
					}
				}, new AttachmentDownloadManager.OnFinish() {
					@Override
					public void finish(String path) {
						// 进行下一步，显示打开文件
						showOpenFile();
					}
				}, new AttachmentDownloadManager.OnError() {
					@Override
					public void error() {
						// 通知用户下载出错
						showError();
					}
				});
		downloadManager.startDownload();
	}
	
	/** 
	 * 显示下载的页面
	 */
	private void showDownloadView() {
		
		findViewById(R.id.ll_progress).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_open).setVisibility(View.GONE);
		
		progressBar = (ProgressBar) findViewById(R.id.progress);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		
		tv_progress.setText("下载中...");
		
		downloadAttachemnt();
	}
	
	/** 
	 * 显示打开文件
	 */
	private void showOpenFile() {
		
		findViewById(R.id.ll_progress).setVisibility(View.GONE);
		openfile = (Button) findViewById(R.id.btn_open);
		openfile.setVisibility(View.VISIBLE);
		openfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds the path from the same parts the manager uses instead of using the path
				// passed to finish, so both formats must stay in step.
				File file = new File(mSavePath, mAttachmentBackName + "." + mSuffix);
				OpenFileHelper.openFile(getApplicationContext(), file);
			}
		});
	}
	
	/** 
	 * 显示下载错误
	 */
	private void showError() {
		
		// Interrupts the worker only if it is still alive; by the time the error message arrives
		// it has usually ended.
		downloadManager.cancelDownloading();
		findViewById(R.id.ll_progress).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_open).setVisibility(View.GONE);
		findViewById(R.id.progress).setVisibility(View.GONE);
		findViewById(R.id.tv_progress).setVisibility(View.VISIBLE);
		
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		tv_progress.setText("下载出错");
	}
	
	/**
	 * 保存下载文件的路径，以便下次打开
	 */
	private void saveAttachmentPathToDB() {

		// The keys are the column names of t_temp_attachment, and db is inherited from the parent
		// class.
		ContentValues values = new ContentValues();
		values.put("attachmentid", mAttachmentid);
		values.put("attachmentshowname", mAttachmentShowName);
		values.put("attachmentbackname", mAttachmentBackName);
		values.put("suffix", mSuffix);
		values.put("attachmentpath", mSavePath);
		db.insert("t_temp_attachment", values);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// downloadManager is always set by this point, because onCreate starts the download
		// through showDownloadView.
		downloadManager.cancelDownloading();
	}
}
