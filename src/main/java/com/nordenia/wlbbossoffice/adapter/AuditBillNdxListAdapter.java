/*
 * Binds one bill line per row: grey left-hand labels, right-hand values, a title in the highlight
 * color, and the voucher code and type. Before display, literal "\n" sequences in both texts
 * become the app's line-break string. When special coloring is on, AuditBillUtil checks the left
 * text for the words "单价" and "金额", and that result picks which parts of the right text get the
 * highlight color. hideTitle and setShowSpecialColor change flags that getView reads on every
 * bind. Only hideTitle triggers a refresh itself.
 */
package com.nordenia.wlbbossoffice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.auditbill.AuditBillUtil;
import com.nordenia.wlbbossoffice.model.AuditBillListModel;
import com.nordenia.wlbmiddleware.adapter.ParentAdapter;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

import java.util.List;

/**
 * 审核单据明细列表的适配器
 */
public class AuditBillNdxListAdapter extends ParentAdapter<AuditBillListModel> {
		
	/**
	 * Base text color, used for all left text and for right text that is not highlighted.
	 */
	private  int mTextColor = Color.parseColor("#BFC4CA");
	/**
	 * Highlight color, used for highlighted right-hand text and always for the title.
	 */
	private  int mSpecialColor = Color.parseColor("#90BCE2");
	private boolean mHideTitle = false;
	/**
	 * On by default, so right-hand text is colored by AuditBillUtil unless
	 * setShowSpecialColor(false) is called.
	 */
	private boolean mShowSpecialColor = true;
	/**
	 * Title visibility is applied each time a row is bound, so the refresh updates rows that
	 * were inflated before this call.
	 */
	public void hideTitle(boolean hide) {
		mHideTitle = hide;
		notifyDataSetChanged();
	}
	 
	
	public AuditBillNdxListAdapter(Context context, List<AuditBillListModel> list) {
		super(context, list);
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AuditBillListModel ndxList = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_auditbillndx_item, null);
			ViewHolder viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		
		//将文本中的\n替换为换行字符串
		String text_left = ndxList.left.replace("\\n", WlbMiddlewareApplication.getInstance().getApplicationContext().getResources().getString(R.string.nextrow));
		String text_right = ndxList.right.replace("\\n", WlbMiddlewareApplication.getInstance().getApplicationContext().getResources().getString(R.string.nextrow));
		
		//将字体设置为灰色
		SpannableStringBuilder style_left=new SpannableStringBuilder(text_left);
		SpannableStringBuilder style_right=new SpannableStringBuilder(text_right);
		// The span covers the whole string, and SPAN_EXCLUSIVE_INCLUSIVE also extends it over text
		// appended at the end.
		style_left.setSpan(new ForegroundColorSpan(mTextColor),0,style_left.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
		if(mShowSpecialColor){
			// Both texts get one trailing space before going to AuditBillUtil, so the highlighted
			// builder is one character longer than text_right.
			String right = text_right+" ";
			String left = text_left+" ";
			Integer[] temp = AuditBillUtil.getWordLine(left, new String[]{"单价", "金额"});
			style_right = AuditBillUtil.directLineColorStringBuilder(right, temp, mSpecialColor, mTextColor);
		}else{
			style_right.setSpan(new ForegroundColorSpan(mTextColor), 0,style_right.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		
		// Always non-null here: a freshly inflated view gets its holder as a tag just above.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		int titleVisibility = mHideTitle ? View.GONE : View.VISIBLE;
		// Visibility is set on every bind, because a recycled row may still carry the state of an
		// earlier hideTitle call.
		convertView.findViewById(R.id.ll_title).setVisibility(titleVisibility);
		convertView.findViewById(R.id.v_linediver).setVisibility(titleVisibility);
		viewHolder.left.setText(style_left);
		viewHolder.right.setText(style_right);
		viewHolder.title.setText(ndxList.title);
		viewHolder.title.setTextColor(mSpecialColor);
		viewHolder.vchcode.setText(ndxList.vchcode);
		viewHolder.vchtype.setText(ndxList.vchtype);

		return convertView;
	}
	
	/**
	 * Maps a character offset to a smaller one by subtracting the line count from getEnterNum plus
	 * one. Example: "ab\ncd" at 5 gives 1 line, so 5 - 1 - 1 = 3.
	 */
	@Deprecated
	private int getNewPosition(int oldPosition, String str) {
		return oldPosition - getEnterNum(str, oldPosition) - 1;
	}
	
	@Deprecated
	private int getEnterNum(String str, int position) {
		// Null or empty text counts as zero lines.
		if (str == null || "".equals(str)) {
			return 0;
		} else {
			int numEnter = 0, tmp = 0;
			String[] subStr = str.split("\n");
			for (String xstr : subStr) {
				// Each line counts as its length plus 2. Example: for "ab\ncd" at position 5, tmp
				// becomes 4 (< 5, count 1) and then 8 (stop), returning 1.
				tmp += xstr.length() + 2;
				if (tmp >= position) {
					break;
				}
				numEnter++;
			}
			return numEnter;
		}
	}
	
	/**
	 * 设置右侧文字颜色是否为特殊颜色
	 * @param showSpecialColor
	 */
	public void setShowSpecialColor(boolean showSpecialColor) {
		// No refresh is triggered, so rows already shown keep their old colors until they are
		// bound again.
		mShowSpecialColor = showSpecialColor;
	}
	
	public class ViewHolder {

		public TextView left;
		public TextView right;
		public TextView title;
		public TextView vchcode;
		public TextView vchtype;

		public ViewHolder(View view) {
			this.left = (TextView) view.findViewById(R.id.item_left);
			this.right = (TextView) view.findViewById(R.id.item_right);
			this.title = (TextView) view.findViewById(R.id.item_title);
			this.vchcode = (TextView) view.findViewById(R.id.item_vchcode);
			this.vchtype = (TextView) view.findViewById(R.id.item_vchtype);
		}
	}

}
