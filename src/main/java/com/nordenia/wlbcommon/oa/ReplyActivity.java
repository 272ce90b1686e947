/*
 * Collects a text reply with up to nine pictures, posts them through OaAsyncTask, and hands the
 * server's echoed reply back to the caller as a ReplayModel. setInitView reads the intent extras
 * once in onCreate: function type, target record, and optional source, second-reply and operation
 * fields. The photos list is shared state: the gallery picker fills it, the thumbnail viewer
 * removes from it, and Reply uploads it. There are two submit paths, the flat-theme title button
 * and the options menu. Both run closeKeybord, then checkData, then Reply, and on a server code of
 * 0 the activity finishes with RESULT_OK.
 */
package com.nordenia.wlbcommon.oa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.model.ReplayModel;
import com.nordenia.wlbcommon.task.OaAsyncTask;
import com.nordenia.wlbcommon.util.CommonUtil;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.photochooser.PictureActivity;
import com.nordenia.wlbmiddleware.photopicker.config.GalleryConfig;
import com.nordenia.wlbmiddleware.photopicker.config.GalleryPick;
import com.nordenia.wlbmiddleware.photopicker.inter.IHandlerCallBack;
import com.nordenia.wlbmiddleware.photopicker.loader.PiccasoLoader;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.ImageTools;
import com.nordenia.wlbmiddleware.view.HorizontalPhotoDisplay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyActivity extends ActivitySupportParent implements View.OnClickListener{

	String funcType;
	String rec;
	EditText edit_context;
	HorizontalPhotoDisplay photoDisplay;
	Button selectImage;
	/**
	 * Paths of the selected pictures; photoDisplay shows this list, the picker receives it as its
	 * preselection, and Reply uploads it.
	 */
	ArrayList<String> photos=new ArrayList<String>();
	/**
	 * When true, checkData accepts an empty or whitespace-only reply; it comes from the
	 * isAllowEmpty extra and defaults to false.
	 */
	boolean isAllowEmpty=false;
	String sourceid;
	String secoundReplay;
	String operation;
	
	/**
	 * Created lazily in choosePhoto, so it is already non-null when the picker's onFinish clears
	 * its cache.
	 */
	private PiccasoLoader albumloader;
	private IHandlerCallBack iHandlerCallBack;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWlbMiddlewareApplication().addActivity(this);
        setContentView(R.layout.activity_reply);
        String title=null;
        // The title falls back to 回复 when the caller passes no title extra.
        if(getIntent().hasExtra("title"))
        {
        	title=getIntent().getStringExtra("title");
        }else{
        	title="回复";
        }
        // The flat theme uses a custom title bar whose action button submits; other themes use the
        // action bar with an up arrow and submit from the options menu.
        if (com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication.THEMES.equals("flattheme")) {
			initBOTitleBar(title);
		}else{
	       getActionBar().setTitle(title);
	       getActionBar().setDisplayHomeAsUpEnabled(true); 
	       }
       setInitView();
       initPhotoPickerReturn();
    }
    private void initBOTitleBar(String str){
    	super.FlatTitleWithScan(str);
    	getScanButton().setBackgroundResource(R.drawable.actionbar_actionbutton_save_flattheme);
		getScanButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeKeybord();
				// Same guard-then-send order as the menu path, so a failed check leaves the form
				// open with nothing sent.
				if(checkData()){
					Reply();
				}
			}
		});
    }
    
    private void setInitView(){
    	edit_context=(EditText) findViewById(R.id.edit_context);
		photoDisplay=(HorizontalPhotoDisplay) findViewById(R.id.hp);
        photoDisplay.setOnImageClick(new HorizontalPhotoDisplay.OnImgClick() {
			
			@Override
			public void onClick(View v) {
				// Opens the tapped thumbnail, identified by its tag path, under request code 51;
				// when the viewer returns RESULT_OK, onActivityResult removes that path from
				// photos.
				Intent picintent=new Intent(mContext,PictureActivity.class);
				picintent.putExtra("path", v.getTag().toString());
				startActivityForResult(picintent, 51);
			}
		});
        selectImage=(Button) findViewById(R.id.tochoosepic);
       selectImage.setOnClickListener(this);
       
       funcType=this.getIntent().getStringExtra("funcType");
       rec=this.getIntent().getStringExtra("rec");
       // Optional extras default to an empty string so they always appear in the request JSON;
       // funcType and rec have no default and stay null when absent.
       sourceid=this.getIntent().hasExtra("sourceid")?getIntent().getStringExtra("sourceid"):"";
       isAllowEmpty=this.getIntent().getBooleanExtra("isAllowEmpty", false);
       secoundReplay=this.getIntent().hasExtra("secoundReplay")?this.getIntent().getStringExtra("secoundReplay"):"";
       operation=this.getIntent().hasExtra("operation")?this.getIntent().getStringExtra("operation"):"";
    }
 
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

         MenuInflater inflater = new MenuInflater(mContext);
         inflater.inflate(R.menu.menu_reply, menu);
         return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	 // Handle item selection
        if (item.getItemId() == R.id.action_submit) {
            closeKeybord();
             // A failed check returns false and skips the super call; a passing one starts Reply
             // and then falls through to super.
             if (!checkData()) {
             	return false;
             }
             Log.v("photos-----------------", photos.toString());
             Reply();
            }
        return super.onOptionsItemSelected(item);
       }
    
    private void initPhotoPickerReturn(){
		iHandlerCallBack = new IHandlerCallBack() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(List<String> photoList) {
			    // Clears and refills instead of reassigning, so photos stays the same list object
			    // and the picker's result fully replaces the previous selection.
			    photos.clear();
				for(int i=0;i<photoList.size();i++){
				    photos.add(photoList.get(i));
				}
				photoDisplay.setmPaths(photos);
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onFinish() {
				// Frees the loader's memory cache once the picker closes.
				albumloader.clearMemoryCache();
			}

			@Override
			public void onError() {

			}
		};

	}
    private void choosePhoto(){
    	if(albumloader==null)
    	{
    		albumloader=new PiccasoLoader();
    	}
		// Results arrive later through iHandlerCallBack.onSuccess, which replaces photos; passing
		// photos as pathList preselects what is already chosen.
		GalleryConfig galleryConfig = new GalleryConfig.Builder()
		.imageLoader(albumloader)    // ImageLoader 加载框架（可自定义实现）
		.iHandlerCallBack(iHandlerCallBack) 	// 监听接口（必须实现）
		.provider(WlbMiddlewareApplication.fileprovider)   		// provider (必须)
		.pathList(photos)						// 记录已选的图片
		.multiSelect(true, 9)				// 配置是否多选的同时 配置多选数量
		.crop(false)
		.isShowCamera(true)					// 是否显示相机按钮
		.filePath("/wlb/img")			// 图片存放路径
		.build();

		GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(ReplyActivity.this);
    }
    
    /**
     * Sends funcType, the photos and the JSON body through OaAsyncTask, and the listener receives
     * the server's JSON reply. Any exception while building or starting the task is only logged.
     */
    private void Reply(){
		try {
			OaAsyncTask mAsyncTask = new OaAsyncTask(mContext, funcType,
					 photos,getJSONString(),
					new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {
						@Override
						public void doHttpSucess(JSONObject result) {
							try {
								// The server message is shown for every response; only code 0
								// builds the reply and closes the screen, and any other code
								// leaves the user on the form.
								ToastUtil.showMessage(mContext, result.getString("message"));
								if(result.getInt("code")==0){
									ReplayModel replayitem=new ReplayModel();
									replayitem.id=result.getString("rec");
									replayitem.sourceid=result.getString("sourceid");
									// For a reply to another user the author reads "username 回复
									// secondaryusername", e.g. A and B give "A 回复 B"; an empty
									// secondaryusername gives just the username.
									if(result.getString("secondaryusername").equals("")){
										replayitem.author=result.getString("username");
									}else{
										replayitem.author=result.getString("username")+" 回复 "+result.getString("secondaryusername");
									}
									
									replayitem.authorid=result.getString("replayid");
									replayitem.context=result.getString("content");
									// replaytime is read as epoch milliseconds for java.util.Date
									// before formatting.
									String dateTime = CommonUtil.DateTimeToNoticeString("", new Date(result.getLong("replaytime")));
									replayitem.date=dateTime;
									replayitem.haspicture=result.getBoolean("haspicture");
									replayitem.picpath=result.getString("picpath");
									replayitem.picname=result.getString("picname");
									Log.i("公告回复++++++++++","haspic:"+result.getBoolean("haspicture")+" picpath:"+result.getString("picpath")+"picname:"+result.getString("picname"));
									String userpicpath=result.getString("userpicpath");;
									String userpicname=result.getString("userpicname");;
									// The avatar URL is built only when both path and file name
									// are non-empty; only the file name is URL-encoded as UTF-8
									// before being appended to the path.
									if(!userpicpath.equals("")&&!userpicname.equals("")){
										replayitem.authorpicurl=ImageTools.getServerImageUrl(userpicpath+ URLEncoder.encode(userpicname,"UTF-8"),mContext);
									}else{
										replayitem.authorpicurl="";
									}
									Intent mIntent = new Intent();
					                Bundle mBundle = new Bundle();
					                // The caller receives the new reply as the serializable
					                // "reply" extra along with RESULT_OK.
					                mBundle.putSerializable("reply",replayitem);
					                mIntent.putExtras(mBundle);
									setResult(RESULT_OK, mIntent);
									ReplyActivity.this.finish();
								}
							
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {

								e.printStackTrace();
                            }
						}
					});
			mAsyncTask.execute(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Builds the request body with keys rec, sourceid, secoundreplay, operation and content, where
	 * content is the trimmed text. org.json's put with a null value drops the key, so an absent
	 * rec extra leaves rec out.
	 */
	private JSONObject getJSONString() {

		JSONObject notice = new JSONObject();
		try {
			notice.put("rec",rec);
			notice.put("sourceid", sourceid);
			notice.put("secoundreplay", secoundReplay);
			notice.put("operation", operation);
			notice.put("content", edit_context.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return notice;
	}
    
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.tochoosepic){
			choosePhoto();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. Code 49 replaces photos with the returned "photos"
		// list. Code 51 comes from the thumbnail viewer and removes the returned path, which does
		// nothing when that path is not in the list.
		if (resultCode == RESULT_OK) {
			if (requestCode == 49) {
				photos=data.getStringArrayListExtra("photos");
				photoDisplay.setmPaths(data.getStringArrayListExtra("photos"));
				
			}else if(requestCode==51){
				String path=data.getStringExtra("path");
				photos.remove(path);
				photoDisplay.setmPaths(photos);
				
			}
		}
	}
	
  //检查数据
 	private boolean checkData() {
 		// Network is checked before content, so an offline user sees the network error even when
 		// the text is empty.
 		if (!WlbMiddlewareApplication.getInstance().isNetworkAvailable()) {
 			ToastUtil.showMessage(mContext, R.string.network_error);
 			return false;
 		}
 		String context=edit_context.getText().toString().trim();
 		
 		// Whitespace-only text trims to length 0 and is rejected unless isAllowEmpty is set.
 		if (!isAllowEmpty&&context.length() == 0) {
 			Toast.makeText(mContext, R.string.SendNotice_msg_wrongnullcontent,
 					Toast.LENGTH_LONG).show();
 			edit_context.setFocusable(true);
 			return false;
 		}
 		return true;
 	}
 	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键时弹出确认退出的对话框
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The back key opens a confirmation dialog that only its buttons can close; OK
			// finishes without setting a result, and Cancel keeps the form.
			AlertDialog dlg = new AlertDialog.Builder(mContext)
					.setTitle(R.string.exit_hint_message)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
											ReplyActivity.this.finish();
										}
									})
					.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									}).show();
			dlg.show();

		}
		return false;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts on resume and ends on pause under the same page name, so
		// StatService can pair the two calls.
		StatService.onPageStart(this, "ReplyActivityp");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "ReplyActivityp");
	}
 	
}
