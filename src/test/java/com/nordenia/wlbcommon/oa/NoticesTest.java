/*
 * Exercises the notices screens against the test server. The list is synced and shown, a notice
 * opens its replies, and a reply or a new notice is sent with text and a picture picked from the
 * device. Results are checked both on screen and in the server's rows. Screens are chained by
 * reading the intent each one started and building the next activity from it. A reply's result
 * reaches the detail screen through receiveResult with the intent the detail started.
 */
package com.nordenia.wlbcommon.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenia.testing.AppTest;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.bills.AttachmentBrowseActivity;
import com.nordenia.wlbmiddleware.photopicker.GalleryPickActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Company notices: the list, a notice with its replies, a reply with a picture, a new notice. */
public class NoticesTest extends AppTest {

	/**
	 * Reads one text view from every row by asking the adapter for a fresh row view, so it sees
	 * what the adapter would draw.
	 */
	private static String column(ListView list, int id) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			text.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText()).append(';');
		}
		return text.toString();
	}

	/**
	 * Builds the activity that the given screen started last, after checking that it is of the
	 * expected class.
	 */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A picture in the device's pictures folder, which the picker lists. */
	private static void pictureOnTheDevice() throws Exception {
		// The folder is created if needed, and the picture written to it is a 32 by 32 PNG.
		File folder = GalleryPickActivity.pictureFolder();
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, "photo1.png"))) {
			android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Picks the first picture in the picker that the screen opened. */
	private void pick(Activity from) {
		GalleryPickActivity picker = next(from, GalleryPickActivity.class);
		GridView grid = picker.findViewById(R.id.rvGalleryImage);
		// Position 1 is clicked, and when the picker then shows its confirm button, that button
		// completes the pick.
		shadowOf(grid).performItemClick(1);
		if (picker.findViewById(com.nordenia.wlbmiddleware.R.id.ptype_button_scan).getVisibility() == android.view.View.VISIBLE) {
			picker.findViewById(com.nordenia.wlbmiddleware.R.id.ptype_button_scan).performClick();
		}
	}

	private NoticesListActivity openList() throws Exception {
		// User 1's login syncs the two seeded notices, and the list is returned once both are
		// shown.
		loginAs(1);
		NoticesListActivity list = Robolectric.buildActivity(NoticesListActivity.class).setup().get();
		ListView notices = list.findViewById(R.id.noticeinfo_listview);
		waitFor(() -> notices.getAdapter().getCount() == 2);
		return list;
	}

	@Test
	public void noticesNewestFirstAndAReplyWithAPicture() throws Exception {
		NoticesListActivity list = openList();
		ListView notices = list.findViewById(R.id.noticeinfo_listview);
		assertEquals("春节放假安排;年终盘点通知;", column(notices, R.id.item_notice_title));
		// the sync remembers the last rec; the next one asks only for later notices
		assertEquals("2", com.nordenia.wlbmiddleware.database.SQLiteTemplate.getDBInstance()
				.getStringFromSQL("select value from t_sys_config where name='noticemaxrec'", null));
		shadowOf(notices).performItemClick(1);
		ActivityController<NoticeDetailActivity> detailController = Robolectric.buildActivity(NoticeDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup();
		NoticeDetailActivity detail = detailController.get();
		ListView replies = detail.findViewById(R.id.notice_replaylist);
		waitFor(() -> replies.getAdapter().getCount() == 1);
		assertEquals("收到，已安排人员。;", column(replies, R.id.item_notice_context));

		detail.findViewById(R.id.notice_reply).performClick();
		// The started intent is peeked, not taken, so it can be handed back with the reply's
		// result after next consumes it.
		Intent replyIntent = shadowOf(detail).peekNextStartedActivityForResult().intent;
		ReplyActivity reply = next(detail, ReplyActivity.class);
		reply.findViewById(com.nordenia.wlbmiddleware.R.id.ptype_button_scan).performClick();
		assertEquals(reply.getString(R.string.SendNotice_msg_wrongnullcontent), ShadowToast.getTextOfLatestToast());

		pictureOnTheDevice();
		reply.findViewById(R.id.tochoosepic).performClick();
		pick(reply);
		((EditText) reply.findViewById(R.id.edit_context)).setText("好的，带照片");
		reply.findViewById(com.nordenia.wlbmiddleware.R.id.ptype_button_scan).performClick();
		waitFor(reply::isFinishing);
		shadowOf(detail).receiveResult(replyIntent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
		assertEquals("收到，已安排人员。;好的，带照片;", column(replies, R.id.item_notice_context));
		// the reply's picture shows in its row and opens in the picture browser
		ViewGroup pictures = replies.getAdapter().getView(1, null, replies).findViewById(R.id.item_notice_image);
		assertEquals(1, pictures.getChildCount());
		pictures.getChildAt(0).performClick();
		String picname = server.row("select picname from replies where content = '好的，带照片'").getString("picname");
		// The browser's path holds the reply picture's server name followed by a query string.
		assertTrue(next(detail, AttachmentBrowseActivity.class).getIntent().getStringExtra("picpath")
				.contains("/Pics/PlatformNotice/Reply/" + picname + "?"));
		assertNotNull(server.row("select 1 from replies where content = '好的，带照片' and picname <> ''"));
		assertNotNull(server.row("select 1 from files where path like 'Pics/PlatformNotice/Reply/%'"));
	}

	@Test
	public void aNoticeWithoutATimeIsSkippedAndTheOneAfterItStored() throws Exception {
		server.update("insert into notices (title, comment, time, efullname, picpath, picname) values"
				+ " ('无时间', '', null, '老板', '', ''), ('盘点结果', '盘点无差异。', current_timestamp, '会计', '', '')");
		loginAs(1);
		NoticesListActivity list = Robolectric.buildActivity(NoticesListActivity.class).setup().get();
		ListView notices = list.findViewById(R.id.noticeinfo_listview);
		waitFor(() -> notices.getAdapter().getCount() == 3);
		assertEquals("盘点结果;春节放假安排;年终盘点通知;", column(notices, R.id.item_notice_title));
	}

	@Test
	public void aNewNoticeWithAPictureShowsInTheList() throws Exception {
		NoticesListActivity list = openList();
		shadowOf(list).clickMenuItem(R.id.action_newnotice);
		SendNoticeActivity send = next(list, SendNoticeActivity.class);
		((EditText) send.findViewById(R.id.notice_txttitle)).setText("新品到货");
		((EditText) send.findViewById(R.id.notice_txtcontext)).setText("新到一批食用油，请各位推销。");
		pictureOnTheDevice();
		send.findViewById(R.id.tochoosepic).performClick();
		pick(send);
		send.findViewById(com.nordenia.wlbmiddleware.R.id.ptype_button_scan).performClick();
		waitFor(send::isFinishing);
		assertNotNull(server.row("select 1 from files where path = 'Pics/PlatformNotice/photo1.png'"));
		ListView notices = list.findViewById(R.id.noticeinfo_listview);
		// onResume is called by hand to reload the list after the send screen has closed.
		list.onResume();
		waitFor(() -> notices.getAdapter().getCount() == 3);
		assertTrue(column(notices, R.id.item_notice_title).startsWith("新品到货;"));
	}
}
