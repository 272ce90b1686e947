/*
 * Date-range picker that returns a start date, an end date and a tag to its caller through
 * setResult. The tag is "1" for today, "2" for yesterday, "3" for this month, "4" for last month
 * or "5" for a custom range. dateTa holds the highlighted preset as a string, and tempDateTag
 * remembers that preset while the custom switch is on. The search menu item turns the current
 * state into yyyy-MM-dd strings. SetSelectDate, which overrides the parent, stores picked dates in
 * the static fields and in the field text.
 */
package com.nordenia.wlbcommon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectDateActivity extends ActivitySupportParent implements View.OnClickListener {

    //控件属性区域----------------------------------
    //单据日期切换
    private LinearLayout llytToday;        //今天
    private LinearLayout llytYesterday;    //昨天
    private LinearLayout llytMonth;        //本月
    private LinearLayout llytLastMonth;    //上月

    private TextView tvToday;        //今天
    private TextView tvYesterday;    //昨天
    private TextView tvMonth;        //本月
    private TextView tvLastMonth;    //上月

    private Button btnToday;        //确认
    private Button btnYestoday;        //确认
    private Button btnMonth;        //确认
    private Button btnLastMonth;        //确认

    //是否使用自定义时间
    private Switch otherdateSwitch;            //启用选择时间
    //开始时间
    private TextView tvBegindateTitle;            //开始时间标题
    private TextView tvBegindateField;            //开始时间条件（触发选择器）
    //结束时间
    private TextView tvEnddateTitle;            //结束时间标题
    private TextView tvEnddateField;            //结束时间（触发选择器）


    /**
     * Static, so the last picked dates are shared by every instance and kept between visits while
     * the process lives. They start from the application's defaults.
     */
    protected static String startDate = WlbMiddlewareApplication.STARTDATE;        //起始日期
    protected static String endDate = WlbMiddlewareApplication.ENDDATE;            //终止日期

    /**
     * Empty until setSelect first runs, and "0" when no preset is highlighted.
     */
    private String dateTa = "";                    //单据日期标示

    /**
     * Dates shown in the custom fields when the switch is turned on, and the seeds for the picker.
     * clear empties them.
     */
    private String startDateTemp = "";
    private String endDateTemp = "";
    /**
     * Preset to restore when the custom switch is turned off; enableItem replaces a value of 5
     * with 1.
     */
    private int tempDateTag;//记录上一次日期选择状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载标题文本
        getActionBar().setTitle(R.string.Billlist_select_date);
        // 显示返回键、隐藏应用图标
        getActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_select_date);


        initViews();

        SelectDataInit();

        initParams();


        // Listeners are attached last, so the setChecked call in initParams does not also run
        // enableItem through the switch listener.
        initListener();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_date, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbutton_clearsearchcondition) {
            clear();
        } else if (item.getItemId() == R.id.actionbutton_search) {
            String sDate = "";
            String eDate = "";
            String d = dateTa;


            // A custom range takes priority over any highlighted preset and always returns tag 5.
            if (otherdateSwitch.isChecked()) {
                d = "5";
                //校验
                if (tvBegindateField.getText().toString().trim().equals("")) {
                    showToast("开始时间不能为空");
                    // Returning false keeps the screen open so the fields can be corrected.
                    return false;
                }
                if (tvEnddateField.getText().toString().trim().equals("")) {
                    showToast("结束时间不能为空");
                    return false;
                }
                // Equal dates pass; only a start date later than the end date is rejected.
                if (!compareDate("yyyy-MM-dd", tvBegindateField.getText().toString().trim(), tvEnddateField.getText().toString().trim())) {
                    showToast("开始时间不能大于结束时间");
                    return false;
                }

                // The previous static picks are kept as the seeds used when the custom fields are
                // reopened.
                startDateTemp = startDate;//记录上次开始时间
                endDateTemp = endDate;

                sDate = tvBegindateField.getText().toString().trim();
                eDate = tvEnddateField.getText().toString().trim();
            } else {
                Calendar calendar = Calendar.getInstance();
                // The presets for today and yesterday are computed from the device date at the
                // moment search is pressed.
                calendar.setTime(calendar.getTime());
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                //今天
                if (dateTa.equals("1")) {
                    sDate = dateFormat.format(calendar.getTime());
                    eDate = sDate;
                }
                //昨天
                else if (dateTa.equals("2")) {
                    // Subtracting a day rolls over month and year boundaries, so the first of a
                    // month yields the last day of the previous month.
                    calendar.add(Calendar.DATE, -1);
                    sDate = dateFormat.format(calendar.getTime());
                    eDate = sDate;
                }
                //本月
                else if (dateTa.equals("3")) {
                    // Unlike the other presets, this one uses the inherited year, month and
                    // last-day fields and pads the month, so month 3 becomes "03".
                    sDate = mYear + "-" + String.format("%02d", mMonthOfYear) + "-01";
                    eDate = mYear + "-" + String.format("%02d", mMonthOfYear) + "-" + mLastDay;
                }
                //上月
                else if (dateTa.equals("4")) {
                    // Moving the month back also moves the year when needed, so in January the
                    // fields read below give December of the previous year.
                    calendar.add(Calendar.MONTH, -1);

                    sDate = calendar.get(Calendar.YEAR)
                            + "-" + String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "-01";
                    eDate = calendar.get(Calendar.YEAR)
                            + "-" + String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "-" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                }
            }

            //赋值返回
            Intent i = new Intent();
            // With the switch off, any tag other than 1 to 4 leaves both dates empty, and they are
            // returned empty.
            i.putExtra("startDate", sDate);
            i.putExtra("endDate", eDate);
            i.putExtra("dateTag", d);
            SelectDateActivity.this.setResult(Activity.RESULT_OK,
                    i);

            // After finish, control still falls through to the super call below.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 判断时间前后： true - 前者小 false - 前者大
     *
     * @param format : "yyyy-MM-dd
     * @param prevTime
     * @param blowTime
     * @return
     */
    private boolean compareDate(String format, String prevTime, String blowTime) {
        // Returns true when the first date is earlier than or equal to the second, comparing
        // parsed millisecond values. Both strings must match the given pattern.
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(prevTime);
            dt2 = sdf.parse(blowTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (dt1.getTime() > dt2.getTime()) {
            isBigger = false;
        } else if (dt1.getTime() <= dt2.getTime()) {
            isBigger = true;
        }

        return isBigger;
    }


    /**
     * 找到按钮
     */
    private void initViews() {
        //单据时间选择标签
        llytToday = (LinearLayout) findViewById(R.id.query_condition_today);
        llytYesterday = (LinearLayout) findViewById(R.id.query_condition_yesterday);
        llytMonth = (LinearLayout) findViewById(R.id.query_condition_month);
        llytLastMonth = (LinearLayout) findViewById(R.id.query_condition_lastmonth);
        //单据时间选择标签 数据展示
        tvToday = (TextView) findViewById(R.id.query_condition_tvtoday);
        tvYesterday = (TextView) findViewById(R.id.query_condition_tvyesterday);
        tvMonth = (TextView) findViewById(R.id.query_condition_tvmonth);
        tvLastMonth = (TextView) findViewById(R.id.query_condition_tvlastmonth);

        //单据时间选择标签 选择标示
        btnToday = (Button) findViewById(R.id.query_condition_btntoday);
        btnYestoday = (Button) findViewById(R.id.query_condition_btnyesterday);
        btnMonth = (Button) findViewById(R.id.query_condition_btnmonth);
        btnLastMonth = (Button) findViewById(R.id.query_condition_btnlastmonth);

        //是否选用其他时间
        otherdateSwitch = (Switch) findViewById(R.id.query_condition_otherdateswitch);
        //开始时间
        tvBegindateTitle = (TextView) findViewById(R.id.query_condition_tvbegindatetitle);
        tvBegindateField = (TextView) findViewById(R.id.query_condition_tvobegindatefield);
        //结束时间
        tvEnddateTitle = (TextView) findViewById(R.id.query_condition_tvenddatetitle);
        tvEnddateField = (TextView) findViewById(R.id.query_condition_tvenddatefield);
    }

    /**
     * 绑定事件
     */
    private void initListener() {

        otherdateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                enableItem(on);                //使能时间设置项
            }
        });

        llytMonth.setOnClickListener(this);        //本月
        llytToday.setOnClickListener(this);    //今天
        llytYesterday.setOnClickListener(this);    //昨天
        llytLastMonth.setOnClickListener(this);        //上月

        tvBegindateField.setOnClickListener(this);        //开始时间选择
        tvEnddateField.setOnClickListener(this);        //结束时间选择
    }


    private void initParams() {

        // Defaults to the today preset unless the incoming tag replaces it.
        tempDateTag = 1;
        //获取传进来的信息
        Intent data = getIntent();
        String s = data.getStringExtra("startDate");
        String e = data.getStringExtra("endDate");
        // The caller must supply startDate, endDate and a numeric dateTag; all three are read
        // without defaults.
        String d = data.getStringExtra("dateTag");


        startDateTemp = s;
        endDateTemp = e;

        if (d.equals("5")) {
            // The switch has no listener yet, so enableItem is called explicitly here.
            otherdateSwitch.setChecked(true);
            startDate = s;
            endDate = e;
            enableItem(true);
        } else {
            // Tags 1 to 4 become the preset that enableItem(false) highlights through setSelect.
            tempDateTag = Integer.valueOf(d);
            enableItem(false);
        }
    }


    /**
     * 清空选择条件还原成默认
     */
    private void clear() {
        if (!otherdateSwitch.isChecked()) {
            tempDateTag = 1;
            setSelect(tempDateTag);
        } else {
            tempDateTag = 1;
            dateTa = "1";
            // The listener is attached by this point, so this runs enableItem(false), which
            // highlights preset 1 and empties the fields.
            otherdateSwitch.setChecked(false);        //开关个改变时间使许可
            setSelect(tempDateTag);
        }

        //清空选择时间
        startDateTemp = "";
        endDateTemp = "";
        tvBegindateField.setText("");
        tvEnddateField.setText("");
    }

    /**
     * 使能项目
     */
    private void enableItem(boolean enable) {

        if (enable) {//使能

            // Saves the highlighted preset before setSelect(0) overwrites dateTa with "0". For
            // example, with yesterday selected tempDateTag becomes 2 and is restored when the
            // switch goes off.
            if (!dateTa.equals("")) {
                tempDateTag = Integer.valueOf(dateTa);
            }

            //取消所有选择
            setSelect(0);

        } else {
            //判断 不是默认则代表原来选的是自定义 这时恢复到默认图标
            if (tempDateTag == 5) {
                tempDateTag = 1;
            }
            setSelect(tempDateTag);

        }

        // Presets and custom fields are mutually exclusive: only one group is clickable and drawn
        // in black, while the other is dimmed.
        llytToday.setEnabled(!enable);
        llytYesterday.setEnabled(!enable);
        llytLastMonth.setEnabled(!enable);
        llytMonth.setEnabled(!enable);
        tvBegindateField.setEnabled(enable);
        tvEnddateField.setEnabled(enable);

        tvToday.setTextColor(enable ? Color.parseColor("#cccccc") : Color.BLACK);
        tvYesterday.setTextColor(enable ? Color.parseColor("#cccccc") : Color.BLACK);
        tvMonth.setTextColor(enable ? Color.parseColor("#cccccc") : Color.BLACK);
        tvLastMonth.setTextColor(enable ? Color.parseColor("#cccccc") : Color.BLACK);

        tvBegindateTitle.setTextColor(enable ? Color.BLACK : Color.parseColor("#cccccc"));
        tvEnddateTitle.setTextColor(enable ? Color.BLACK : Color.parseColor("#cccccc"));

        // Turning custom off empties the fields; turning it on refills them from the seed values.
        if (!enable) {
            tvBegindateField.setText("");
            tvEnddateField.setText("");
        } else {
            tvBegindateField.setText(startDateTemp);
            tvEnddateField.setText(endDateTemp);
        }
    }

    //设置所以为未选择选择哪一个 就显示那个
    private void setSelect(int index) {
        // Also records the choice in dateTa, which search reads. An index of 0 or above 4 hides
        // every check button.
        dateTa = index + "";
        int todayV = View.GONE;
        int yesterdayV = View.GONE;
        int monthV = View.GONE;
        int lastMonthV = View.GONE;

        switch (index) {
            case 1:
                todayV = View.VISIBLE;
                break;
            case 2:
                yesterdayV = View.VISIBLE;
                break;
            case 3:
                monthV = View.VISIBLE;
                break;
            case 4:
                lastMonthV = View.VISIBLE;
                break;
        }
        btnToday.setVisibility(todayV);
        btnYestoday.setVisibility(yesterdayV);
        btnMonth.setVisibility(monthV);
        btnLastMonth.setVisibility(lastMonthV);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.query_condition_today) {
            setSelect(1);
        } else if (view.getId() == R.id.query_condition_yesterday) {
            setSelect(2);
        } else if (view.getId() == R.id.query_condition_month) {
            setSelect(3);
        } else if (view.getId() == R.id.query_condition_lastmonth) {
            setSelect(4);
        } else if (view.getId() == R.id.query_condition_tvobegindatefield) {
            // The picker opens at the last seed date, or at today when none is set. The values 1
            // and 2 are the same ones SetSelectDate tests on dateTag.
            if (startDateTemp.equals("")) {
                SelectDateOnClick("开始时间", 1, today());    //选择开始时间
            } else {
                SelectDateOnClick("开始时间", 1, startDateTemp);    //选择开始时间
            }
        } else if (view.getId() == R.id.query_condition_tvenddatefield) {
            if (endDateTemp.equals("")) {
                SelectDateOnClick("结束时间", 2, today());    //选择结束时间
            } else {
                SelectDateOnClick("结束时间", 2, endDateTemp);    //选择结束时间
            }

        }
    }

    /**
     * Today formatted as yyyy-MM-dd, the same pattern that search and compareDate use.
     */
    private String today() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(calendar.getTime());
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 设置选择的时间
     */
    @Override
    protected void SetSelectDate() {

        // Month and day are padded to two digits, so month 3 and day 5 give "03" and "05".
        String date = mYear + "-" + String.format("%02d", mMonthOfYear) + "-" + String.format("%02d", mDayOfMonth);

        if (dateTag == 1) {
            startDate = date;
            tvBegindateField.setText(startDate);
        } else if (dateTag == 2) {
            endDate = date;
            tvEnddateField.setText(endDate);
        }
        //本月
        else {
            startDate = mYear + "-" + String.format("%02d", mMonthOfYear) + "-01";
            endDate = mYear + "-" + String.format("%02d", mMonthOfYear) + "-" + mLastDay;
        }
    }
}
