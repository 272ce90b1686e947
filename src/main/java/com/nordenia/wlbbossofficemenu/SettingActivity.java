/*
 * Settings screen that restores and saves the auto-fetch option, opens the about, feedback and
 * change-password screens, and handles exit and logout. The feedback agent is created and synced
 * in onCreate and then reused by feedBack. Analytics page timing is opened in onResume and closed
 * in onPause under the same page name.
 */
package com.nordenia.wlbbossofficemenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbbossoffice.service.ServiceHelper;
import com.nordenia.wlbcommon.userconfig.ChangePassword;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.sysmanagement.AboutActivity;
import com.umeng.fb.FeedbackAgent;

public class SettingActivity extends ActivitySupportParent {

    private CheckBox ck_autogetinfo;
    FeedbackAgent agent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WlbMiddlewareApplication.getInstance().addActivity(this); // 添加Activity到堆栈
        setContentView(R.layout.layout_setting);

        FlatTitle(R.string.setting_title);

        ck_autogetinfo = (CheckBox) findViewById(R.id.switch_autogetinfo);
        // The saved flag is applied before the listener is attached, so restoring it neither
        // rewrites the config nor calls the service helper.
        ck_autogetinfo.setChecked(getConfigByBoolean("bautogetinfo"));
        ck_autogetinfo.setOnCheckedChangeListener
                (new CompoundButton.OnCheckedChangeListener() {
                     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                         // Stored as the string "true" or "false" under the same key that was read
                         // above.
                         setConfig("bautogetinfo", String.valueOf(isChecked));

                         // The new state goes to the service helper on every toggle, not only into
                         // the saved config.
                         ServiceHelper.startAutoMessage(isChecked);
                     }
                 }
                );


        agent = new FeedbackAgent(this.mContext);
        // Synced once here; feedBack uses this same agent, which is created only in onCreate.
        agent.sync();

        // On the demo server the change-password row is hidden, so changePassword cannot be
        // reached from it.
        if (ComFunc.isDemoServer()) {
            findViewById(R.id.layout_changepsd).setVisibility(View.GONE);
        }
    }


    /**
     * 关于事件
     */
    public void aboutShow(View v) {

        startActivity(new Intent(mContext, AboutActivity.class));
    }


    public void feedBack(View v) {
        agent.startFeedbackActivity();
    }

    /**
     * 退出事件
     */
    public void exitclick(View v) {
        isExit();
    }


    /**
     * 注销
     */
    public void logout(View v) {

        //删除默认用户
        changeUser();
        // The default user is cleared before logging out. The login screen is then opened with the
        // extra from=setting.
        doLogOut();
        Intent intent = new Intent(this, LoginActivity.class);

        intent.putExtra("from", "setting");
        startActivity(intent);

    }


    /**
     * 跳转到修改密码页面
     */
    public void changePassword(View v) {
        startActivity(new Intent(mContext, ChangePassword.class));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Must pair with the onPageEnd call in onPause, which uses the identical page name string.
        StatService.onPageStart(SettingActivity.this, "SettingActivityp");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(SettingActivity.this, "SettingActivityp");
    }

}
