package com.nordenia.wlbcommon.oa;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.bills.AttachmentBrowseActivity;
import com.nordenia.wlbcommon.model.ReplayModel;
import com.nordenia.wlbcommon.util.CommonUtil;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;
import com.nordenia.wlbmiddleware.util.ImageTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告详情：公告、图片和回复（含回复的图片，点击在图片浏览中打开）；回复打开 ReplyActivity，返回的回复加在列表后
 */
public class NoticeDetailActivity extends ActivitySupportParent {
	private static final int REPLY = 1;
	private final List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;
	private String rec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticedetail);
		FlatTitle(R.string.companyplatform);
		rec = getIntent().getStringExtra("rec");
		String[] notice = db.queryForObject(new SQLiteTemplate.RowMapper<String[]>() {
			@Override
			public String[] mapRow(Cursor cursor, int index) {
				return new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2),
						CommonUtil.DateTimeToNoticeString("", new Date(cursor.getLong(3))), cursor.getString(4),
						cursor.getString(5) };
			}
		}, "select title, comment, efullname, time, picpath, picname from t_sys_notice where rec=?", new String[] { rec });
		((TextView) findViewById(R.id.notice_title)).setText(notice[0]);
		((TextView) findViewById(R.id.notice_context)).setText(notice[1]);
		((TextView) findViewById(R.id.notice_author)).setText(notice[2]);
		((TextView) findViewById(R.id.notice_date)).setText(notice[3]);
		ImageView picture = (ImageView) findViewById(R.id.notice_pic);
		if (notice[5] == null || notice[5].equals("")) {
			picture.setVisibility(View.GONE);
		} else {
			showPicture(picture, ImageTools.getServerImageUrl(notice[4] + notice[5], this));
		}
		ListView list = (ListView) findViewById(R.id.notice_replaylist);
		adapter = new SimpleAdapter(this, replies, R.layout.item_noticereplay,
				new String[] { "author", "date", "context", "pictures" },
				new int[] { R.id.item_notice_name, R.id.item_notice_date, R.id.item_notice_context, R.id.item_notice_image });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			@SuppressWarnings("unchecked")
			public boolean setViewValue(View view, Object data, String text) {
				if (view.getId() != R.id.item_notice_image) {
					return false;
				}
				LinearLayout pictures = (LinearLayout) view;
				pictures.removeAllViews();
				for (String url : (List<String>) data) {
					ImageView picture = new ImageView(mContext);
					int size = (int) (64 * getResources().getDisplayMetrics().density);
					pictures.addView(picture, new LinearLayout.LayoutParams(size, size));
					showPicture(picture, url);
				}
				return true;
			}
		});
		list.setAdapter(adapter);
		findViewById(R.id.notice_reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, ReplyActivity.class).putExtra("funcType", "ReplyNotice")
						.putExtra("rec", rec).putExtra("sourceid", rec), REPLY);
			}
		});
		loadReplies();
	}

	private void loadReplies() {
		HttpUtils.httpGetArray(mContext, new String[] { "FuncType", "json" },
				new String[] { "GetNoticeReply", "{\"rec\":\"" + rec + "\"}" }, -1,
				new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {
					@Override
					public void doHttpSucess(JSONArray result) {
						try {
							for (int i = 0; i < result.length(); i++) {
								JSONObject reply = result.getJSONObject(i);
								addReply(reply.getString("username"),
										CommonUtil.DateTimeToNoticeString("", new Date(reply.getLong("replaytime"))),
										reply.getString("content"), reply.optBoolean("haspicture"),
										reply.optString("picpath"), reply.optString("picname"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null, null, false);
	}

	/** 图片显示在 view 里，点击在图片浏览中打开 */
	private void showPicture(ImageView view, final String url) {
		ImageLoader.getInstance().displayImage(url, view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, AttachmentBrowseActivity.class).putExtra("picpath", url)
						.putExtra("piclength", 1));
			}
		});
	}

	/** picname 为逗号分隔的图片名 */
	private void addReply(String author, String date, String context, boolean haspicture, String picpath,
			String picname) {
		Map<String, Object> reply = new HashMap<String, Object>();
		reply.put("author", author);
		reply.put("date", date);
		reply.put("context", context);
		List<String> pictures = new ArrayList<String>();
		if (haspicture && picname != null) {
			for (String name : picname.split(",")) {
				if (!name.isEmpty()) {
					pictures.add(ImageTools.getServerImageUrl(picpath + name, this));
				}
			}
		}
		reply.put("pictures", pictures);
		replies.add(reply);
		adapter.notifyDataSetChanged();
		((TextView) findViewById(R.id.notice_replaycount)).setText(String.valueOf(replies.size()));
		findViewById(R.id.text_noreply).setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REPLY && resultCode == RESULT_OK) {
			ReplayModel reply = (ReplayModel) data.getSerializableExtra("reply");
			addReply(reply.author, reply.date, reply.context, reply.haspicture, reply.picpath, reply.picname);
		}
	}
}
