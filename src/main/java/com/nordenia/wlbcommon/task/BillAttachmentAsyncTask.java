/*
 * Submits a bill's JSON data and optional image attachments on a background thread, then reports
 * the outcome on the UI thread. The constructor splits the given image paths into server image
 * names and local file paths. doInBackground recompresses the local images into the photo
 * directory, zips them, and posts the zip as a multipart body to a URL whose query carries session
 * values and the compressed JSON. A 200 reply is decompressed into the JSONObject handed to the
 * success listener, while a 500 reply is parsed into mErrObject so onPostExecute can show the
 * server's message. The list fields are filled by classifyImagePath, disposeIamgeFile and
 * packageIamgeFile in that order, and each step reads what the one before it wrote.
 */
package com.nordenia.wlbcommon.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;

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

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交单据信息及附件(通用)
 * 
 */
public class BillAttachmentAsyncTask extends
		AsyncTask<Integer, Integer, JSONObject> {
	/**
	 * Stays empty unless packageIamgeFile built a zip; doInBackground adds a multipart body only
	 * when it is non-empty.
	 */
	private String zipPath = "";
	private ProgressDialog mProgressDialog = null;
	/**
	 * Set only by a 500 reply in doInBackground, and read afterwards by onPostExecute to choose
	 * the error toast.
	 */
	private JSONObject mErrObject = null;
	private ArrayList<String> mImagePathList;
	private Context mContext;
	private JSONArray json;
	private String mPrint;
	private String funcType;
	private File zipFile;
	private ArrayList<String> oldfilepathlist;		//旧文件路径列表(本地文件)
	private ArrayList<String> serverImageList;		//服务器图片列表
	/**
	 * Filled by disposeIamgeFile with the paths of the compressed copies and read by
	 * packageIamgeFile, so the two must run in that order.
	 */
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
	 * @param print
	 * @param sucessListener
	 *            回调接口
	 */
	public BillAttachmentAsyncTask(Context context, String funcType,
			ArrayList<String> imagePathList, JSONArray json, String print,
			HttpAsyncTaskBase.OnHttpSucessListener<JSONObject> sucessListener) {
		super();
		mContext = context;
		this.json = json;
		this.funcType = funcType;
		mPrint = print;
		mImagePathList = imagePathList;
		mSucessListener = sucessListener;
		// Runs on the calling thread before execute, so the list must be non-null and is already
		// split when the background work starts.
		classifyImagePath(imagePathList);
	}
	
	/**
	 * 将图片路径分离 （新增的文件路径  已经存在的服务器图片名称）
	 * @param filepathlist
	 */
	private void classifyImagePath(ArrayList<String> filepathlist)
	{
		// An empty list leaves oldfilepathlist and serverImageList null; doInBackground skips the
		// image steps for an empty list, so they are not read in that case.
		if(filepathlist.size() == 0){
			return;
		}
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
	 * 根据传入字符串，转换出旧文件地址，压缩后重新保存新文件地址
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
			// Each entry must read "path,name". Without a comma, arr_str[1] throws, the catch
			// below returns false and the whole upload is abandoned.
			for (int i = 0; i < oldfilepathlist.size(); i++) {
				//格式为图片地址,图片名称
				String filestr = oldfilepathlist.get(i);
				String oldpath;
				String saveimgname;
				if (TextUtils.isEmpty(filestr))
				{
					continue;
				}
				else
				{
					String[] arr_str = filestr.split(",");
					oldpath = arr_str[0];
					saveimgname = arr_str[1];
				}
				//判断当前文件是否存在，存在则该图片不再重新生成
				File tempfile = new File(saveimgpath + saveimgname);
				// An existing file with the same name is reused rather than recompressed, so
				// submitting the same image again skips the Bitmap work. A null Bitmap from
				// compressBySize aborts the run.
				if (!tempfile.exists())
				{
					//JPG保存
					Bitmap bitmap = ImageTools.compressBySize(oldpath);
					if (null == bitmap) return false;
					ImageTools.savePhotoToSDCard(bitmap, saveimgpath, saveimgname);
					// Frees the pixel memory right away, before the next photo in the loop is
					// decoded.
					bitmap.recycle();
				}					
				arrayList.add(saveimgpath + saveimgname);		//加上新本地文件地址
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Assigned only after every image succeeded, so a partial list never reaches
		// packageIamgeFile.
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
			if (resFileList.size() > 0) {
				// When every picked image was a server image the file list is empty, no zip is
				// made and zipPath stays empty, so the request carries no file part. The zip
				// always uses the same name in the photo directory.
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
			// A null result with mErrObject still null makes onPostExecute show the generic
			// submit-failure toast.
			return null;
		}
		// 任务已取消
		if (this.isCancelled()) {
			return null;
		}
		//图片列表不为空
		if (null != mImagePathList && mImagePathList.size() != 0)
		{
			// 获取文件路径集合
			if (!disposeIamgeFile())
				return null;
			
			// 图片打包
			if (!packageIamgeFile()) 
				return null;
		}

		// 获取服务器，上传文件
		HttpClient client = new DefaultHttpClient();
		// The client is created before the try so the finally can shut its connection manager down
		// on success, early return or exception.
		try {
			String url = getUploadUrlAddress();
			HttpPost httpPost = new HttpPost(url);
			client.getParams().setParameter("http.protocol.version",
					HttpVersion.HTTP_1_1);
			client.getParams().setParameter("http.protocol.content-charset",
					"utf-8");

			// The zip goes in a part named "file", and its URL-encoded name is repeated in a
			// "filename" header. Without a zip the POST has no body and all data travels in the
			// URL query.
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
			// Cancellation is checked again after the network call, so a cancelled task neither
			// parses nor delivers a reply.
			if (httpResponse == null || this.isCancelled()) {
				return null;
			}
			InputStream input = null;
			try {
				// 获取请求的状态码
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// 获取返回得内容
				input = httpResponse.getEntity().getContent();
				// A 500 body is decompressed like a normal reply and parsed into mErrObject.
				// Status codes other than 200 and 500, and a 200 with an empty body, fall through
				// to the null return.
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
				// Any other failure, such as an error thrown by CompressUtils inside
				// doReturnResult, also ends in a null result and the generic failure toast.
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
	 * Builds the request query on the web service address. Session values, the device's ANDROID_ID
	 * and the print value are URL-encoded. The bill JSON is compressed by CompressUtils before it
	 * is encoded, so the server has to reverse both steps. CONNECTSYS and funcType are inserted
	 * without encoding.
	 */
	private String getUploadUrlAddress() throws UnsupportedEncodingException, IOException {
		// 1.获取请求Http网址
		// 2.获取请求参数
		String url = String.format(
				"%s?connectsys=%s&FuncType=%s&guid=%s&loginid=%s&version=%s&deviceid=%s&print=%s&&json=%s",
				WlbMiddlewareApplication.GetWebService(),
				WlbMiddlewareApplication.CONNECTSYS, 
				funcType,
				URLEncoder.encode(WlbMiddlewareApplication.CURRSERVERGUID, "UTF-8"),
				URLEncoder.encode(WlbMiddlewareApplication.OPERATORID, "UTF-8"), 
				URLEncoder.encode(WlbMiddlewareApplication.VERSION_TOSERVER, "UTF-8"),
				URLEncoder.encode(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID), "UTF-8"),
				URLEncoder.encode(mPrint, "UTF-8"),
				URLEncoder.encode(CompressUtils.compressString(json.toString()),"UTF-8"));
		return url;
	}

	/**
	 * Reverses the request encoding by decompressing the body to text and parsing it as one JSON
	 * object; any failure propagates to the catch blocks in doInBackground.
	 */
	protected JSONObject doReturnResult(InputStream input) throws Exception {
		String dec = CompressUtils.decompressToString(input);
		JSONObject res = new JSONObject(dec);
		return res;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// The dialog is dismissed before either outcome is handled, so it is closed whether the
		// callback or a toast follows.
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
				// getInt throws JSONException when mErrObject lacks a numeric code, and getString
				// throws it when message is missing; the catch then falls back to the generic
				// failure toast.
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
		// The null check keeps a second call from opening another dialog. The dialog is
		// indeterminate because this task never publishes progress.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(mContext, "请等待...",
					WlbMiddlewareApplication.getInstance().getString(
							R.string.submiting)
							+ "...", true);
			mProgressDialog.show();
		}

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Only defers to AsyncTask, since doInBackground never calls publishProgress.
		super.onProgressUpdate(values);
	}

}
