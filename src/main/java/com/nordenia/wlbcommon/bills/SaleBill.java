/*
 * Runs a sale bill screen on top of AllBillParent and adds two linked header amounts, a wipe-zero
 * (rounding-off) total and a real-received total. RefreshTotal sums one per-row amount column into
 * fSumTotal. Editing either EditText recomputes the other as fSumTotal minus the typed value. The
 * isCanChange flag mutes the shared TextWatcher whenever code writes these fields itself, so one
 * edit does not bounce back and forth between them. The amounts are checked against a 1E09 limit
 * before saving, written into the header ContentValues, and restored from a cursor or JSON when a
 * bill is shown. Page start and end are reported to Baidu StatService.
 */
package com.nordenia.wlbcommon.bills;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.util.SharePreferenceUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售单
 */
public class SaleBill extends AllBillParent implements TextWatcher{
	//防止抹零与实收联动修改时重复触发
	Boolean isCanChange = true;
	//抹零合计、实收合计
	private LinearLayout ll_wipezerototal,ll_realtotal;
	/**
	 * fSumTotal is the receivable sum from RefreshTotal. After a watcher edit or a RefreshTotal,
	 * fRealTotal equals fSumTotal minus fWipezeroTotal.
	 */
	Double fSumTotal = 0.0;
	Double fWipezeroTotal = 0.0;
	Double fRealTotal = 0.0;
	//是否从选择单据跳转过来
	private boolean fromChooseBill=false;
	private EditText textview_wipezerototal,textview_realtotal;

	/*初始化界面,获取数据*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here and used later by dealFormChooseBill.
		fromChooseBill=getIntent().getBooleanExtra("fromChooseBill", false);

	}
	/**
	 * 有的单据（如现款结算单）需处理跳转数据
	 */
	@Override
	protected void dealFormChooseBill() {
		super.dealFormChooseBill();
		if(fromChooseBill){
			//标记扫描枪数据项处于未选中状态
			new SharePreferenceUtil(SaleBill.this, WlbMiddlewareApplication.SAVE_FILENAME).save("shouldclearcheckstate", true);
		}
	}

	/*初始化各自界面*/
	@Override
	protected void initDifferentView() {
		super.initDifferentView();
		ll_wipezerototal = (LinearLayout)findViewById(R.id.ll_wipezerototal);
		ll_realtotal = (LinearLayout)findViewById(R.id.ll_realtotal);
		textview_wipezerototal  = (EditText)findViewById(R.id.textview_wipezerototal);
		textview_realtotal  = (EditText)findViewById(R.id.textview_realtotal);

		// One watcher serves both fields; afterTextChanged tells them apart by comparing the
		// Editable instance.
		textview_wipezerototal.addTextChangedListener(this);
		textview_realtotal.addTextChangedListener(this);

	}

