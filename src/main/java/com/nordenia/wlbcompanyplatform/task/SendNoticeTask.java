/*
 * Uploads one notice in the background and, when the server accepts it, saves a copy in the local
 * notice table. onPreExecute shows a progress dialog, and doInBackground runs upload and turns its
 * outcome into one of two string resources. onPostExecute then closes the dialog and hands that
 * message to the listener and a toast. The request depends on static login and server fields in
 * Constants, which must be filled in before execute is called.
 */
package com.nordenia.wlbcompanyplatform.task;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.widget.Toast;

import com.nordenia.wlbcompanyplatform.R;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.Constants;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.CompressUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONObject;

/**
 * The Integer parameters are never read. The String result is the localized message that
 * onPostExecute shows.
 */
public class SendNoticeTask extends AsyncTask<Integer, Integer, String> {
	private HttpAsyncTaskBase.OnHttpSucessListener<String> mSucessListener;
	private Context mContext;
	private ProgressDialog pg = null;
	private String filePath; //上传文件路径
	/**
	 * Must be JSON text with title, context and picname keys, because upload reads them back after
	 * the server accepts the notice. It is compressed and sent as the json query value.
	 */
	private String uploadStr;
	/**
	 * Inserted into the query string as FuncType without URL encoding.
	 */
	private String funcType;

	public SendNoticeTask(String funcType, ProgressDialog progressBar, String filePath,
			String uploadStr, Context context,
			HttpAsyncTaskBase.OnHttpSucessListener<String> sucessListener) {
		super();
		pg = progressBar;
		mContext = context;
		this.filePath = filePath;
		this.uploadStr = uploadStr;
		this.funcType = funcType;
		mSucessListener = sucessListener;
	}

	@Override
	protected String doInBackground(Integer... params) 
	{
		String Msg = "";
		// Any exception, whether from the network, decompression or JSON parsing, ends in the same
		// failure message as a false result.
		try {
			Boolean result = upload(Constants.GetWebService(), filePath);
			if(result)
				Msg = mContext.getResources().getString(R.string.sumbitnoticeright);
			else
			{
				Msg = mContext.getResources().getString(R.string.sumbitnoticewrong);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Msg = mContext.getResources().getString(R.string.sumbitnoticewrong);
		}
		return Msg;
	}

	//上传公告，成功后保存到本地数据库
	public boolean upload(String url,String filepath) throws Exception 
	{  
		// Created before the try so that the finally block shuts its connection manager down on
		// every return and exception.
		HttpClient client = new DefaultHttpClient();  
		try {
		String versionid  = "6";
		String deviceId = Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID);
		String urlstr = String.format("%s?connectsys=%s&FuncType=%s&guid=%s&loginid=%s&version=%s&deviceid=%s&json=%s", 
				url, 
				Constants.CONNECTSYS, 
				funcType,
				URLEncoder.encode(Constants.CURRSERVERGUID, "UTF-8"),
				URLEncoder.encode(Constants.OPERATORID, "UTF-8"),
				URLEncoder.encode(versionid, "UTF-8"), 
				URLEncoder.encode(deviceId, "UTF-8"),
				URLEncoder.encode(CompressUtils.compressString(uploadStr), "UTF-8"));
		HttpPost httpPost = new HttpPost(urlstr);  
		client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1); 
		client.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "utf-8");	
		// An empty path sends a POST with no body. A null path throws, and doInBackground reports
		// that as failure.
		if(!filepath.equals(""))
		{
			File file = new File(filepath);  
			MultipartEntity mpEntity = new MultipartEntity();	
			ContentBody fileb = new FileBody(file);
			mpEntity.addPart("file", fileb);	
			// The name is URL-encoded so that characters outside ASCII can travel in the header.
			httpPost.setHeader("filename", URLEncoder.encode(file.getName(), "UTF-8"));
			httpPost.setEntity(mpEntity);  
		}
		
		HttpResponse response = client.execute(httpPost);  
		// Any status other than 200, or an empty body, falls through to return false.
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		{            
			InputStream input = response.getEntity().getContent();
			byte[] finalBuf  = IOUtils.toByteArray(input);
			
			if(finalBuf.length>0){
				ByteArrayInputStream bais = new ByteArrayInputStream(finalBuf);  	
				String tempValue = "";	
				// The reply is compressed in the same way as the request and decompresses to JSON
				// text.
				tempValue=CompressUtils.decompressToString(bais);  
				JSONObject jsonObject = new JSONObject(tempValue);
				// rec is the number the server assigns to the notice. Zero or less means it was
				// not accepted, so nothing is stored.
				if (jsonObject.getInt("rec") > 0) {
					ContentValues cv = new ContentValues();
					JSONObject jsonInfo = new JSONObject(uploadStr);
					cv.put("rec", jsonObject.getInt("rec"));
					cv.put("title", jsonInfo.getString("title"));
					// The request's "context" key is stored in the comment column.
					cv.put("comment", jsonInfo.getString("context"));
					// The server's time string is stored as epoch milliseconds.
					cv.put("time", ComFunc.StringToDateTime(jsonObject.getString("time")).getTime());
					cv.put("efullname", Constants.LOGINNAME);
					// The picture folder is recorded only when a picture name was sent.
					if (jsonInfo.getString("picname").equals(""))
						cv.put("picpath", "");
					else
						cv.put("picpath", "Pics/PlatformNotice/");
					cv.put("picname", jsonInfo.getString("picname"));
					SQLiteTemplate.getDBInstance().insert("t_sys_notice", cv);
					
					// Moves noticemaxrec in the config table to the new rec after the notice row
					// is inserted.
					ContentValues cv2 = new ContentValues();
					cv2.put("value", jsonObject.getInt("rec"));
					SQLiteTemplate.getDBInstance().update("t_sys_config", cv2, "name='noticemaxrec'", null);
					return true;
				} else {
					return false;
				}				
			}			
		}		 
		return false;		
		} finally {
			client.getConnectionManager().shutdown();
		}
	}  

	//其它后续操作
	@Override
	protected void onPostExecute(String result) 
	{
		// Setting pg to null stops a second dismiss on the same dialog.
		if(pg!=null)
		{
			pg.dismiss();
			pg = null;
		}
		
		// The listener receives the message whether the upload succeeded or failed.
		if(mSucessListener != null)
		{
			mSucessListener.doHttpSucess(result);
		}
		
		Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
	}

	//进度提醒
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();	
		// Replaces any dialog passed to the constructor with a new indeterminate one, which
		// ProgressDialog.show already displays.
		pg = ProgressDialog.show(mContext, "请等待...", WlbMiddlewareApplication.getInstance().getString(R.string.notice_sending)+"...", true);
		pg.show(); 
		
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

}
