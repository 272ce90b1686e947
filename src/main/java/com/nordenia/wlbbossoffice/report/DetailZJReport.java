/*
 * Shows the cash and bank account summary report, drilling down by account level. launch opens it
 * from a pie chart and row clicks open a child copy; both pass leveal, atypeid and botheratype as
 * extras that onCreate copies into fields. getListData posts the request, addRequestParmas adds
 * the filter and those fields, and the reply flows through dealwithAccount to setListData, which
 * also builds the footer subtotal and total rows. The static fromPie flag is set by launch,
 * cleared by row clicks and shared by every instance.
 */
package com.nordenia.wlbbossoffice.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.util.ReportUtil;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailZJReport extends DetailReportParent{
	
	//是否从饼图进入
	static boolean fromPie = false;
	
	private String menu;
	private String tab;
	
	//搜索关键字
	private String filter = "";
	/**
	 * These defaults mean the top level with no parent account, and resetArgs restores them.
	 */
	private String leveal = "1";
	private String atypeid = "";
	private String botheratype = "0";
	private String sonnum = "0";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent refreshIntent = getIntent();
		boolean refresh = refreshIntent.getBooleanExtra("refreshlist", false);
		
		//如果从跳转而来 则 取值 重新加载 列表
		if (refresh){
			//取出 父级 id botheratype
			leveal = refreshIntent.hasExtra("leveal") ? refreshIntent.getStringExtra("leveal") : leveal;
			
			boolean fromsub = refreshIntent.getBooleanExtra("fromsub", false);

			// A child screen receives its row's own level, so one is added: a row at level "1"
			// opens a list requested at level "2". A non-numeric leveal throws
			// NumberFormatException here.
			if (fromsub){
				leveal = "" + (Integer.parseInt(leveal) + 1);
			}
			
			atypeid = refreshIntent.hasExtra("atypeid") ? refreshIntent.getStringExtra("atypeid") : atypeid;
			botheratype = refreshIntent.hasExtra("botheratype") ? refreshIntent.getStringExtra("botheratype") : botheratype;
			
			menu = refreshIntent.getStringExtra("menu");
			tab = refreshIntent.getStringExtra("tab");
		}
			
	}
	
	private void resetArgs(){
		leveal = "1";
		atypeid = "";
		botheratype = "0";
	}
	
	@Override
	protected void preData() {
		//取交易分类
		menu = getIntent().getStringExtra("menu");
		tab = getIntent().getStringExtra("tab");
	}
	
	@Override
	protected void addTableField() {
		//设置列表属性
		TableField.addZJField(this, mAdapter);
		
		//设置 小计/总计 属性
		TableField.addZJField(this, mAdapter_ext);
	}
	
	/**
	 * 列表某项点击事件
	 * @param listLocation
	 */
	@Override
	protected void onListItemClick(int listLocation){
		// This is cleared on every click. Because the flag is static, other open instances see it
		// too, and their later requests with fromfather then reset to the top level.
		fromPie = false;
		
		// A row opens a child screen only if it is not "其他", has children (sonnum not "0") and is
		// below level 2. So a child screen is requested at level 2 at most.
		if (!"其他".equals(mList.get(listLocation).get("atypename"))){
			sonnum = (String) mList.get(listLocation).get("sonnum");
			
			if (!"0".equals(sonnum)){
				String leveal = (String) mList.get(listLocation).get("leveal");
				
				if (Integer.parseInt(leveal) < 2){
					String atypeid = (String) mList.get(listLocation).get("atypeid");
					String botheratype = (String) mList.get(listLocation).get("botheratype");
					
					Intent intent = new Intent(this, DetailZJReport.class);
					intent.putExtra("refreshlist", true);
					intent.putExtra("fromsub", true);
					intent.putExtra("leveal", leveal);
					intent.putExtra("atypeid", atypeid);
					intent.putExtra("botheratype", botheratype);
					intent.putExtra("menu", menu);
					intent.putExtra("tab", tab);
					startActivity(intent);
				}
			}
		}
	}
	
	@Override
	protected void addRequestParmas(List<NameValuePair> nameValuePairs) {
		
		// With fromfather set, the launch arguments are sent only while fromPie is still true.
		// After a row click they are reset to level "1".
		boolean fromfather = getIntent().getBooleanExtra("fromfather", false);
		if (fromfather && !fromPie){
			resetArgs();
		}
		
		nameValuePairs.add(new BasicNameValuePair("filter", filter));
		nameValuePairs.add(new BasicNameValuePair("leveal", leveal));
		nameValuePairs.add(new BasicNameValuePair("atypeid", atypeid));
		nameValuePairs.add(new BasicNameValuePair("botheratype", botheratype));
	}
	
	@Override
	protected String requestFuncType() {
		return "cashdailyreport";
	}
	
	protected void dealwithAccount(JSONObject result){
		try {
			// A missing or malformed list is only printed, and the rows stay as they were.
			List<ConcurrentMap<String, String>> parser = DataParser.parser(result.getJSONArray("list"));
			setListData(parser);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void getListData(boolean refresh){
		
		//申请加载数据
		HttpUtils.httpPostObject(mContext, 
				new String[]{"FuncType"},
				new String[]{requestFuncType()},
				R.string.dailyreport_wait_msg, 
				R.string.dailyreport_wrong_msg, 
				new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {
					@Override
					public void doHttpSucess(JSONObject result) {
						Log.v("functype------------" + requestFuncType(), result.toString());
						try {
							// Rows load only when msg is "0" and a list is present; otherwise
							// loadComplete(0) ends the load. A reply without msg throws a
							// JSONException that is printed.
							String msg = result.getString("msg");
							if(!"0".equals(msg)){
								mListView.loadComplete(0);
							}else if(result.has("list")){
								dealwithAccount(result);
							} else {
								mListView.loadComplete(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new HttpAsyncTaskBase.OnHttpProcessListener() {
					@Override
					public boolean doHttpProcess(List<NameValuePair> nameValuePairs) {
						addRequestParmas(nameValuePairs);
						return true;
					}
				}, false);
	}
	
	@Override
	public void setRuleText(View v){
		((TextView) v.findViewById(R.id.tv_ruleText)).setText("取数规则：取自指定为现金或银行存款的会计科目");
	}
	
	/**
	 * fromPie is set before the screen opens so that its first request keeps the passed level.
	 * parmas must hold at least the menu; a non-empty second value becomes the tab.
	 */
	public static void launch(Activity activity, JSONObject jobj, String... parmas){

		//从饼图进入
		fromPie = true;
		
		Intent intent = new Intent();
		intent.setClass(activity, DetailZJReport.class);
		// An empty object opens the top level. Otherwise all four keys are required, and a missing
		// one stops the rest of the extras from being added.
		try {
			//取出 父级 id botheratype
			if(jobj.length() > 0){
				intent.putExtra("refreshlist", true);
				intent.putExtra("fromfather", true);
				
				intent.putExtra("sonnum", jobj.getString("sonnum"));
				
				intent.putExtra("leveal", jobj.getString("leveal"));
				
				intent.putExtra("atypeid", jobj.getString("atypeid"));
				intent.putExtra("botheratype", jobj.getString("botheratype"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.putExtra("menu", parmas[0]);
		
		if (parmas.length > 1 && !TextUtils.isEmpty(parmas[1])){
			intent.putExtra("tab", parmas[1]);
		}
		
		activity.startActivity(intent);
	}
	
	@Override
	protected String initTitle() {
		return "资金汇总统计";
	}
	
	@Override
	protected String getMenu() {
		return menu;
	}
	
	@Override
	protected String getTab() {
		return tab;
	}
	
	@Override
	protected String[] getFields(){
		return new String[]{"atypevalue"};
	}
	
	@Override
	protected int[] getKeepDecimals(){
		return new int[]{2};
	}
	
	@Override
	protected String getFilterHint(){
		return "请输入会计科目";
	}
	
	@Override
	protected void setListData(List<ConcurrentMap<String, String>> pageData){
		super.setListData(pageData);
		mList_ext.clear();

		// Both rows total atypevalue over the loaded list and differ only in the label put in the
		// main column. They are shown only if both are non-null.
		Map<String, Object> xjMap = ReportUtil.getTotalMap(mContext, mList, getFields(), new String[]{TableField.getMainFieldName(getMenu(), getTab())}, new String[]{"小计"});
		Map<String, Object> zjMap = ReportUtil.getTotalMap(mContext, mList, getFields(), new String[]{TableField.getMainFieldName(getMenu(), getTab())}, new String[]{"合计"});
		
		if (xjMap != null && zjMap != null){
			mList_ext.add(xjMap);
			mList_ext.add(zjMap);
		}
		
		// Fields and decimals are matched by position, so atypevalue keeps 2 decimals.
		ReportUtil.keepNeedDecimalByFields(mContext, mList_ext, getFields(), getKeepDecimals());
		
		//加载完成后 将mlist_ext 绑定到 尾部列表上
		mListView_ext.loadComplete(0);
		
	}
	
	@Override
	protected void onSearch(PopupWindow pw){
		EditText editor = (EditText) pw.getContentView().findViewById(R.id.et_searchbar_search);
		// The keyword is stored before the parent's search runs, so the next request sends it.
		filter = editor.getText().toString();
		super.onSearch(pw);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "DetailZJReportp");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "DetailZJReportp");
	}
}
