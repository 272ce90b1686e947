/*
 * Submits an OA workflow JSON object with image attachments on a background thread and reports the
 * result on the UI thread. The constructor splits the image list into server image names and local
 * paths. doInBackground saves each local image as a newly named compressed JPG, writes every image
 * name into the JSON's "picname" field, zips the new files, and posts them to a URL that carries
 * the compressed JSON. A 200 reply is decompressed and handed to the success listener, and a 500
 * reply's error object decides the toast in onPostExecute. disposeIamgeFile has to run before
 * getUploadUrlAddress, because the URL serializes the JSON only after picname has been set.
 */
package com.nordenia.wlbcommon.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.Settings;

import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.CompressUtils;
import com.nordenia.wlbmiddleware.util.ImageTools;
import com.nordenia.wlbmiddleware.util.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OA工作流提交(含图片附件)
 * 
 */
public class OaAsyncTask extends AsyncTask<Integer, Integer, JSONObject> {
	private String zipPath = "";
	private ProgressDialog mProgressDialog = null;
	private JSONObject mErrObject = null;
	private Context mContext;
	/**
	 * The same object the caller passed in; disposeIamgeFile adds "picname" to it, so the caller
	 * sees that key afterwards.
	 */
	private JSONObject json;
	private String funcType;
	private File zipFile;
	private ArrayList<String> oldfilepathlist;		//旧文件路径列表(本地文件)
	private ArrayList<String> serverImageList;		//服务器图片列表
	private ArrayList<String> filepathlist;			//新文件路径列表
	private HttpAsyncTaskBase.OnHttpSucessListener<JSONObject> mSucessListener;

	/**
	 * 提交单据信息及附件
	 * 
	 * @param context
	 * @param funcType
	 * @param imagePathList
	 *            图片路径列表
	 * @param json
	 *            json对象
	 * @param sucessListener
	 *            回调接口
	 */
	public OaAsyncTask(Context context, String funcType,
			ArrayList<String> imagePathList, JSONObject json,
			HttpAsyncTaskBase.OnHttpSucessListener<JSONObject> sucessListener) {
		super();
		mContext = context;
		this.json = json;
		this.funcType = funcType;
		mSucessListener = sucessListener;
		classifyImagePath(imagePathList);
	}
	
	/**
	 * 将图片路径分离 （新增的文件路径  已经存在的服务器图片名称）
	 * @param filepathlist
	 */
	private void classifyImagePath(ArrayList<String> filepathlist)
	{
		// Both lists are created even for an empty input, which lets doInBackground call
		// disposeIamgeFile without a size check. The list passed in must be non-null.
		String serverurl = String.format("http://%s:%s/", WlbMiddlewareApplication.SERVERADDRESS, WlbMiddlewareApplication.SERVERPORT);
		oldfilepathlist = new ArrayList<String>();
		serverImageList = new ArrayList<String>();
		for (int i = 0; i < filepathlist.size(); i++) {
			//服务器的图片
			String filepath = filepathlist.get(i);
			if (filepath.contains(serverurl))
			{
				try {
					int startindex = filepath.lastIndexOf("/");
					int endindex = filepath.indexOf("?");
					if (endindex > startindex && startindex != -1)
					{
						String substr = filepath.substring(startindex+1,endindex);
						String picname = URLDecoder.decode(substr, "UTF-8");
						serverImageList.add(picname);
					}
				} catch (UnsupportedEncodingException e) {
					// 字符串编码错误，暂不处理
					e.printStackTrace();
				}
				
			}
			else if (filepath.contains("file://"))
			oldfilepathlist.add(filepath.replace("file://", ""));
		}
	}
	
