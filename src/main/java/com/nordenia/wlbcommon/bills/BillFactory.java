/*
 * Turns bills stored in the local SQLite tables into JSON, sends them to the server, and opens
 * remote bills in the activity mapped to their vchtype. On submit, header rows from dlyndx, detail
 * rows from bakdly and serial rows from dlybillsn are packed per vchcode into one JSONArray. The
 * array is posted either by a plain HTTP post or, when photos are given, through
 * BillAttachmentAsyncTask. When the server returns code 0, the local rows are deleted or their
 * submitcount is raised, depending on a config flag, and then the caller's listener runs. The
 * viewing and bill-making paths check menu permission, t_base_vchtype and billMap, in that order,
 * before any request.
 */
package com.nordenia.wlbcommon.bills;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.task.BillAttachmentAsyncTask;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.CompressUtils;
import com.nordenia.wlbmiddleware.util.HttpUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most helpers are protected, so a subclass can replace hooks such as diffJudge,
 * initBillDictionary, packageBillDetail or packagesnDetail and keep the same submit flow.
 */
public class BillFactory {

    // 回调接口：提交成功的回调函数 OnSumbitSuccsess
    public interface OnSumbitSuccsessListener {
        /**
         * Called only after the server answered with code 0 and the local delete or submitcount
         * update has already run.
         */
        public void OnSumbitSuccsess();
    }

    /**
     * Used for toasts and for starting activities, so it must be able to call startActivity.
     */
    protected Context mContext;
    /**
     * Every query, delete and update in this class goes through this template.
     */
    protected SQLiteTemplate db;

    /**
     * Keyed by vchtype and filled by initBillDictionary. viewRemoteBill and makeBill return
     * without any message when the vchtype has no entry here.
     */
    protected Map<Integer, Class<?>> billMap;

    /**
     * Leaves mContext, db and billMap null and does not call initBillDictionary, so those fields
     * have to be set some other way before the bill methods are used.
     */
    public BillFactory() {
        super();
    }

    /**
     * Builds billMap right away, so the view and make paths can look up activity classes as soon
     * as construction finishes.
     */
    public BillFactory(Context context, SQLiteTemplate db) {
        mContext = context;
        this.db = db;
        initBillDictionary();
    }

    /**
     * Uses a HashMap with Integer keys; the annotation only silences the lint hint that suggests
     * SparseArray instead.
     */
    @SuppressLint("UseSparseArrays")
    protected void initBillDictionary() {
        billMap = new HashMap<Integer, Class<?>>();
        billMap.put(151, SaleOrderBill.class);
        billMap.put(11, SaleBill.class);
        billMap.put(45, SaleBackBill.class);
        billMap.put(21, TransferringBill.class);
        billMap.put(150, PurchasesOrderBill.class);
    }

    /**
     * Joins the ids with commas for use in an SQL "in (...)" clause. For example, [3, 7, 12] gives
     * "3,7,12", and an empty list gives "".
     */
    protected String getVchcodeConditionStr(List<Integer> vchcode) {
        String VchcodeCondition = "";
        for (int v : vchcode) {
            // While the result is still empty, the first id is written without a leading comma, so
            // the list never starts with ",".
            if (VchcodeCondition.compareTo("") == 0) {
                VchcodeCondition = String.valueOf(v);
            } else {
                VchcodeCondition += ("," + String.valueOf(v));
            }
        }

        return VchcodeCondition;
    }

    /**
     * Removes the bills from all three tables that the submit JSON is built from: the header, the
     * details and the serials. This leaves no orphan detail or serial rows for these vchcodes.
     */
    protected void deleteBill(List<Integer> vchcode) {
        db.execSQL(String.format("delete from dlyndx where vchcode in (%s)", getVchcodeConditionStr(vchcode)));
        db.execSQL(String.format("delete from bakdly where vchcode in (%s)", getVchcodeConditionStr(vchcode)));
        db.execSQL(String.format("delete from dlybillsn where vchcode in (%s)", getVchcodeConditionStr(vchcode)));

    }

    /**
     * Marks the bills as sent. checkBillHasCommited later reads submitcount > 0 to stop operators
     * without the resubmit permission from sending them again.
     */
    protected void incSubmitCount(List<Integer> vchcode) {
        db.execSQL(String.format("update dlyndx set submitcount=submitcount+1 where vchcode in (%s)",
                getVchcodeConditionStr(vchcode)));
    }

