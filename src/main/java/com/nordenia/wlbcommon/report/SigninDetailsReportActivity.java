/*
 * Shows one employee's sign-in records between two dates as a table read from the local SQLite
 * database. onCreate takes startDate, endDate and employeeid from the launching intent. initView
 * then sets up the TableAdapter columns and header, fills mList through getListData and binds it.
 * getListData runs one query for the sign-in rows and one lookup per row in t_base_btype to add
 * the customer name and code. The menu button and a tapped row both hand the employee and a date
 * range to OverlayFunc; the tapped row also passes its own vchcode.
 */
package com.nordenia.wlbcommon.report;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.storemanagement.OverlayFunc;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.adapter.TableAdapter;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该界面为签到明细表的显示界面
 */
public class SigninDetailsReportActivity extends ActivitySupportParent {
    // 主界面的列表显示
    private ListView mListView;

    // 主界面列表的适配器
    private TableAdapter mAdapter;

    // 主界面数据源
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

    /**
     * Filled from intent extras by getIntentData, and used both as query parameters and as the
     * arguments passed to OverlayFunc.
     */
    private String startDate, endDate, employeeid;

    /**
     * Shows the loginname of the queried rows. getListData sets it from every mapped row, so it
     * ends with the last row's value and stays unchanged when no rows match.
     */
    private TextView tv_emplloyee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWlbMiddlewareApplication().addActivity(this);
        setContentView(R.layout.activity_signindetailsreport);
        getActionBar().setTitle(R.string.select_signin_details);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before initView, because getListData binds startDate, endDate and employeeid
        // into its query.
        getIntentData();
        initView(); // 加载控件
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(mContext);
        inflater.inflate(R.menu.menu_signdetail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int magId = item.getItemId();

        if (magId == R.id.actionbutton_signinpath) {
            // Passes the whole date range and an empty vchcode, unlike a row tap, which passes one
            // row's date and vchcode.
            OverlayFunc.ShowOverlayByOperater(mContext, employeeid, startDate, endDate, "");
        }
        return super.onOptionsItemSelected(item);
    }

    private void getIntentData() {
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        employeeid = getIntent().getStringExtra("employeeid");
    }

    private void initView() {
        tv_emplloyee = (TextView) findViewById(R.id.tv_emplloyee);
        // 获取到Listview，
        mListView = (ListView) findViewById(R.id.listView);

        // 设置适配器的ContentView
        mAdapter = new TableAdapter(this, mListView, true);

        // 适配器添加要显示的字段
        addTableField();

        // 适配器设置抬头Layout
        mAdapter.initAdapter((LinearLayout) findViewById(R.id.title_layout));

        // 从数据库获取数据
        getListData();

        // 列表赋值数据
        mAdapter.setTableData(mList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the tapped position and indexes mList directly, which works because the
                // adapter was given the same mList. The row's date serves as both start and end
                // date.
                String date = mList.get(arg2).get("date").toString();
                String vchcode = mList.get(arg2).get("vchcode").toString();
                OverlayFunc.ShowOverlayByOperater(mContext, employeeid, date, date, vchcode);
            }
        });

    }

    /**
     * The keys must match those put into each row map by getListData; fullname and usercode come
     * from the second, per-row lookup rather than the main query.
     */
    private void addTableField() {
        mAdapter.addField("date", getRString(R.string.signdate), 300);
        mAdapter.addField("address", getRString(R.string.signinaddress), 200);
        mAdapter.addField("fullname", getRString(R.string.signcustomername), 200);
        mAdapter.addField("usercode", getRString(R.string.signincustomercode), 200);
        mAdapter.addField("signfrom", getRString(R.string.signin_from), 200);
        mAdapter.addField("details", getRString(R.string.billmemo), 500);
    }

    /**
     * Maps the stored sign-in source value to a display label by comparing it with three constants
     * of WlbMiddlewareApplication; any other value shows as an empty string.
     */
    private String dealWithSignfrom(String fromInEn) {
        return fromInEn.equals(WlbMiddlewareApplication.SIGN_MANUAL) ? "手动签到" : fromInEn.equals(WlbMiddlewareApplication.SIGN_AUTO) ? "自动签到" : fromInEn.equals(WlbMiddlewareApplication.SIGN_BILL) ? "单据生成" : "";
    }

    /**
     * 从数据库获取表头以及表身的数据信息
     */
    private void getListData() {
        List<Map<String, Object>> tempMainList = db.queryForList(new SQLiteTemplate.RowMapper<Map<String, Object>>() {
            @Override
            public Map<String, Object> mapRow(Cursor cursor, int index) {

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("date", cursor.getString(cursor.getColumnIndex("date")));
                map.put("address", cursor.getString(cursor.getColumnIndex("address")));
                String details = cursor.getString(cursor.getColumnIndex("details"));
                // Long memos are cut to 59 characters plus an ellipsis; for example, an
                // 80-character memo is shown as 62 characters.
                if (details.length() > 59) {
                    details = details.substring(0, 59) + "...";
                }
                map.put("details", details);
                map.put("signfrom", dealWithSignfrom(cursor.getString(cursor.getColumnIndex("signfrom"))));
                map.put("ctypeid", cursor.getString(cursor.getColumnIndex("ctypeid")));
                map.put("vchcode", cursor.getString(cursor.getColumnIndex("vchcode")));
                tv_emplloyee.setText(cursor.getString(cursor.getColumnIndex("loginname")));
                return map;
            }
        }, "select date,address,details,loginname,date,signfrom,ctypeid,vchcode from t_store_signin s  where s.date>=? and s.date<= ? and s.loginid=? order by s.date desc  "
                , new String[]{startDate, endDate, employeeid});

        // For each sign-in row, looks up the customer by its ctypeid and writes fullname and
        // usercode into that same map; the row mapper returns the map it changed.
        for (int i = 0; i < tempMainList.size(); i++) {
            final Map<String, Object> map = tempMainList.get(i);
            final String typeid = (String) map.get("ctypeid");
            db.queryForObject(new SQLiteTemplate.RowMapper<Map<String, Object>>() {
                @Override
                public Map<String, Object> mapRow(Cursor cursor, int index) {
                    map.put("fullname", cursor.getString(cursor.getColumnIndex("fullname")));
                    map.put("usercode", cursor.getString(cursor.getColumnIndex("usercode")));
                    return map;
                }
            }, "select fullname,usercode from t_base_btype where typeid=? ", new String[]{typeid});
            // Rows are appended in query order, which is newest date first.
            mList.add(map);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported to StatService under the same page name so that the two
        // calls pair up.
        StatService.onPageStart(this, "SigninDetailsReportActivityp");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "SigninDetailsReportActivityp");
    }

}
