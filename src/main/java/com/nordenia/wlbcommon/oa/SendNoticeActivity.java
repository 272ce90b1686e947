/*
 * Lets the user write a notice with a title, a body and at most one picture, and posts it through
 * SendNoticeTask. The gallery callback fills picture with the chosen picture's path, and send
 * reads it; an empty string means no picture. send checks that title and body are non-empty after
 * trimming and packs them with the picture's file name into JSON. It hands the task the path and
 * that JSON, and the screen closes only when the task reports the success string.
 */
package com.nordenia.wlbcommon.oa;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcompanyplatform.task.SendNoticeTask;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.photopicker.config.GalleryConfig;
import com.nordenia.wlbmiddleware.photopicker.config.GalleryPick;
import com.nordenia.wlbmiddleware.photopicker.inter.IHandlerCallBack;
import com.nordenia.wlbmiddleware.photopicker.loader.PiccasoLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新公告：标题、内容和一张可选的图片，由 SendNoticeTask 发送，成功后存到本地并关闭
 */
public class SendNoticeActivity extends ActivitySupportParent {
	private String picture = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendnotice);
		FlatTitleWithScan(R.string.companyplatform);
		// The title bar's right button is relabelled and used as the send button.
		getScanButton().setText(R.string.gallery_send);
		getScanButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		findViewById(R.id.tochoosepic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePicture();
			}
		});
	}

	private void choosePicture() {
		// The picker is set up for one picture: single select, maxSize 1 and no cropping. The
		// camera is offered, and photos are written under /wlb/img.
		GalleryPick.getInstance().setGalleryConfig(new GalleryConfig.Builder().imageLoader(new PiccasoLoader())
				.iHandlerCallBack(new IHandlerCallBack() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(List<String> photoList) {
						picture = photoList.isEmpty() ? "" : photoList.get(0).replace("file://", "");
						ImageView view = (ImageView) findViewById(R.id.noticeinfo_image);
						// The preview is hidden again when the picker returns an empty list.
						view.setVisibility(picture.equals("") ? View.GONE : View.VISIBLE);
						ImageLoader.getInstance().displayImage(photoList.isEmpty() ? null : photoList.get(0), view);
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onError() {
					}
				}).provider(WlbMiddlewareApplication.fileprovider).pathList(new ArrayList<String>()).multiSelect(false)
				.maxSize(1).crop(false).isShowCamera(true).filePath("/wlb/img").build()).open(this);
	}

	private void send() {
		String title = ((EditText) findViewById(R.id.notice_txttitle)).getText().toString().trim();
		String context = ((EditText) findViewById(R.id.notice_txtcontext)).getText().toString().trim();
		// Title is checked before body, so when both are empty only the title message shows.
		if (title.equals("")) {
			showToast(R.string.SendNotice_msg_wrongnulltitle);
			return;
		}
		if (context.equals("")) {
			showToast(R.string.SendNotice_msg_wrongnullcontent);
			return;
		}
		JSONObject notice = new JSONObject();
		try {
			// Only the file name goes into the JSON as picname; the full path is passed to the
			// task separately. The JSON key for the body is context.
			notice.put("title", title).put("context", context).put("picname",
					picture.equals("") ? "" : new File(picture).getName());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// the task shows its own progress dialog
		new SendNoticeTask("SendNotice", null, picture, notice.toString(), this,
				new com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase.OnHttpSucessListener<String>() {
					@Override
					public void doHttpSucess(String result) {
						// Any other result leaves the screen open with the user's text intact.
						if (result.equals(getString(R.string.sumbitnoticeright))) {
							finish();
						}
					}
				}).execute();
	}
}