	/**
	 * 初始化标题栏按钮的显示隐藏
	 * 每个单据需重写这个方法
	 */
	@Override
	protected void setBillTitleVisible(int datatype, boolean isvisible) {
		if(isvisible){
			// Datatype 14 shows the account total row. Datatypes 15 and 16 show the wipe-zero and
			// real-total rows, but only when the server option AllowWipeZero is on.
			boolean allowwipezero= getServerConfigByBoolean("AllowWipeZero");
			if(datatype == 14)
				ll_accounttotal.setVisibility(View.VISIBLE);
			else if(datatype == 15&&allowwipezero)
				ll_wipezerototal.setVisibility(View.VISIBLE);
			else if(datatype == 16&&allowwipezero)
				ll_realtotal.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected boolean isSupportRemotePrint() {
		// Remote printing needs both the server option useremoteprint and the local option
		// useprompteprint.
		if (!getServerConfigByBoolean("useremoteprint")) {
			return false;
		}
		return getConfigByBoolean("useprompteprint");
	}
	/*更新单据合计*/
	@Override public void afterTextChanged(Editable s) {
		// Clearing the flag before setText makes the other field's callback return here at once
		// instead of recomputing.
		if (!isCanChange) return;
		isCanChange = false;
		try {
			if(s == textview_realtotal.getEditableText()){
				// Example: fSumTotal 100.00 and the user types 98 as real total, so the wipe-zero
				// field becomes 2.00. Typing 2 as wipe-zero instead gives a real total of 98.00.
				fRealTotal = editStringToDouble(s,2);
				fWipezeroTotal = fSumTotal-fRealTotal;
				textview_wipezerototal.setText(ComFunc.TotalZeroToEmpty(fWipezeroTotal));
			}
			else if(s == textview_wipezerototal.getEditableText()){
				fWipezeroTotal = editStringToDouble(s,2);
				fRealTotal = fSumTotal-fWipezeroTotal;
				textview_realtotal.setText(ComFunc.TotalZeroToEmpty(fRealTotal));
			}

		} finally {
			// The finally block re-arms the watcher even if parsing throws, and marks the bill as
			// modified.
			isCanChange = true;
			isChanged = true;
		}
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	protected void RefreshTotal() {
		super.RefreshTotal();
		String totalname;
		if(discountVisible){
			totalname = "discounttotal";
		}
		else{
			totalname = "total";
		}
		if(taxVisible){
			// The tax column overrides the discount choice: with both discount and tax visible,
			// tax_total is summed.
			totalname = "tax_total";
		}
		fSumTotal = 0.0;
		for(	HashMap<String,Object> row : listItem){
			fSumTotal += ComFunc.StringToDouble(row.get(totalname).toString());
		}
		// The wipe-zero amount is kept and the real total is recomputed from the new sum. Example:
		// rows 60 and 40 with wipe-zero 2 give a real total of 98. The guard stops that setText
		// from rewriting the wipe-zero.
		isCanChange = false;
		fRealTotal = fSumTotal - fWipezeroTotal;
		textview_realtotal.setText(ComFunc.TotalZeroToEmpty(fRealTotal));
		isCanChange = true;
	}

	/**
	 * 检查明细单据表头值合法性
	 */
	@Override
	protected boolean checkTitleData() {
		boolean bCanSave = false;
		// Checks run in order and the first failure shows a toast and returns false. Each amount
		// limit applies only while its row is visible. The parent check runs only if all of these
		// pass.
		if(ll_customer.getVisibility()==View.VISIBLE&&btypeid.compareTo("")==0) 
			showToast(getRString(R.string.BillParent_msg_enterctype));
		// 如果收款过大
		else if (ll_accounttotal.getVisibility()==View.VISIBLE&&ComFunc.StringToDouble(textview_accounttotal.getText().toString()) > 1E09) {
			showToast(getRString(R.string.BillParent_msg_artotalmaxerror));
		}
		// 如果抹零过大
		else if  (ll_wipezerototal.getVisibility()==View.VISIBLE&&fWipezeroTotal > 1E09) {
			showToast(getRString(R.string.BillParent_msg_wztotalmaxerror));
		}
		// 如果实收过大  
		else if (ll_realtotal.getVisibility()==View.VISIBLE&&fRealTotal > 1E09) {
			showToast(getRString(R.string.BillParent_msg_rtotalmaxerror));
		} else {
			bCanSave = super.checkTitleData();
		}
		return bCanSave;
	}

	/**
	 * 每个单据插入自己需要的内容（如收款帐号,应收合计之类）
	 */
	@Override
	protected void insertDataBaseNdxData(android.content.ContentValues ndx){
		// The receive account id is taken from the view's tag, not its text.
		ndx.put("account", textview_receiveaccount.getTag().toString());
		ndx.put("accounttotal", ComFunc.TotalZeroToEmpty(ComFunc.StringToDouble(textview_accounttotal.getText().toString())));
		ndx.put("wipezerototal", ComFunc.TotalZeroToEmpty(fWipezeroTotal));
		ndx.put("realtotal", ComFunc.TotalZeroToEmpty(fRealTotal));
	}

	/*清除其它需要清除的数据*/
	@Override
	protected void clearDifferentData() {
		// Both fields are cleared while the watcher is still active, and both amounts are then
		// reset to 0.
		fSumTotal = 0.0;//应收合计
		textview_wipezerototal.setText("");//抹零合计
		textview_realtotal.setText("");//实收合计
		fWipezeroTotal = 0.0;//抹零合计
		fRealTotal = 0.0;//实收合计
	}

	/**
	 * 显示每个单据的差异内容，如来源与销售单显示的项目
	 * @param cursor
	 */
	@Override
	protected void displaySelfBillTitle(android.database.Cursor cursor){
		// The guard keeps the stored values from recomputing each other. Only the wipe-zero amount
		// is copied back into its field, because RefreshTotal derives the real total from it.
		isCanChange = false;
		textview_accounttotal.setText(ComFunc.TotalZeroToEmpty(cursor.getDouble(cursor.getColumnIndex("accounttotal"))));
		textview_wipezerototal.setText(ComFunc.TotalZeroToEmpty(cursor.getDouble(cursor.getColumnIndex("wipezerototal"))));
		textview_realtotal.setText(ComFunc.TotalZeroToEmpty(cursor.getDouble(cursor.getColumnIndex("realtotal"))));
		fWipezeroTotal = cursor.getDouble(cursor.getColumnIndex("wipezerototal"));
		isCanChange = true;
	}

	@Override
	protected void displaySelfBillTitleFrom(JSONObject title) {
		isCanChange = false;
		try {
			// Unlike the cursor variant, the JSON strings are shown as they are, without
			// TotalZeroToEmpty formatting.
			textview_accounttotal.setText(title.getString("accounttotal"));
			textview_wipezerototal.setText(title.getString("wipezerototal"));
			textview_realtotal.setText(title.getString("realtotal"));
			fWipezeroTotal =  ComFunc.StringToDouble(title.getString("wipezerototal"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		isCanChange = true;
	}

	/**
	 * 显示各自单据明细表需要显示的其它内容
	 * @param title
	 */
	@Override
	protected void displayDifferentNdxData(JSONObject title) {
		try {
			isCanChange = false;
			textview_accounttotal.setText(ComFunc.TotalZeroToEmpty(title.getDouble("accounttotal")));
			textview_wipezerototal.setText(ComFunc.TotalZeroToEmpty(title.getDouble("wipezerototal")));
			textview_realtotal.setText(ComFunc.TotalZeroToEmpty(title.getDouble("realtotal")));
			fWipezeroTotal = title.getDouble("wipezerototal");
			isCanChange = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setDifferentReadonly() {
		// In read-only mode both linked amounts are locked, so afterTextChanged cannot fire from
		// user input.
		textview_wipezerototal.setEnabled(false);
		textview_realtotal.setEnabled(false);
	}

	/**
	 * 设置差异默认值
	 */
	@Override
	protected void setSelfDefaultData() {
		// The sale bill keeps its own remembered receive account; SaveReceiveAccount writes the
		// same setting back.
		receiveatypeid = util.getSaleBillReceiveAccount();
		super.setSelfDefaultData();

	}

	/**
	 * 保存差异项
	 */
	@Override
	protected void SaveReceiveAccount() {
		super.SaveReceiveAccount();
		util.setSaleBillReceiveAccount(receiveatypeid);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause.
		StatService.onPageStart(this,"SaleBillp");//baidu
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this,"SaleBillp");//baidu
	}
}
