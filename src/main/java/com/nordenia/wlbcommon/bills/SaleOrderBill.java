/*
 * Runs a sale order screen that can also store the current bill as a named template, reopen it and
 * delete it. In template mode the header and detail queries read dlyndxtemplet and bakdlytemplet
 * instead of the parent's tables. Saving a template writes the header and all rows in one
 * transaction, either updating the open template in place or inserting a new one. Five other
 * templates per bill type is the limit, and names must be unique within that type. An ordinary
 * save clears template mode through aftersavetolocal, which restores normal printing and hides the
 * delete-template menu. The class also sets the default arrival date and rejects arrival dates
 * before a fixed lower bound.
 */
package com.nordenia.wlbcommon.bills;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.util.CommonUtil;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.util.ImageTools;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

/**
 * 销售订单，支持保存和删除单据模板
 */
public class SaleOrderBill extends AllBillParent {
	private String templetName;
	
	/*初始化界面,获取数据*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		// The intent extras are read before super.onCreate, so isBillTemplet and templetName are
		// already set for any overridden hook the parent calls during creation.
		isBillTemplet = getIntent().getBooleanExtra("isBillTemplet",false);
		templetName =  getIntent().hasExtra("templetName")? getIntent().getStringExtra("templetName") : "";
		super.onCreate(savedInstanceState);
		if(isBillTemplet) getAttachmentSaved(true);
		// Reset after loading, so a freshly opened bill or template does not count as modified.
		isChanged=false;
	}

	@Override
	protected boolean isSupportRemotePrint() {
		if (!getServerConfigByBoolean("useremoteprint")) {
			return false;
		}
		return getConfigByBoolean("useprompteprint");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// In edit mode the template menu is shown, and delete-template appears only while a
		// template is open. In view mode a menu is inflated only when the bill has an attachment
		// path.
		if(!isView){
			MenuInflater inflater = new MenuInflater(getApplicationContext());
			inflater.inflate(R.menu.menu_billtemplet,menu);
			MenuItem attachment = menu.findItem(R.id.abtn_overflowmenu_attachment);
			attachment.setVisible(showAttachmentMenu());
			if(!isBillTemplet)
				menu.findItem(R.id.abtn_overflowmenu_deletetemplet).setVisible(false);
		}
		else{
			if (!android.text.TextUtils.isEmpty(accessorypath)) {
				MenuInflater inflater = new MenuInflater(getApplicationContext());
				inflater.inflate(R.menu.menu_billforview, menu);
			}

		}
		return true;
	}
	
	@Override
	protected void aftersavetolocal() {
		// Once saved as a real bill it is no longer a template; rebuilding the menu hides
		// delete-template.
		isBillTemplet = false;
		invalidateOptionsMenu();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		//保存模板
		if (id == R.id.abtn_overflowmenu_savetemplet) {
			saveTemplet();
		}
		//删除模板
		else if (id == R.id.abtn_overflowmenu_deletetemplet) {
			deleteTemplet();
		}
		// Every item, including the two handled above, is still passed on to the parent.
		return super.onOptionsItemSelected(item);
	}
	
	//删除模板时,删除图片
	private void deleteAttachmentInTempletDisk(){
		// Deletes the file that has the saved attachment's file name from the app photo directory.
		// Example: a saved path ending in abc.jpg removes getPhotoPath(mContext) plus "abc.jpg".
		String path = BillAttachmentTool.attachmentpathSaved(db,vchtype, vchcode, true);
		if(!TextUtils.isEmpty(path)){
			String saveImgPath = ImageTools.getPhotoPath(mContext);
			File file = new File(path);
			String saveName = file.getName();
			File newFile = new File(saveImgPath+saveName);
			newFile.delete();
		}
	}

	/**
	 * 删除单据模板
	 */
	private void deleteTemplet() {
		new AlertDialog.Builder(mContext)
		.setTitle(R.string.deletebilltemplet_hint_message)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// The attachment is removed before the table rows, because the path lookup uses db
				// and this vchcode. Then the detail rows and the header are deleted, the form is
				// cleared and the screen finishes with RESULT_OK.
				deleteAttachmentInTempletDisk();
				db.deleteByField("bakdlytemplet", "vchcode", String.valueOf(vchcode));
				db.deleteByField("dlyndxtemplet", "vchcode", String.valueOf(vchcode));
				clearData();
				submitOver();
				ToastUtil.showMessage(mContext, R.string.deletesuccess);
				setResult(Activity.RESULT_OK, getIntent());
				SaleOrderBill.this.finish();
			}
		} ).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * 保存模板
	 */
	private void saveTemplet() {
		//恢复扫描枪状态
		restoreGatherCheckBox();
		// Template-count and bill validation run before any dialog is shown.
		if(this.checkSavetemplet()){
			final EditText editer = new EditText(this);
			// Template names are limited to 15 characters on a single line.
			InputFilter[] filters = {new InputFilter.LengthFilter(15)};//限制最大长度
			editer.setFilters(filters);
			editer.setMaxLines(1);
			editer.setText(templetName);
			editer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Returning true for a hardware Enter key consumes it, so it cannot add a line
					// or trigger an editor action.
					return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
				}	
			});
			final InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle("模板名称");
			ad.setView(editer);
			ad.setPositiveButton(
					R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String name = editer.getText().toString().trim();
							// The name is trimmed first. An empty or duplicate name only shows a
							// toast, and the standard positive button still closes the dialog
							// without saving.
							if(name.equals(""))
								ToastUtil.showMessage(mContext, R.string.billtempletnameisempty);
							else if(isExistBillTempletName(name))
								ToastUtil.showMessage(mContext, R.string.billtempletnameisexist);
							else{
								templetName=name;
								// saveTempletToLocal returns true unless an exception escapes the
								// transaction.
								if(saveTempletToLocal()){
									clearData();
									submitOver();
									ToastUtil.showMessage(mContext, R.string.savesuccess);
									setResult(Activity.RESULT_OK, getIntent());
									SaleOrderBill.this.finish();
									
									imm.showSoftInput(editer, InputMethodManager.SHOW_FORCED);
								}
							}
			
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							imm.showSoftInput(editer, InputMethodManager.SHOW_FORCED);
						}
					});
			AlertDialog dialog = ad.create();
			
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					// The soft keyboard is requested once the dialog is actually on screen.
					imm.showSoftInput(editer, InputMethodManager.SHOW_IMPLICIT);
				}
			});
			dialog.show();	
			editer.requestFocus();
		}
	}

