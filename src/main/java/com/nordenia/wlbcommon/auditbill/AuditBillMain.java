/*
 * Shows the bill types waiting for audit as a grid and opens the list of bills for the type the
 * user taps. On create, the activity calls the ComFunc switch that matches
 * WlbMiddlewareApplication.CONNECTSYS, registers an AuditUpdateReceiver and hosts the inner
 * fragment. The fragment requests "getbilltypeauditing", parses the JSONArray into the shared list
 * and refreshes the adapter, which reads that same list. A tap starts AuditBillNdxList with
 * request code 43, and under "oa" the fragment reloads when that screen returns. onDestroy
 * unregisters the receiver and repeats the ComFunc switch.
 */
package com.nordenia.wlbcommon.auditbill;

import com.nordenia.wlbbossoffice.auditbill.AuditUpdateReceiver;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbbossoffice.adapter.AuditBillMainAdapter;
import com.nordenia.wlbbossoffice.model.AuditBillMainModel;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@描述：需要审核的单据类型
 */
@SuppressLint("ValidFragment")
public class AuditBillMain extends ActivitySupportParent {

    /**
     * Set in onCreate, so updataData fails with a NullPointerException if it is called before
     * then.
     */
    AuditBillMainFragment fragment;
    private GridView gridView;
    private AuditBillMainAdapter mAdapter;
    private AuditUpdateReceiver receiver;
    /**
     * The same list instance is filled by setListData, shown by the adapter and indexed by the
     * click listener, so it must only be cleared and refilled, never replaced. It must also stay
     * an ArrayList because initAdapter casts it.
     */
    private List<AuditBillMainModel> list = new ArrayList<AuditBillMainModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the "oa", "carsale" and "stockmanage" branches set up the action bar here; for
        // "bossoffice" the fragment sets the title in onCreateView instead.
        if(WlbMiddlewareApplication.CONNECTSYS.equals("bossoffice")){
            ComFunc.ChangeToBO();
        }else if(WlbMiddlewareApplication.CONNECTSYS.equals("oa")){
            ComFunc.ChangeToOA();
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle("业务审核");
        }else if(WlbMiddlewareApplication.CONNECTSYS.equals("carsale") ||
					WlbMiddlewareApplication.CONNECTSYS
							.equals("stockmanage")) {
			ComFunc.ChangeToCarSaleOrStockManage();
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle("业务审核");
		}
        // Registered here and unregistered in onDestroy, which keeps the pairing balanced over the
        // activity's life.
        receiver = new AuditUpdateReceiver(this);
        registerReceiver(receiver,receiver.getUpdateIntentFilter());
        // The fragment is an inner class, so it works directly on the activity's gridView, list
        // and mAdapter fields.
        fragment = new AuditBillMainFragment();
        createFragment(fragment);
    }

    /**
     * 隐藏右上角的scan图标
     */
    protected void hideRightButton() {
        getScanButton().setVisibility(View.GONE);
    }

    public class AuditBillMainFragment extends Fragment {

        private Context mFragmentContext=null;

        LinearLayout ll_loading;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View rootView = inflater.inflate(R.layout.activity_auditbillmain,
                    container, false);

            ll_loading = (LinearLayout) rootView.findViewById(R.id.ll_loading);
            // The loading view stays visible until either the success or the error callback of
            // initData hides it.
            ll_loading.setVisibility(View.VISIBLE);
            if(WlbMiddlewareApplication.CONNECTSYS.equals("bossoffice")){
                ComFunc.ChangeToBO();
                FlatTitleWithScan(R.string.check);
                hideRightButton();
            }
            mFragmentContext=rootView.getContext();
            // initData and the click listener pass mContext, so it has to be set before initData
            // runs.
            mContext = mFragmentContext;
            gridView = (GridView) rootView.findViewById(R.id.gridview);
            gridView.setOnItemClickListener(new GridViewOnClickListener());
            // initAdapter runs right after the request is started, and the success callback
            // depends on mAdapter being set by then.
            initData();
            initAdapter();

            WlbMiddlewareApplication.getInstance().CacelNotiType(5);
            setMsgRead();
            return rootView;
        }

        /*
		 * 百度统计固定写法
		 */
        @Override
        public void onResume() {
            super.onResume();
            StatService.onPageStart(getActivity(), "AuditBillMainFragment");
        }

        @Override
        public void onPause() {
            super.onPause();
            StatService.onPageEnd(getActivity(), "AuditBillMainFragment");
        }

        /**
         * Sends "updatemsgstate" for the current operator with msgid "-1" each time the view is
         * created. Both the result and any error are ignored.
         */
        protected void setMsgRead() {
            HttpUtils.httpGetArray(WlbMiddlewareApplication
                            .getInstance().getBaseContext(),
                    new String[] { "FuncType" },
                    new String[] { "updatemsgstate" }, -1,
                    new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {

                        @Override
                        public void doHttpSucess(JSONArray result) {
                        }
                    }, new HttpAsyncTaskBase.OnHttpProcessListener() {

                        @Override
                        public boolean doHttpProcess(List<NameValuePair> nvps) {
                            nvps.add(new BasicNameValuePair("operatorid",
                                    WlbMiddlewareApplication.OPERATORID));
                            nvps.add(new BasicNameValuePair("msgid", "-1"));
                            return true;
                        }
                    }, new HttpAsyncTaskBase.OnHttpErroListener() {

                        @Override
                        public void doHttpError() {
                        }
                    }, false);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode,
                                     Intent data) {
            // Request code 43 matches the startActivityForResult call in the click listener.
            // resultCode and data are not checked, and only "oa" triggers a reload.
            if (requestCode == 43) {
                if (WlbMiddlewareApplication.CONNECTSYS.equals("oa")) {
                    updataData();
                }
            }
        }

        /**
         * 隐藏右上角的scan图标
         */
        protected void hideRightButton() {
            AuditBillMain.this.getScanButton().setVisibility(View.GONE);
        }

        public void updataData() {
            initData();
        }

        /**
         * Takes no extra parameters beyond FuncType. On success it rebuilds the shared list and
         * notifies the adapter; on failure it only hides the loader and shows a connection-error
         * toast, so the list keeps its old contents.
         */
        private void initData() {// 得到需要审核的单据的类型
            HttpUtils.httpGetArray(mContext, new String[] { "FuncType" },
                    new String[] { "getbilltypeauditing" }, -1,
                    new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {

                        @Override
                        public void doHttpSucess(JSONArray result) {
                            ll_loading.setVisibility(View.GONE);
                            setListData(result);
                            // The adapter holds the same list object, so notifying it is enough to
                            // redraw the grid.
                            mAdapter.notifyDataSetChanged();

                        }
                    }, new HttpAsyncTaskBase.OnHttpProcessListener() {

                        @Override
                        public boolean doHttpProcess(List<NameValuePair> nvps) {
                            return true;
                        }
                    }, new HttpAsyncTaskBase.OnHttpErroListener() {

                        @Override
                        public void doHttpError() {
                            ll_loading.setVisibility(View.GONE);
                            showToast(R.string.connect_error);
                        }
                    }, false);

        }

        /**
         * Clears the list first, so a reload replaces the entries instead of appending to them.
         * For example, an array of 3 objects without "msg" leaves exactly 3 models in the list.
         */
        private void setListData(JSONArray result) {
            list.clear();
            for (int i = 0; i < result.length(); i++) {
                try {
                    JSONObject jsonObject = result.getJSONObject(i);
                    AuditBillMainModel auditBillMainModel = new AuditBillMainModel();
                    auditBillMainModel.vchtype = jsonObject
                            .getString("vchtype");// 单据类型
                    auditBillMainModel.vchname = jsonObject
                            .getString("vchname");// 单据类型名称
                    auditBillMainModel.count = jsonObject
                            .getString("count");// 单据类型数量
                    auditBillMainModel.imageurl = jsonObject
                            .getString("imageurl");// 图片链接
                    // A non-empty "msg" on any element shows it as a toast and stops parsing.
                    // Elements before it stay in the list; that element and the ones after it are
                    // dropped. The literal text "null" counts as empty.
                    if (jsonObject.has("msg")) {
                        String msg = jsonObject.getString("msg");
                        if ("null".equals(msg) || msg == null) {
                            msg = "";
                        }
                        if (!msg.equals("")) {
                            showToast(jsonObject.getString("msg"));
                            return;
                        }
                    }
                    list.add(auditBillMainModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        private void initAdapter() {
            // The adapter is created only once and then reused. If it already exists, only a
            // refresh is needed, because it reads the shared list.
            if (mAdapter == null) {
                mAdapter = new AuditBillMainAdapter(getActivity(),
                        (ArrayList<AuditBillMainModel>) list, gridView);
                gridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }

        /**
         * 自定义 GridView 单个item 的事件
         *
         */
        class GridViewOnClickListener implements AdapterView.OnItemClickListener {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The version checks only show a warning toast; the detail screen is still opened
                // afterwards.
                if(WlbMiddlewareApplication.CONNECTSYS.equals("oa")
                        || WlbMiddlewareApplication.CONNECTSYS.equals("bossoffice")){
                    if(!WlbMiddlewareApplication.ISUP374){
                        ToastUtil.showMessage(mContext, R.string.server_not_match);
                    }
                }else{
                    // Outside "oa" and "bossoffice", the server DBVersion is compared with
                    // VERSION_TOSERVER parsed as an integer. For example, a DBVersion of 5 against
                    // "6" shows the warning.
                    if (getServerConfigByInteger("DBVersion") < Integer
                            .valueOf(WlbMiddlewareApplication.VERSION_TOSERVER)) {
                        ToastUtil.showMessage(mContext,
                                R.string.server_not_match);
                    }
                }
                // position indexes the shared list, so it relies on the grid being built from that
                // same list.
                Intent intent = new Intent();
                intent.setClass(mContext, AuditBillNdxList.class);
                intent.putExtra("vchtype",
                        list.get(position).vchtype);
                intent.putExtra("vchname",
                        list.get(position).vchname);
                startActivityForResult(intent, 43);
            }
        }
    }

    /**
     * 返回键直接结束当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on ACTION_DOWN finishes the activity and consumes the event by returning true.
        // Every other key goes to the default handling.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        /*
		 * 百度统计固定写法
		 */
        StatService.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        /*
		 * 百度统计固定写法
		 */
        StatService.onPause(this);
    }
    @Override
    protected void onDestroy() {
        // The null check covers a failed onCreate, where the receiver was never created.
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
        // Uses the same CONNECTSYS branches as onCreate, minus the action-bar setup.
        if(WlbMiddlewareApplication.CONNECTSYS.equals("bossoffice")){
            ComFunc.ChangeToBO();
        }else if(WlbMiddlewareApplication.CONNECTSYS.equals("oa")){
            ComFunc.ChangeToOA();
        }else if(WlbMiddlewareApplication.CONNECTSYS.equals("carsale") ||
					WlbMiddlewareApplication.CONNECTSYS
							.equals("stockmanage")) {
			ComFunc.ChangeToCarSaleOrStockManage();
		}
        super.onDestroy();
    }

    @Override
	protected void onRestart()
	{
		super.onRestart();
	}

    /**
     * Public entry point that reloads the bill types through the fragment's initData.
     */
    public void updataData() {
        fragment.updataData();
    }
}