	/**
	 * 根据传入字符串，转换出旧文件地址，压缩后重新保存新文件地址，并写入图片名称
	 * @return 是否成功
	 */
	private boolean disposeIamgeFile()
	{
		ArrayList<String> arrayList = new ArrayList<String>();
		String saveimgpath;
		try {
			saveimgpath = ImageTools.getPhotoPath(mContext);
			File sdFilePathDir = new File(saveimgpath);
			if (!sdFilePathDir.exists()) {
				sdFilePathDir.mkdir();
			}
			StringBuilder strBuilder = new StringBuilder("");
			for (int i = 0; i < oldfilepathlist.size(); i++) {
				String oldpath = oldfilepathlist.get(i);
				// Every local image gets a new random name, so submitting the same picture again
				// writes another compressed copy. Entries are used as plain paths, with no ",name"
				// suffix.
				String saveimgname = UUID.randomUUID().toString() + ".jpg";
				//JPG保存
				Bitmap bitmap = ImageTools.compressBySize(oldpath);
				// One image that fails to decode aborts the whole submit, and files already
				// written earlier in this loop stay on disk.
				if (null == bitmap) return false;
				ImageTools.savePhotoToSDCard(bitmap, saveimgpath, saveimgname);
				arrayList.add(saveimgpath + saveimgname);		//加上新本地文件地址
				
				strBuilder.append(saveimgname);
				strBuilder.append(",");
				bitmap.recycle();
			}
			// Names are joined with new images first and server images after, each followed by a
			// comma. Example: new files u1.jpg and u2.jpg plus server image old.jpg give
			// "u1.jpg,u2.jpg,old.jpg,", and the next step cuts the trailing comma.
			for (int i = 0; i < serverImageList.size(); i++) {
				strBuilder.append(serverImageList.get(i));
				strBuilder.append(",");
			}
			String picnameStr = strBuilder.toString();
			// With no images at all, picname is set to an empty string, so the key is present in
			// every submitted JSON.
			this.json.put("picname",picnameStr.equals("") ? "" : picnameStr.substring(0, picnameStr.length() - 1));
		} 
		catch (JSONException e) {
			e.printStackTrace();
			return false;	/* JSONObject put时异常 */
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Assigned only on success, and doInBackground stops before packageIamgeFile whenever this
		// method returns false.
		filepathlist = arrayList;
		return true;
	}

	/**
	 * 图片打包压缩
	 * @return
	 */
	private boolean packageIamgeFile()
	{
		try
		{
			//压缩图片文件
			File photo;
			//压缩文件集合
			List<File> resFileList = new ArrayList<File>();
			for (int i = 0; i < filepathlist.size(); i++) {
				photo = new File(filepathlist.get(i));
				resFileList.add(photo);
			}
			//打包zip
			if (filepathlist.size() > 0) {
				// With no new local images there is nothing to zip; zipPath stays empty and the
				// request carries no file part.
				zipPath = ImageTools.getPhotoPath(mContext)
						+ "piczip.zip";
				zipFile = new File(zipPath);
				ZipUtils.zipFiles(resFileList, zipFile);
			}
			return true;
		}
		catch(IOException exp)
		{
			exp.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected JSONObject doInBackground(Integer... params) {
		// 网络未连接时断开连接
		if (!ActivitySupportParent.isNetworkAvailable(mContext)) {
			return null;
		}
		// 任务已取消
		if (this.isCancelled()) {
			return null;
		}
		
		// 获取文件路径集合
		if (!disposeIamgeFile())
			return null;
		// 图片打包
		if (!packageIamgeFile())
			return null;

		// 获取服务器，上传文件
		HttpClient client = new DefaultHttpClient();
		// The client exists before the try so the finally can shut its connection manager down on
		// every path.
		try {
			// Called only after disposeIamgeFile, so the serialized JSON already carries picname.
			String url = getUploadUrlAddress();
			HttpPost httpPost = new HttpPost(url);
			client.getParams().setParameter("http.protocol.version",
					HttpVersion.HTTP_1_1);
			client.getParams().setParameter("http.protocol.content-charset",
					"utf-8");

			// The zip is sent as the part "file", with its URL-encoded name in a "filename"
			// header. Without it the POST has no body and everything travels in the query.
			if (!zipPath.equals("")) {
				File file = new File(zipPath);
				MultipartEntity mpEntity = new MultipartEntity();
				ContentBody filecb = new FileBody(file);
				mpEntity.addPart("file", filecb);
				httpPost.setHeader("filename",
						URLEncoder.encode(file.getName(), "UTF-8"));
				httpPost.setEntity(mpEntity);
			}
			// 执行请求
			HttpResponse httpResponse = client.execute(httpPost);
			// Cancellation is checked again after the network call, so a cancelled task delivers
			// nothing.
			if (httpResponse == null || this.isCancelled()) {
				return null;
			}
			InputStream input = null;
			try {
				// 获取请求的状态码
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// 获取返回得内容
				input = httpResponse.getEntity().getContent();
				// A 500 body is decompressed and kept in mErrObject for onPostExecute. Codes other
				// than 200 and 500, and an empty 200 body, return null and lead to the generic
				// failure toast.
				if (statusCode == 500) {
					InputStream wrongstream = new ByteArrayInputStream(
							IOUtils.toByteArray(input));
					mErrObject = new JSONObject(
							CompressUtils.decompressToString(wrongstream));
					return null;
				} else if (statusCode == 200) {

					// 将Content内容转换成byte[]
					byte[] finalBuf = IOUtils.toByteArray(input);
					if (input != null) {
						input.close();
					}
					if (this.isCancelled()) {
						return null;
					}
					if (finalBuf.length > 0) {
						InputStream is = new ByteArrayInputStream(finalBuf);
						return doReturnResult(is);
					}
				}
				return null;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				return null;
			} finally {
				if (input != null) {
					input.close();
				}
			}
		} 
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
	
	/**
	 * Builds the same kind of query as the bill submit, without a print parameter. The workflow
	 * JSON, including picname, is compressed by CompressUtils and then URL-encoded. CONNECTSYS and
	 * funcType go in without encoding.
	 */
	private String getUploadUrlAddress() throws UnsupportedEncodingException, IOException {
		// 1.获取请求Http网址
		// 2.获取请求参数
		String url = String.format(
				"%s?connectsys=%s&FuncType=%s&guid=%s&loginid=%s&version=%s&deviceid=%s&json=%s",
				WlbMiddlewareApplication.GetWebService(),
				WlbMiddlewareApplication.CONNECTSYS, 
				funcType,
				URLEncoder.encode(WlbMiddlewareApplication.CURRSERVERGUID, "UTF-8"),
				URLEncoder.encode(WlbMiddlewareApplication.OPERATORID, "UTF-8"), 
				URLEncoder.encode(WlbMiddlewareApplication.VERSION_TOSERVER, "UTF-8"),
				URLEncoder.encode(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID), "UTF-8"),
				URLEncoder.encode(CompressUtils.compressString(json.toString()),"UTF-8"));
		return url;
	}

	/**
	 * Decompresses the reply body and parses it as one JSON object; errors propagate to the catch
	 * blocks in doInBackground.
	 */
	protected JSONObject doReturnResult(InputStream input) throws Exception {
		String dec = CompressUtils.decompressToString(input);
		JSONObject res = new JSONObject(dec);
		return res;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// 结果不为空
		if (result != null) {
			if (null != mSucessListener) {
				mSucessListener.doHttpSucess(result);
			}
			
		}
		// 请求失败
		else {
			// 服务器错误(API异常)
			try {
				// A missing code or message makes getInt or getString throw JSONException, and the
				// catch shows the generic failure toast instead.
				if (mErrObject != null && mErrObject.getInt("code") == -1) {
					ToastUtil.showMessage(
							mContext,
							WlbMiddlewareApplication.getInstance().getString(
									R.string.HttpAsyncTaskBase_sub_wrongback)
									+ ":" + mErrObject.getString("message"));
				}
				//其他代码错误
				else {
					ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.submit_fail));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.submit_fail));
			}

		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mProgressDialog == null) {
			// The null check prevents a second dialog. The dialog is indeterminate because no
			// progress is published.
			mProgressDialog = ProgressDialog.show(mContext, "请等待...",
					WlbMiddlewareApplication.getInstance().getString(
							R.string.submiting)
							+ "...", true);
			mProgressDialog.show();
		}

	}

	/**
	 * AsyncTask calls this instead of onPostExecute after a cancel, so the dialog has to be closed
	 * here. A cancelled submit gets neither a toast nor a callback.
	 */
	@Override
	protected void onCancelled() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Only defers to AsyncTask; doInBackground never calls publishProgress.
		super.onProgressUpdate(values);
	}

}
