/*
 * Renders a list of bill audit records as a vertical timeline. Each row shows the auditor, the
 * date and a content text chosen by the record's type, plus a status icon picked from resDrawable
 * using that type. The connector images above the first row and below the last row are hidden so
 * the timeline line only joins entries.
 */
package com.nordenia.wlbbossoffice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.model.AuditBillHistoryModel;
import com.nordenia.wlbmiddleware.adapter.ParentAdapter;

import java.util.List;

/**
 * 单据历史审核记录adapter
 */
public class AuditBillHistoryListAdapter extends ParentAdapter<AuditBillHistoryModel> {

    /**
     * Indexed by type + 1: "-1" gives order_not_pass, "0" gives order_antiaudit, "1" gives
     * order_pass.
     */
    int[] resDrawable = new int[]{R.drawable.order_not_pass, R.drawable.order_antiaudit, R.drawable.order_pass};

	public AuditBillHistoryListAdapter(Context context, List<AuditBillHistoryModel> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AuditBillHistoryModel model = getItem(position);
		ViewHolder holder = null;
		// Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_auditbillhistory_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.auditer.setText(model.auditer);
		holder.date.setText(model.date);
		// For types "0" and "-1", an empty content falls back to a fixed label; for type "1" the
		// content is shown as given.
		if ("0".equals(model.type)) {
			if (TextUtils.isEmpty(model.content)) {
				holder.content.setText("反审核");
			} else {
				holder.content.setText(model.content);
			}
		} else if ("-1".equals(model.type)) {
			if (TextUtils.isEmpty(model.content)) {
				holder.content.setText("驳回");
			} else {
				holder.content.setText(model.content);
			}
		} else if ("1".equals(model.type)) {
			holder.content.setText(model.content + "");
		}
		// type must parse as an integer from -1 to 1; any other value fails here with a parse
		// error or an out-of-range index.
		holder.auditHistoryFlag.setBackgroundResource(resDrawable[Integer.parseInt(model.type) + 1]);
		// Position 0 hides the upper connector and the last position hides the lower one; a
		// single-row list hides both.
		if (position == 0) {
			holder.topFlag.setVisibility(View.INVISIBLE);
		} else {
			holder.topFlag.setVisibility(View.VISIBLE);
		}
		if (position == getCount() - 1) {
			holder.bottomFlag.setVisibility(View.INVISIBLE);
		} else {
			holder.bottomFlag.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public class ViewHolder {
	    public TextView auditer;
	    public TextView date;
        public TextView content;
        public ImageView auditHistoryFlag;
        public ImageView topFlag;
        public ImageView bottomFlag;

	    public ViewHolder(View view) {
            auditer = (TextView)view.findViewById(R.id.item_auditer);
            date = (TextView)view.findViewById(R.id.item_date);
            content = (TextView)view.findViewById(R.id.item_content);
            auditHistoryFlag = (ImageView)view.findViewById(R.id.iv_auditHistoryFlag);
            topFlag = (ImageView)view.findViewById(R.id.img_history_flg_top);
            bottomFlag = (ImageView)view.findViewById(R.id.img_history_flg_bottom);
        }
	}

}
