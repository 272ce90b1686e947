/*
 * Wires the title bar of a DetailReportParent. The constructor stores the activity, sets the title
 * from initTitle and binds the two title buttons: the sort button opens a rule popup filled by
 * setRuleText, and the get button opens a search popup. The search popup's confirm button passes
 * the PopupWindow back to the activity's showFilter, which reads the text, refetches and dismisses
 * it.
 */
package com.nordenia.wlbbossoffice.report;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbmiddleware.util.DisPlayUtil;

public class DetailReportTitleBarOPHelper{

    private DetailReportParent mDetailReportParent;
    
	public DetailReportTitleBarOPHelper(DetailReportParent		activity) {
		onCreate(activity);
	}
	

    /**
     * Only this method sets mDetailReportParent, so it must run before initTitle or initBtn.
     */
    public void onCreate(DetailReportParent activity) {
    	mDetailReportParent=activity;
        
    	initTitle();
        initBtn();
    }
    public void initTitle(){
    	mDetailReportParent.setTitle(mDetailReportParent.initTitle());
    }
    public void initBtn(){
    	mDetailReportParent.getSortButton().setBackgroundResource(R.drawable.selector_titlebar_help_click);
    	mDetailReportParent.getSortButton().setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			showRule();
    		}
    	});
    	//判断隐藏过滤按钮
    	if (mDetailReportParent.reportTypeHelper.isFY(mDetailReportParent.getMenu()) || mDetailReportParent.reportTypeHelper.isKC(mDetailReportParent.getMenu())) {
        	hideGetButton();
    	}else {
    		mDetailReportParent.getGetButton().setBackgroundResource(R.drawable.selector_titlebar_filter_click);
        	mDetailReportParent.getGetButton().setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    	            showFilter();
    			}
    		});
    	}
    }
    
    
    
    private void showRule() {
    	View popuView = mDetailReportParent.getLayoutInflater().inflate(R.layout.popuwindow_rule, null);
	
    	// 设置规则文字
    	mDetailReportParent.setRuleText(popuView);
		// The width is three fifths of the screen, so a 1080-pixel screen gives 648; the height
		// wraps the content.
		PopupWindow popupWindow = new PopupWindow(popuView, DisPlayUtil.getScreenWidth(mDetailReportParent) * 3 / 5,  LayoutParams.WRAP_CONTENT);
		// Outside touch, focus and a background drawable together let a tap outside the popup
		// dismiss it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation((View) mDetailReportParent.findViewById(R.id.rl_detailreport), Gravity.CENTER, 0, 0);
	}
    
	private void showFilter() {
		// 筛选框
		final View popuView = mDetailReportParent.getLayoutInflater().inflate(R.layout.layout_detailreport_seachbar, null);
		// Full screen width, shown as a drop-down below the title bar.
		final PopupWindow popupWindow = new PopupWindow(popuView, DisPlayUtil.getScreenWidth(mDetailReportParent),  LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// 显示位置
		popupWindow.showAsDropDown(mDetailReportParent.findViewById(R.id.rl_titlebar));
		
		// Passes popupWindow so the activity can read the EditText from its content view and
		// dismiss it.
		popuView.findViewById(R.id.btn_searchbar_confirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDetailReportParent.showFilter(popupWindow);
			}
		});
		((EditText)popuView.findViewById(R.id.et_searchbar_search)).setHint(mDetailReportParent.getFilterHint());
	}
	
    public void hideGetButton(){
    	mDetailReportParent.getGetButton().setVisibility(View.GONE);
    }
    
    public void hideSortButton(){
    	mDetailReportParent.getSortButton().setVisibility(View.GONE);
    }

}