    /**
     * Runs only on a code 0 reply. Only the exact config value "true" deletes the bills; any other
     * value keeps them and raises their submitcount.
     */
    private void submitBillSucess(List<Integer> vchcode) {
        String bautodeletesumbitbill = db.getStringFromSQL("select [value] from t_sys_config where [name] = ?",
                new String[]{"bautodeletesumbitbill"});
        if (bautodeletesumbitbill.equals("true")) {
            deleteBill(vchcode);
        } else {
            incSubmitCount(vchcode);
        }

    }

    /**
     * Hook that returns false here. A subclass that returns true stops the submit before the
     * permission check and before any request is sent.
     */
    protected boolean diffJudge(List<Integer> vchcode) {
        return false;
    }

    /**
     * Submit path for bills with photos. An empty photo list hands off to the plain overload,
     * which runs the same checks itself, so those checks still run exactly once.
     */
    public void submitBill(final List<Integer> vchcode, final String funcType,
                           ArrayList<String> photos, boolean remotePrint,
                           final OnSumbitSuccsessListener onSuccsess) {
        // Becomes true either when the caller asks for remote printing or when the config flag
        // prompteprintimmediately is exactly "true".
        boolean autoPrint = false;
        if (photos.size() == 0) {
            submitBill(vchcode, funcType, remotePrint, onSuccsess);
        } else {
            if (diffJudge(vchcode)) {
                return;
            }
            // An operator without the resubmit menu right is blocked if even one of the listed
            // bills already has submitcount > 0. In that case nothing is sent and a toast explains
            // why.
            if (!this.getHasLimit(WlbMiddlewareApplication.getInstance()
                    .getString(R.string.BillFactory_permission_resubmit))) {
                if (checkBillHasCommited(vchcode)) {
                    ToastUtil.showMessage(mContext, R.string.BillFactory_msg_no_resubmit);
                    return;
                }

            }
            try {
                if (remotePrint
                        || db.getStringFromSQL("select [value] from t_sys_config where [name] = ?",
                        new String[]{"prompteprintimmediately"})
                        .equals("true")) {
                    autoPrint = true;
                }
                // The bill JSON is built here on the calling thread, before the task starts, and
                // the print choice is passed as "1" or "0".
                BillAttachmentAsyncTask asyncTask = new BillAttachmentAsyncTask(
                        mContext, funcType, photos, getBillJSONArray(vchcode),
                        autoPrint ? "1" : "0",
                        new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {
                            @Override
                            public void doHttpSucess(JSONObject result) {
                                try {
                                    // On code 0, a non-empty server message is shown in place of
                                    // the generic success text.
                                    if (result.getInt("code") == 0) {
                                        if (result.getString("message")
                                                .compareTo("") != 0) {
                                            ToastUtil.showMessage(mContext,
                                                    result.getString("message"));
                                        } else {
                                            ToastUtil.showMessage(mContext, R.string.submit_success);
                                        }

                                        // Local cleanup runs before the listener, so the listener
                                        // already sees the deleted or updated rows.
                                        submitBillSucess(vchcode);
                                        if (onSuccsess != null) {
                                            onSuccsess.OnSumbitSuccsess();
                                        }
                                    } else {
                                        // On any non-zero code the local rows stay unchanged and
                                        // submitcount is not raised, so the same bills can be
                                        // submitted again.
                                        if (result.getString("message")
                                                .compareTo("") != 0) {
                                            ToastUtil.showMessage(mContext,
                                                    result.getString("message"));
                                        } else {
                                            ToastUtil.showMessage(mContext, R.string.submit_fail);
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                asyncTask.execute(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Plain submit without attachments. The bill JSON is built lazily inside the process listener
     * and sent compressed in a "json" parameter, next to FuncType and "print".
     */
    public void submitBill(final List<Integer> vchcode, final String funcType,
                           boolean remotePrint, final OnSumbitSuccsessListener onSuccsess) {

        // Declared final so the anonymous process listener can read it; it is set once, before the
        // request.
        final boolean autoPrint;
        if (diffJudge(vchcode)) {
            return;
        }
        if (!this.getHasLimit(WlbMiddlewareApplication.getInstance()
                .getString(R.string.BillFactory_permission_resubmit))) {
            if (checkBillHasCommited(vchcode)) {
                ToastUtil.showMessage(mContext, R.string.BillFactory_msg_no_resubmit);
                return;
            }

        }

        // The config flag is read once here, not inside the callback, so the print choice is fixed
        // when the request is made.
        autoPrint = remotePrint
                || db.getStringFromSQL("select [value] from t_sys_config where [name] = ?",
                new String[]{"prompteprintimmediately"})
                .equals("true");

        HttpUtils.httpPostObject(mContext, new String[]{"FuncType"},
                new String[]{funcType}, R.string.submiting, 0,
                new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {
                    @Override
                    public void doHttpSucess(JSONObject result) {
                        try {
                            if (result.getInt("code") == 0) {
                                if (result.getString("message").compareTo(
                                        "") != 0) {
                                    ToastUtil.showMessage(mContext,
                                            result.getString("message"));

                                } else {
                                    ToastUtil.showMessage(mContext,
                                            R.string.submit_success);
                                }

                                // Same order as in the photo path: local delete or count update
                                // first, listener second.
                                submitBillSucess(vchcode);
                                if (onSuccsess != null) {
                                    onSuccsess.OnSumbitSuccsess();
                                }
                            } else {
                                if (result.getString("message").compareTo(
                                        "") != 0) {
                                    ToastUtil.showMessage(mContext,
                                            result.getString("message"));
                                } else {
                                    ToastUtil.showMessage(mContext,
                                            R.string.submit_fail);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new HttpAsyncTaskBase.OnHttpProcessListener() {

                    // Adds the bill payload to the outgoing parameters. It returns false when
                    // compressing the JSON throws, and true otherwise.
                    @Override
                    public boolean doHttpProcess(List<NameValuePair> map) {
                        boolean result = true;
                        try {
                            // Packs every vchcode in the list into one array, so one request
                            // carries all the bills.
                            String billjson = getBillJSONArray(vchcode).toString();
                            map.add(new BasicNameValuePair("print", autoPrint ? "1" : "0"));
                            // The JSON text goes through CompressUtils.compressString rather than
                            // being sent as plain text.
                            map.add(new BasicNameValuePair("json", CompressUtils.compressString(billjson)));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            result = false;
                        } catch (IOException e) {
                            e.printStackTrace();
                            result = false;
                        }
                        return result;
                    }
                }, false);
    }

    /**
     * True when at least one of the listed bills has submitcount > 0. The ids are placed directly
     * in the "in" clause, so the query takes no bind arguments.
     */
    protected boolean checkBillHasCommited(List<Integer> vchcode) {
        return db
                .isExistsBySQL(
                        String.format(
                                "select 1 from dlyndx where vchcode in (%s) and submitcount > 0",
                                getVchcodeConditionStr(vchcode)), null);
    }

    private JSONArray getBillJSONArrayWithoutTitle(List<Integer> vchcode) {
        JSONArray list = new JSONArray();
        for (int v : vchcode) {
            JSONObject bill = new JSONObject();
            try {
                bill.put("billtitle", packageBillTitle(v));
                bill.put("billdetail", packageBillDetail(v));
                bill.put("billsn", packagesnDetail(v));
                list.put(bill);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Builds one object per vchcode, in list order, with the keys billtitle, billdetail and
     * billsn. A bill whose packing throws JSONException is left out of the array, and the other
     * bills are kept.
     */
    private JSONArray getBillJSONArray(List<Integer> vchcode) {
        JSONArray list = new JSONArray();
        for (int v : vchcode) {
            JSONObject bill = new JSONObject();
            try {
                bill.put("billtitle", packageBillTitle(v));
                bill.put("billdetail", packageBillDetail(v));
                bill.put("billsn", packagesnDetail(v));
                list.put(bill);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Serials are read only from dlybillsn rows with vchtype 11, so a bill of any other type gets
     * an empty array. The mapper adds each row to detail as a side effect; the list that
     * queryForList returns is not used.
     */
    protected JSONArray packagesnDetail(final int v) {
        // 提交序列号的时候在这里进行扩展
        final JSONArray detail = new JSONArray();
        db.queryForList(new SQLiteTemplate.RowMapper<JSONObject>() {
                            @Override
                            public JSONObject mapRow(Cursor cursor, int index) {
                                JSONObject data = new JSONObject();
                                try {
                                    data.put("vchtype", cursor.getInt(cursor
                                            .getColumnIndex("vchtype")));
                                    data.put("ptypeid", cursor.getString(cursor
                                            .getColumnIndex("ptypeid")));
                                    data.put("sn", cursor.getString(cursor
                                            .getColumnIndex("sn")));
                                    data.put("comment", cursor.getString(cursor
                                            .getColumnIndex("comment")));
                                    data.put("snRelationDlyorder", cursor.getInt(cursor
                                            .getColumnIndex("snRelationDlyorder")));

                                    detail.put(data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return data;
                            }
                        },
                "select vchtype,ptypeid,sn,comment,snRelationDlyorder from dlybillsn where vchcode = ? and vchtype = 11",
                new String[]{String.valueOf(v)});
        return detail;
    }

    /**
     * Holds one marker map for each zero-discount row found by checkBillDetail; it is replaced
     * with a new list on every call.
     */
    ArrayList<HashMap<String, Object>> listItemTemp;

    /**
     * Returns true only when none of the detail rows of the listed bills with vchtype 11 or 45 has
     * a discounttotal of zero. Rows of other vchtypes are not checked.
     */
    protected boolean checkBillDetail(List<Integer> vchcode) {
        listItemTemp = new ArrayList<HashMap<String, Object>>();
        db.queryForList(new SQLiteTemplate.RowMapper<Cursor>() {
                            @Override
                            public Cursor mapRow(Cursor cursor, int index) {
                                HashMap<String, Object> map = new HashMap<String, Object>();

                                // Compares against 0.00000001 rather than 0, so a stored double
                                // such as 1e-12 still counts as a zero total.
                                if (Math.abs(cursor.getDouble(cursor
                                        .getColumnIndex("discounttotal"))) < 0.00000001) {
                                    map.put("haszerototal", "true");
                                    listItemTemp.add(map);
                                }
                                // The returned cursor is only there to satisfy the mapper type;
                                // the result that matters is what was added to listItemTemp.
                                return cursor;
                            }
                        },
                String.format(
                        "select a.total,a.discounttotal from bakdly a inner join dlyndx b on a.vchcode=b.vchcode  where a.vchcode in (%s) and b.vchtype in (11,45) ",
                        getVchcodeConditionStr(vchcode)), new String[]{});
        return listItemTemp.size() <= 0;
    }

    /**
     * The left join with t_base_ptype brings in unitrate1 and unitrate2 for each product, so
     * quantities and prices can be converted by unit before sending.
     */
    protected JSONArray packageBillDetail(final int v) {
        final JSONArray detail = new JSONArray();
        db.queryForList(new SQLiteTemplate.RowMapper<JSONObject>() {
                            @Override
                            public JSONObject mapRow(Cursor cursor, int index) {
                                JSONObject data = new JSONObject();
                                try {
                                    // The stored unit decides the conversion: unit 2 uses
                                    // unitrate1, unit 3 uses unitrate2, and any other value sends
                                    // the stored figures unchanged.
                                    int unit = cursor.getInt(cursor.getColumnIndex("unit"));
                                    data.put("ptypeid", cursor.getString(cursor
                                            .getColumnIndex("ptypeid")));
                                    data.put("atypeid", cursor.getString(cursor
                                            .getColumnIndex("atypeid")));
                                    // For unit 2, qty is multiplied by unitrate1 and the three
                                    // prices are divided by it. For example, qty 5 at price 120
                                    // with unitrate1 12 becomes qty 60 at price 10. Quantities are
                                    // rounded to 4 places and prices to 6.
                                    if (unit == 2) {
                                        data.put("qty", ComFunc.roundDouble(cursor.getDouble(cursor
                                                .getColumnIndex("qty"))
                                                * cursor.getDouble(cursor
                                                .getColumnIndex("unitrate1")), 4));
                                        data.put("price", ComFunc.roundDouble(cursor.getDouble(cursor
                                                .getColumnIndex("price"))
                                                / cursor.getDouble(cursor
                                                .getColumnIndex("unitrate1")), 6));
                                        data.put("discountprice", ComFunc.roundDouble(cursor.getDouble(cursor
                                                .getColumnIndex("discountprice"))
                                                / cursor.getDouble(cursor
                                                .getColumnIndex("unitrate1")), 6));
                                        data.put("taxprice", ComFunc.roundDouble(cursor.getDouble(cursor
                                                .getColumnIndex("taxprice"))
                                                / cursor.getDouble(cursor
                                                .getColumnIndex("unitrate1")), 6));

                                    } else if (unit == 3) {
                                        // Same conversion as unit 2, but with unitrate2. For
                                        // example, qty 2 at price 300 with unitrate2 50 becomes
                                        // qty 100 at price 6.
                                        data.put("qty", ComFunc.roundDouble(cursor.getDouble(cursor
                                                .getColumnIndex("qty"))
                                                * cursor.getDouble(cursor
                                                .getColumnIndex("unitrate2")), 4));
                                        data.put("price", ComFunc.roundDouble(cursor.getDouble(cursor
                                                .getColumnIndex("price"))
                                                / cursor.getDouble(cursor
                                                .getColumnIndex("unitrate2")), 6));
                                        data.put("discountprice", ComFunc.roundDouble(cursor.getDouble(cursor
                                                .getColumnIndex("discountprice"))
                                                / cursor.getDouble(cursor
                                                .getColumnIndex("unitrate2")), 6));
                                        data.put("taxprice", ComFunc.roundDouble(cursor.getDouble(cursor
                                                .getColumnIndex("taxprice"))
                                                / cursor.getDouble(cursor
                                                .getColumnIndex("unitrate2")), 6));

                                    } else {
                                        // Units other than 2 and 3 send qty and prices as stored,
                                        // without rounding.
                                        data.put("qty", cursor.getDouble(cursor
                                                .getColumnIndex("qty")));
                                        data.put("price", cursor.getDouble(cursor
                                                .getColumnIndex("price")));
                                        data.put("discountprice", cursor.getDouble(cursor
                                                .getColumnIndex("discountprice")));
                                        data.put("taxprice", cursor.getDouble(cursor
                                                .getColumnIndex("taxprice")));
                                    }
                                    // The money columns are never converted, because qty times
                                    // price stays the same. In the unit 2 example, 5 × 120 and 60
                                    // × 10 are both 600.
                                    data.put("discount", cursor.getDouble(cursor
                                            .getColumnIndex("discount")));
                                    data.put("total", cursor.getDouble(cursor
                                            .getColumnIndex("total")));
                                    data.put("discounttotal", cursor.getDouble(cursor
                                            .getColumnIndex("discounttotal")));
                                    data.put("tax", cursor.getDouble(cursor
                                            .getColumnIndex("tax")));
                                    data.put("taxtotal", cursor.getDouble(cursor
                                            .getColumnIndex("taxtotal")));
                                    data.put("tax_total", cursor.getDouble(cursor
                                            .getColumnIndex("tax_total")));
                                    // The original unit code is sent even though qty and the
                                    // prices above may already be scaled by a unit rate.
                                    data.put("unit", unit);
                                    data.put("comment", cursor.getString(cursor
                                            .getColumnIndex("comment")));
                                    data.put("blockno", cursor.getString(cursor
                                            .getColumnIndex("blockno")));
                                    data.put("prodate", cursor.getString(cursor
                                            .getColumnIndex("prodate")));
                                    data.put("userdefined01", cursor.getString(cursor
                                            .getColumnIndex("userdefined01")));
                                    data.put("userdefined02", cursor.getString(cursor
                                            .getColumnIndex("userdefined02")));
                                    data.put("goodsno", cursor.getInt(cursor
                                            .getColumnIndex("goodsno")));
                                    data.put("freedom01", cursor.getString(cursor
                                            .getColumnIndex("freedom01")));
                                    data.put("freedom02", cursor.getString(cursor
                                            .getColumnIndex("freedom02")));
                                    data.put("freedom03", cursor.getString(cursor
                                            .getColumnIndex("freedom03")));
                                    data.put("snRelationDlyorder", cursor.getInt(cursor
                                            .getColumnIndex("snRelationDlyorder")));
                                    data.put("gift", cursor.getInt(cursor
                                            .getColumnIndex("gift")));
                                    data.put("sourcedlyorder", cursor.getString(cursor
                                            .getColumnIndex("sourcedlyorder")));
                                    data.put("sourcevchtype", cursor.getString(cursor
                                            .getColumnIndex("sourcevchtype")));
                                    data.put("sourcevchcode", cursor.getString(cursor
                                            .getColumnIndex("sourcevchcode")));
                                    data.put("detailktypeid", cursor.getString(cursor
                                            .getColumnIndex("detailktypeid")));

                                    detail.put(data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return data;
                            }
                        },
                "select a.*,b.unitrate1,b.unitrate2 from bakdly a left join t_base_ptype b on a.ptypeid = b.typeid where a.vchcode = ?",
                new String[]{String.valueOf(v)});
        return detail;
    }

    /**
     * Writes the header fields shared by every bill type. If a put throws, the remaining fields
     * are skipped, but the fields already written stay in data.
     */
    protected void packageCommonBillTitle(JSONObject data, Cursor cursor) {
        try {
            data.put("vchtype", cursor.getInt(cursor
                    .getColumnIndex("vchtype")));
            data.put("date", cursor.getString(cursor
                    .getColumnIndex("date")));
            data.put("arrivedate", cursor.getString(cursor
                    .getColumnIndex("arrivedate")));
            data.put("loginid", cursor.getString(cursor
                    .getColumnIndex("loginid")));
            data.put("btypeid", cursor.getString(cursor
                    .getColumnIndex("btypeid")));
            data.put("dtypeid", cursor.getString(cursor
                    .getColumnIndex("dtypeid")));
            data.put("etypeid", cursor.getString(cursor
                    .getColumnIndex("etypeid")));
            data.put("ktypeid", cursor.getString(cursor
                    .getColumnIndex("ktypeid")));
            data.put("ktypeid2", cursor.getString(cursor
                    .getColumnIndex("ktypeid2")));
            data.put("userdefined01", cursor.getString(cursor
                    .getColumnIndex("userdefined01")));
            data.put("userdefined02", cursor.getString(cursor
                    .getColumnIndex("userdefined02")));
            data.put("userdefined03", cursor.getString(cursor
                    .getColumnIndex("userdefined03")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the dlyndx header and left-joins t_store_signin on both vchcode and vchtype. When no
     * sign-in row exists, the ifnull calls turn its fields into "" and signdatetime falls back to
     * the header date.
     */
    protected JSONObject packageBillTitle(final int v) {
        JSONObject title = db
                .queryForObject(
                        new SQLiteTemplate.RowMapper<JSONObject>() {
                            @Override
                            public JSONObject mapRow(Cursor cursor, int index) {
                                JSONObject data = new JSONObject();
                                // The common fields are written first, then the fields that only
                                // this query provides.
                                packageCommonBillTitle(data, cursor);
                                try {
                                    data.put("summary", cursor.getString(cursor
                                            .getColumnIndex("summary")));
                                    data.put("account", cursor.getString(cursor
                                            .getColumnIndex("account")));
                                    data.put("accounttotal", cursor.getDouble(cursor
                                            .getColumnIndex("accounttotal")));
                                    data.put("wipezerototal", cursor.getDouble(cursor
                                            .getColumnIndex("wipezerototal")));
                                    data.put("realtotal", cursor.getDouble(cursor
                                            .getColumnIndex("realtotal")));
                                    data.put("isar", cursor.getInt(cursor
                                            .getColumnIndex("isar")));
                                    data.put("system", cursor.getString(cursor
                                            .getColumnIndex("system")));
                                    data.put("signdatetime", cursor.getString(cursor
                                            .getColumnIndex("signdatetime")));
                                    data.put("address", cursor.getString(cursor
                                            .getColumnIndex("address")));
                                    data.put("details", cursor.getString(cursor
                                            .getColumnIndex("details")));
                                    data.put("mobileno", cursor.getString(cursor
                                            .getColumnIndex("mobileno")));
                                    data.put("baidux", cursor.getString(cursor
                                            .getColumnIndex("baidux")));
                                    data.put("baiduy", cursor.getString(cursor
                                            .getColumnIndex("baiduy")));
                                    data.put("signfrom", cursor.getString(cursor
                                            .getColumnIndex("signfrom")));
                                    // submitcount is sent as a string, even though incSubmitCount
                                    // treats the column as a number.
                                    data.put("submitcount", cursor.getString(cursor
                                            .getColumnIndex("submitcount")));
                                    data.put("guid", cursor.getString(cursor
                                            .getColumnIndex("guid")));
                                    data.put("sourcevchtype", cursor.getString(cursor
                                            .getColumnIndex("sourcevchtype")));
                                    data.put("sourcevchcode", cursor.getString(cursor
                                            .getColumnIndex("sourcevchcode")));
                                    // An empty path gives picname "". A path with commas gives its
                                    // second piece, so "a,b,c" gives "b". A non-empty path without
                                    // a comma adds no picname key at all.
                                    String attachmentpath = cursor.getString(cursor.getColumnIndex("attachmentpath"));
                                    if (TextUtils.isEmpty(attachmentpath)) {
                                        data.put("picname", "");
                                    } else if (attachmentpath.contains(",")) {
                                        data.put("picname", attachmentpath.split(",")[1]);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return data;
                            }
                        },
                        "select a.*,ifnull(b.address,'') as address,ifnull(b.details,'') as details,ifnull(b.mobileno,'') as mobileno,ifnull(b.baidux,'') as baidux,ifnull(b.baiduy,'') as baiduy,ifnull(b.signfrom,'') as signfrom,ifnull(b.date,a.date) as signdatetime from dlyndx a left join t_store_signin b on a.vchcode=b.vchcode and a.vchtype=b.vchtype where a.vchcode = ?",
                        new String[]{String.valueOf(v)});

        // The header total is recomputed as the sum of the detail totals in bakdly for this
        // vchcode and written over the title, so it always matches the detail rows.
        double total = db.getDoubleFromSQL("select sum(total) from bakdly where vchcode = ?", new String[]{String.valueOf(v)});
        try {
            title.put("total", total);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return title;
    }

    /**
     * Finds the menuid for the given menu name, then checks that t_base_menulimit has a row
     * linking that menuid to the current OPERATORID.
     */
    private boolean getHasLimit(String limitName) {
        // 判断制定名称的是否有权限
        String limitID = db.getStringFromSQL(
                "select menuid from t_base_menu where menuname = ?",
                new String[]{limitName});
        return db
                .isExistsBySQL(
                        "select 1 from t_base_menulimit where menuid = ? and loginid = ?",
                        new String[]{limitID,
                                WlbMiddlewareApplication.OPERATORID});
    }

    /**
     * Maps each vchtype to a menu id. A vchtype not listed in the switch keeps "0" and passes with
     * no check; a listed one needs a matching row in t_base_menulimit for the operator, or a toast
     * is shown and false is returned.
     */
    public boolean menulimit(int vchtype) {
        String billtypecondition = String.valueOf(vchtype);
        String menuid = "0";
        switch (vchtype) {
            case 151:
                menuid = "4";
                break;
            case 11://销售单
                menuid = "5";
                break;
            case 45://销退单
                menuid = "6";
                break;
            case 150:
                menuid = "1";
                break;
            case 34:
                menuid = "2";
                break;
            case 6:
                menuid = "3";
                break;
            case 4:
                menuid = "7";
                break;
            case 21:
                menuid = "8";
                break;
        }
        // Stays true on every path that reaches the end; a refusal returns false directly from
        // inside the check.
        boolean result = true;
        if (menuid.equals("0")) {
            result = true;
        } else {
            if (!db.isExistsBySQL(
                    "select 1 from t_base_menulimit where menuid = ? and loginid = ?",
                    new String[]{menuid, WlbMiddlewareApplication.OPERATORID})) {
                ToastUtil.showMessage(mContext,
                        WlbMiddlewareApplication.getInstance().getString(
                                R.string.BillFactory_msg_no_limit));
                return false;
            }
        }

        return result;
    }

    /**
     * Three checks run in order: menu permission (with a toast), the vchtype existing in
     * t_base_vchtype (with a toast), and an entry in billMap (with no message). The request is
     * sent only when all three pass.
     */
    public void viewRemoteBill(final int vchtype, int vchcode, final boolean isDraft) {
        if (!menulimit(vchtype)) {
            return;
        }
        int haveType = db
                .getCount("select 1 from t_base_vchtype where vchtype = ?",
                        new String[]{String.valueOf(vchtype)});
        if (haveType == 0) {
            ToastUtil.showMessage(mContext,
                    WlbMiddlewareApplication.getInstance().getString(
                            R.string.BillFactory_msg_no_supporttype));
            return;
        }
        if (!billMap.containsKey(vchtype)) {
            return;
        }

        // Asks for a draft or a saved bill, depending on isDraft, and sends the vchtype and
        // vchcode as strings.
        HttpUtils.httpGetObject(mContext, new String[]{"FuncType",
                        "vchtype", "vchcode"},
                new String[]{isDraft ? "GetOneDraft" : "GetOneBill", String.valueOf(vchtype),
                        String.valueOf(vchcode)}, 0, 0,
                new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {
                    @Override
                    public void doHttpSucess(JSONObject result) {
                        try {
                            // An error reply is recognised only when both "code" and "msg" are
                            // present and code is negative. Any other reply goes on to the bill
                            // checks below.
                            if (result.has("code") && result.has("msg")) {
                                if (result.getInt("code") < 0) {
                                    ToastUtil.showMessage(mContext, result.getString("msg"));
                                    return;
                                }
                            }

                            // An empty billtitle or billdetail string leads to the base-info
                            // toast. A missing key throws a JSONException, which is only printed.
                            if (result.getString("billtitle").equals("") || result.getString("billdetail").equals("")) {
                                ToastUtil.showMessage(mContext,
                                        WlbMiddlewareApplication.getInstance().getString(
                                                R.string.BillFactory_msg_no_baseinfolimit));
                                return;
                            }
                            // Opens the activity mapped to this vchtype in view mode and passes
                            // the whole response as a JSON string under "data".
                            Intent intent1 = new Intent();
                            intent1.setClass(mContext, billMap.get(vchtype));
                            intent1.putExtra("isView", true);
                            intent1.putExtra("vchtype", vchtype);
                            intent1.putExtra("data", result.toString());
                            mContext.startActivity(intent1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null, false);
    }

    /**
     * Uses the same three checks as viewRemoteBill, then sends the caller's json with FuncType
     * makeBill. The reply is opened in edit mode, with "billfrom" set to "salebyorder" and
     * "fromChooseBill" set to true.
     */
    public void makeBill(final int vchtype, String json) {
        if (!menulimit(vchtype)) {
            return;
        }
        int haveType = db
                .getCount("select 1 from t_base_vchtype where vchtype = ?",
                        new String[]{String.valueOf(vchtype)});
        if (haveType == 0) {
            ToastUtil.showMessage(mContext,
                    WlbMiddlewareApplication.getInstance().getString(
                            R.string.BillFactory_msg_no_supporttype));
            return;
        }
        if (!billMap.containsKey(vchtype)) {
            return;
        }

        HttpUtils.httpGetObject(mContext, new String[]{"FuncType", "json"},
                new String[]{"makeBill", json}, 0, 0,
                new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {
                    @Override
                    public void doHttpSucess(JSONObject result) {
                        try {
                            // Unlike viewRemoteBill, there is no code/msg check here, so an error
                            // reply without billtitle ends in a printed JSONException and shows no
                            // toast.
                            if (result.getString("billtitle").equals("") || result.getString("billdetail").equals("")) {
                                ToastUtil.showMessage(mContext,
                                        WlbMiddlewareApplication.getInstance().getString(
                                                R.string.BillFactory_msg_no_baseinfolimit));
                                return;
                            }
                            // isView is false here, so the target activity receives the data for
                            // editing rather than for viewing.
                            Intent intent1 = new Intent();
                            intent1.setClass(mContext, billMap.get(vchtype));
                            intent1.putExtra("isView", false);
                            intent1.putExtra("vchtype", vchtype);
                            intent1.putExtra("billfrom", "salebyorder");
                            intent1.putExtra("data", result.toString());
                            intent1.putExtra("fromChooseBill", true);
                            mContext.startActivity(intent1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null, false);
    }

}
