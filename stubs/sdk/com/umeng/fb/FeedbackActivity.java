// Stand-in for the umeng feedback screen: a text field and a send button; the text is appended
// to the file feedback.txt of the app's files folder.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

public class FeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText text = new EditText(this);
		text.setHint("意见反馈");
		Button send = new Button(this);
		send.setText("发送");
		layout.addView(text);
		layout.addView(send);
		setContentView(layout);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try (FileOutputStream out = openFileOutput("feedback.txt", MODE_APPEND)) {
					out.write((text.getText() + "\n").getBytes("UTF-8"));
					Toast.makeText(FeedbackActivity.this, "反馈已保存", Toast.LENGTH_SHORT).show();
					finish();
				} catch (IOException e) {
					Toast.makeText(FeedbackActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
