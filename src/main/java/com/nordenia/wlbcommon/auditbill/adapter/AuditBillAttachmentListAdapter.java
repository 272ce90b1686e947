/*
 * List adapter that shows one row per audit-bill attachment, with its name and an open control. A
 * click first looks for a local copy in an attachment folder. A local picture is shown in
 * AttachmentBrowseActivity, and any other local file goes to OpenFileHelper. When there is no
 * local copy a network is required: pictures are downloaded in place by AttachmentDownloadManager
 * and then shown, and other types are sent to AttachmentDownloadActivity.
 */
package com.nordenia.wlbcommon.auditbill.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.auditbill.AttachmentDownloadActivity;
import com.nordenia.wlbcommon.auditbill.AttachmentDownloadManager;
import com.nordenia.wlbcommon.auditbill.OpenFileHelper;
import com.nordenia.wlbcommon.auditbill.model.AuditBillAttachmentModel;
import com.nordenia.wlbcommon.bills.AttachmentBrowseActivity;
import com.nordenia.wlbmiddleware.adapter.ParentAdapter;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.util.ImageTools;

import java.io.File;
import java.util.List;

public class AuditBillAttachmentListAdapter extends ParentAdapter<AuditBillAttachmentModel> {
    /**
     * Context used for toasts and downloads and for starting activities; it is the context given
     * to the constructor.
     */
    private Context billContext;

    public AuditBillAttachmentListAdapter(Context context,
                                          List<AuditBillAttachmentModel> models) {
        super(context, models);
        billContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AuditBillAttachmentModel model = getItem(position);
        // A row view is inflated only when none is recycled. Its ViewHolder is kept in the view's
        // tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_auditbillattachment_item, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Shown as name.suffix, while the local copy's file name also carries the id.
        viewHolder.item_name.setText(model.attachmentname + "." + model.attachmentsuffix);
        // The listener is set again on every bind, so a recycled row opens the model at its
        // current position rather than the one it first showed.
        viewHolder.item_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 附件本地保存路径
                File file = new File(
                        ImageTools.getWlbRootDic() + "attachment",
                        model.attachmentname + "_" + model.attachmentid + "."
                                + model.attachmentsuffix);
                // For attachmentname "contract", attachmentid "17" and suffix "pdf", the local
                // file is "contract_17.pdf" in the attachment folder under
                // ImageTools.getWlbRootDic. The id keeps attachments with the same name apart.
                if (file.exists()) {
                    if (attachmentIsPicture(model)) {
                        // Builds the same path as the File above, as a string.
                        toViewAttachment(ImageTools.getWlbRootDic()
                                + "attachment/" + model.attachmentname
                                + "_" + model.attachmentid
                                + "." + model.attachmentsuffix);
                    } else {
                        OpenFileHelper.openFile(billContext.getApplicationContext(), file);
                    }
                } else {
                    // Checked only when a download is needed, so a local copy opens offline.
                    if (!ComFunc.isNetworkAvailable(billContext)) {
                        Toast.makeText(billContext, R.string.netserverwork_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (attachmentIsPicture(model)) {
                        downloadPictureAttachment(model);
                    } else {
                        toDownloadPage(billContext, model);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * 图片类型的附件直接在进行下载
     *
     * @param model 附件模型
     */
    private void downloadPictureAttachment(AuditBillAttachmentModel model) {
        // The finish callback receives the downloaded file's path and shows it. The error callback
        // does nothing, so a failed download shows no message.
        AttachmentDownloadManager manager = new AttachmentDownloadManager(billContext, model,
                null, new AttachmentDownloadManager.OnFinish() {
            @Override
            public void finish(String filepath) {
                toViewAttachment(filepath);
            }
        }, new AttachmentDownloadManager.OnError() {
            @Override
            public void error() {

            }
        });
        manager.startDownload();
    }

    /**
     * 查看附件
     *
     * @param filepath 附件文件路径
     */
    protected void toViewAttachment(String filepath) {
        Intent intent = new Intent();
        // Required because billContext may not be an Activity, and starting an activity from a
        // non-Activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("picpath", "file://" + filepath);
        intent.putExtra("piclength", 1);
        intent.putExtra("from", "auditbill");
        intent.putExtra("index", 0);
        intent.setClass(billContext, AttachmentBrowseActivity.class);
        billContext.startActivity(intent);
    }

    /**
     * @param model 附件对象
     * @return 附件为图片返回true, 不是则返回false
     */
    private boolean attachmentIsPicture(AuditBillAttachmentModel model) {
        // The comparison is case-sensitive and lowercase only: "JPG" or "PNG" counts as not a
        // picture, and so does a null suffix.
        return "png".equals(model.attachmentsuffix)
                || "jpg".equals(model.attachmentsuffix)
                || "jpeg".equals(model.attachmentsuffix);
    }

    private void toDownloadPage(Context context, AuditBillAttachmentModel model) {
        Intent intent = new Intent(context, AttachmentDownloadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Passed whole, which works because the model is Serializable.
        intent.putExtra("attachmentmodel", model);
        context.startActivity(intent);
    }

    public class ViewHolder {
        public TextView item_name;
        public TextView item_open;

        public ViewHolder(View view) {
            item_name = (TextView) view.findViewById(R.id.item_name);
            item_open = (TextView) view.findViewById(R.id.item_open);
        }
    }
}