/**
 * 局部插入数据库方法：
 */
	private boolean saveTempletToLocal() {
		SQLiteDatabase database = SQLiteTemplate.getDBInstance().getDatabase();
		// Synchronous writes are off only during this transaction; the finally block sets them
		// back to NORMAL even if a write fails.
		database.execSQL("PRAGMA synchronous=OFF");
		database.beginTransaction();
		try {
			// An open template with a positive vchcode keeps its header row, which is updated in
			// place, and its old detail rows are deleted before all current rows are rewritten.
			// Any other case inserts a new template header.
			if(isBillTemplet&&vchcode>0){ //更新原有模板
				updateDataBaseTempletNdxData(database);
				database.delete("bakdlytemplet", "vchcode = ?", new String[]{String.valueOf(vchcode)});
			}
			else //新建模板
				insertDataBaseNdxData(database,true);	
			for(HashMap<String,Object> row : listItem){
				insertDatabaseRowData(database,row,true);
			}
			// Cleared before the commit is marked successful, so it stays false only if no
			// exception occurs before this point.
			isChanged = false;
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			database.execSQL("PRAGMA synchronous=NORMAL");
		}
		return true;		
	}
	/*模板表头插入模板名称*/
	@Override
	protected void insertDataBaseTempletNdxData(android.content.ContentValues ndx){
		// Hook that adds the chosen name to the template header values.
		ndx.put("templetname", templetName);
	}
	@Override
	protected String getDisplayNdxDataSQL() {
		String sql;
		// Template header query: left joins resolve the customer, both stocks, department,
		// employee and account names, with the single parameter bound to vchcode.
		if(isBillTemplet){
			sql = "select a.attachmentpath,a.guid,a.date, a.arrivedate,a.btypeid,b.fullname as bfullname,"
					+"a.ktypeid,c.fullname as kfullname,a.userdefined01,a.userdefined02,a.userdefined03,a.summary,a.account,ifnull(g.fullname, '') as accountname,"
					+"a.accounttotal,a.wipezerototal,a.realtotal,isar,a.submitcount,a.printed,a.ktypeid2,d.fullname as kfullname2,a.dtypeid,e.fullname as dfullname,a.etypeid,f.fullname as efullname "
					+"from dlyndxtemplet a left join t_base_btype b on a.btypeid=b.typeid "
					+"left join t_base_stock c on c.typeid=a.ktypeid left join t_base_stock d on d.typeid=a.ktypeid2 "
					+ "left join t_base_department e on e.typeid=a.dtypeid left join t_base_employee f on f.typeid=a.etypeid "
				    +"left join t_base_atypecw g on a.account = g.typeid "
					+ "where a.vchcode = ?";
		}
		else
			sql = super.getDisplayNdxDataSQL();
		return sql;
	}
	
	@Override
	protected String getDetailDataSQL() {
		String sql;
		if(isBillTemplet){
			sql = "select a.ptypeid,a.atypeid,b.usercode as pusercode,b.fullname as pfullname,c.usercode as ausercode,c.fullname as afullname,b.comment as pcomment,"
					+"a.total,a.price,a.taxprice,a.tax_total,a.taxtotal,a.tax,a.qty,a.discount,a.discounttotal,a.discountprice,a.unit,a.comment,"
					+"b.unit1,b.unit2,b.unit3,b.unitrate1,b.unitrate2,b.barcode,b.barcode1,b.barcode2,b.standard,b.type, "
					+"a.blockno,a.prodate,a.goodsno,a.userdefined01,a.userdefined02,b.bblockno,a.freedom01,a.freedom02,a.freedom03  "
					+"from bakdlytemplet a left join t_base_ptype b on a.ptypeid=b.typeid "
					+"left join t_base_atypecw c on c.typeid=a.atypeid where a.vchcode = ?";
		}
		else
			sql = super.getDetailDataSQL();
		return sql;
	}
	
	/**
	 * 模板模式保存的时候不删除原有模板
	 */
	@Override
	protected void beforeSaveClearData(SQLiteDatabase database){
		if(!isBillTemplet)
			super.beforeSaveClearData(database);
	}
	
	@Override
	protected void print() {
		// Templates cannot be printed until they are saved as a real bill.
		if(isBillTemplet)
			showToast("单据模板不支持打印，请先保存");
		else
			super.print();
	}
	
	/**
	 * 修改模板
	 * @param db
	 */
	private void updateDataBaseTempletNdxData(SQLiteDatabase db){
		android.content.ContentValues ndx=new android.content.ContentValues();
		ndx.put("vchtype", vchtype);
		// A re-saved template takes the current time as its date, and submitcount 0.
		ndx.put("date", ComFunc.DateToString(new Date()));//单据时间取当前操作时间
		ndx.put("arrivedate", textview_arivedate.getText().toString());//到货日期
		ndx.put("loginid", WlbMiddlewareApplication.OPERATORID);
		ndx.put("btypeid", btypeid); 
		ndx.put("dtypeid", dtypeid);
		ndx.put("etypeid", etypeid);
		ndx.put("ktypeid", outktypeid);
		ndx.put("ktypeid2", inktypeid);
		ndx.put("userdefined01", textview_userdefined01.getText().toString());
		ndx.put("userdefined02", textview_userdefined02.getText().toString());
		ndx.put("userdefined03", textview_userdefined03.getText().toString());
		ndx.put("submitcount", 0);//此处为未上传，所以为0
		ndx.put("summary", textview_summary.getText().toString());
		ndx.put("system", WlbMiddlewareApplication.CONNECTSYS);
		ndx.put("templetname", templetName);
		// Only the first photo path is stored, or an empty string when there are no photos.
		if (photos.size() > 0) {
			ndx.put("attachmentpath",photos.get(0));
		} else {
			ndx.put("attachmentpath","");
		}		
		db.update("dlyndxtemplet", ndx ,"vchcode = ?", new String[]{String.valueOf(vchcode)});
	}
	
	private boolean checkSavetemplet() {
		boolean bCanSave = false;
		// Example: with five other templates of this bill type the save is refused. Re-saving one
		// of five counts only the four others, so it is allowed.
		if (getBillTempletCount() >= 5) {
			ToastUtil.showMessage(mContext,getRString(R.string.overMaxbilltemplet));
		}
		else bCanSave = checkTitleData(); 
		return bCanSave;
	}
	
	/**
	 * 当前单据类型下除当前模板外的模板数量
	 * @return
	 */
	private Integer getBillTempletCount() {
		String sql = "select COUNT(1) FROM dlyndxtemplet where vchtype=? and vchcode<>?";
		// While a template is open its own vchcode is excluded from the count; otherwise "0" is
		// passed.
		String currentID = isBillTemplet?String.valueOf(vchcode):"0";
		return db.getIntFromSQL(sql, new String[]{String.valueOf(vchtype),currentID});
	}
	
	/**
	 * 重名
	 * @param name
	 * @return
	 */
	private boolean isExistBillTempletName(String name) {
		String sql = "select COUNT(1) FROM dlyndxtemplet where vchtype=? and vchcode<>? and templetname=?";
		String currentID = isBillTemplet?String.valueOf(vchcode):"0";
		// The same exclusion lets an open template be saved again under its current name.
		int count = db.getIntFromSQL(sql, new String[]{String.valueOf(vchtype),currentID,name});
		return count>0;
	}
	
	/**
	 * 显示每个单据的差异内容，如来源与销售单显示的项目
	 * @param cursor
	 */

	@Override
	protected void displaySelfBillTitle(Cursor cursor) {
		// The arrival date is kept both as a Date in the tag and as the displayed text.
		textview_arivedate.setTag(ComFunc.StringToDate(cursor.getString(cursor.getColumnIndex("arrivedate"))));
		textview_arivedate.setText(cursor.getString(cursor.getColumnIndex("arrivedate")));
	}
	@Override
	protected void setSelfDefaultData() {
		// A new order defaults its arrival date to today.
		mDate = new Date();
		SetAriveDate(mDate);//到货日期与日期相同
		inktypeid = "";//仓库2订单号无
		// A preselected customer or stock is kept, and its name shown, only if CommonUtil allows
		// it under the current limits; otherwise the id is cleared.
		if(btypeid.compareTo("")!=0){
			if(CommonUtil.hasCtypeLimit(db,btypeid,isContorlBtype))
				textview_bfullname.setText(db.getStringFromSQL("select fullname from t_base_btype where typeid = ?", new String[]{ btypeid }));
			else	btypeid = "";
		}
		//带入选中的仓库
		if(outktypeid.compareTo("")!=0){
			if(CommonUtil.hasKtypeLimit(db,outktypeid,isContorlKtype))
				textview_kfullname.setText(db.getStringFromSQL("select fullname from t_base_stock where typeid = ?", new String[]{ outktypeid }));
			else	outktypeid = "";		
		}
	}
	@Override
	protected void setSelfVisible() {
		ll_kfullname2.setVisibility(View.GONE);//仓库2
	}
	
	@Override
	protected boolean checkTitleData() {
		boolean bCanSave = false;
		if(ll_customer.getVisibility()==View.VISIBLE&&btypeid.compareTo("")==0) 
			showToast(getRString(R.string.BillParent_msg_enterctype));
		// 校验到货日期合法性
		else {
			try {
				// An arrival date before this bound fails only while the date row is visible.
				// Parse errors are printed and skipped, so detail checking still runs.
				Date minDate = ComFunc.StringToDate("1989-12-30");//非法日期
				Date ArriveDate  = ComFunc.StringToDate(textview_arivedate.getText()
						.toString());
				if ((ll_date.getVisibility()==View.VISIBLE)&&ComFunc.daysBetween(minDate, ArriveDate) < 0) {
					showToast(getRString(R.string.BillParent_msg_dateerror));
					return bCanSave;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Unlike SaleBill, the parent header check is not called; success depends only on
			// checkDetailData.
			bCanSave = checkDetailData();
		}
		return bCanSave;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause.
		StatService.onPageStart(this,"SaleOrderBillp");//baidu
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this,"SaleOrderBillp");//baidu
	}
}
