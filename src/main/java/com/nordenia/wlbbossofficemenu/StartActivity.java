/*
 * Splash screen that sets the connection system to "bossoffice", shows a full-screen layout with
 * no title and then replaces itself with the login screen after a delayed post. The handler is
 * shared by onCreate, which posts the delayed runnable, and onDestroy, which removes it.
 */
package com.nordenia.wlbbossofficemenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

/**
 * 启动页面
 */
public class StartActivity extends Activity {

    private Context mContext;       //上下文
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WlbMiddlewareApplication.getInstance().addActivity(this); // 添加Activity到堆栈
        // Static application field, written on every launch of the splash.
        WlbMiddlewareApplication.CONNECTSYS = "bossoffice";
        mContext = this;
        getWindow().setFlags(1024, 1024);// 全屏

        // Window features must be requested before setContentView, so this has to come before the
        // layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
        setContentView(R.layout.activity_start);

        handler = new Handler() {
        };
        // Runs on the main thread about one second after posting. It then sleeps one more second
        // before opening login, so the splash stays up for roughly two seconds.
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(StartActivity.this, LoginActivity.class);
                StartActivity.this.startActivity(i);
                // Finishing removes the splash, so Back from login does not return to it.
                StartActivity.this.finish();
            }
        }, 1000);

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null clears every pending callback and message, so the delayed launch cannot
            // fire after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    //登陆按钮点击监听
    class OnLoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // display=false goes through the login screen.
            intent.putExtra("display", false);
            intent.setClass(mContext, LoginActivity.class);
            startActivity(intent);
        }

    }

    //演示按钮点击监听
    class onDisplayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // display=true skips login and opens the main screen directly.
            intent.putExtra("display", true);
            intent.setClass(mContext, BossOfficeMainActivity.class);
            startActivity(intent);
        }

    }


}
