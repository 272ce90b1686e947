/*
 * Lets the user view, pick or remove the single attachment image of a bill, and hands the result
 * back to the calling screen. onCreate reads the bill's vchtype and vchcode and a "paths" list. A
 * non-empty first path opens view mode, which shows a pager with the image; otherwise choose mode
 * shows a button that opens the gallery picker. A pick, an OK result for request 49 or a delete
 * updates the photos list and sets changed. backtoBill then returns photos, with the first entry
 * extended by a fresh ".jpg" name, together with the changed flag, and finishes.
 */
package com.nordenia.wlbcommon.bills;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.photopicker.config.GalleryConfig;
import com.nordenia.wlbmiddleware.photopicker.config.GalleryPick;
import com.nordenia.wlbmiddleware.photopicker.inter.IHandlerCallBack;
import com.nordenia.wlbmiddleware.photopicker.loader.PiccasoLoader;
import com.nordenia.wlbmiddleware.photoview.PhotoView;
import com.nordenia.wlbmiddleware.util.ImageTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AttachmentChooseActivity extends ActivitySupportParent implements View.OnClickListener
{
	public static final String EXTRA_IMAGES = "extra_images";
	public static final String EXTRA_INDEX = "extra_index";
	private FrameLayout attachmentview;
	private ImageButton chooseattachment;
	private int vchtype;
	private int vchcode;
	/**
	 * The title bar gets a delete button only when this is false at the time the title bar is
	 * built.
	 */
	private boolean onlyView = true;
	private PiccasoLoader albumloader;
	private IHandlerCallBack iHandlerCallBack;
	/**
	 * Holds at most the one chosen image path; backtoBill returns this list under "photos".
	 */
	private ArrayList<String> photos = new ArrayList<>();
	private ImagePagerAdapter mImageAdapter = null;
	private ViewPager mViewPager = null;
	private int mPageIndex = 0;
	/**
	 * Set by any pick, gallery result or delete, and returned to the caller as
	 * "attachmentchanged".
	 */
	private boolean changed = false;
	private ProgressBar loading;
	int countAll = 0;
	ArrayList<String> pathList;
	private String picpath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachmentchoose);
		Intent intent = getIntent();
		if (WlbMiddlewareApplication.THEMES.equals("flattheme")){
			initBOTitleBar();
		}else{
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle("附件");
		}
		vchtype = intent.getIntExtra("vchtype", 0);
		// the bill sends its code as a long
		vchcode = (int) intent.getLongExtra("vchcode", 0);
		photos = intent.getStringArrayListExtra("paths");
		// The first path decides the mode: a non-empty one is shown, otherwise the choose button
		// appears.
		if(photos.size()>0 && !TextUtils.isEmpty(photos.get(0))){
			picpath=photos.get(0);
			initShowView(picpath);
		}else{
			initChooseView();
		}
	}

	private void initPhotoPickerReturn() {
		// Callback for GalleryPick. It must exist before choosePhoto runs, which is why
		// initChooseView builds it before the choose button becomes clickable.
		iHandlerCallBack = new IHandlerCallBack() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(List<String> photoList) {
				// photos is cleared even when nothing comes back, so an empty pick also empties
				// the attachment; only a non-empty pick sets changed and switches to view mode.
				photos.clear();
				if (photoList.size() > 0){
					changed = true;
					photos.add(photoList.get(0));
					initShowView(photoList.get(0));
				}

			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onFinish() {

				// Frees the picker loader's memory cache at the end of each picker session.
				albumloader.clearMemoryCache();
			}

			@Override
			public void onError() {
			}
		};
	}

	/**
	 * Switches to view mode: hides the choose button, shows the image frame and loads picpath into
	 * the pager. The views are looked up here because choose mode may have run first.
	 */
	private void initShowView(String picpath){
		chooseattachment = (ImageButton) findViewById(R.id.chooseattachment);
		chooseattachment.setVisibility(View.GONE);
		attachmentview = (FrameLayout) findViewById(R.id.attachmentview);
		attachmentview.setVisibility(View.VISIBLE);
		mViewPager = (ViewPager) findViewById(R.id.image_vp);
		loading = (ProgressBar) findViewById(R.id.loading);
		initImagePagerAdapter(picpath);
	}

	/**
	 * Switches to choose mode; deleteAttachment also calls it to leave view mode.
	 */
	private void initChooseView(){
		initPhotoPickerReturn();
		attachmentview = (FrameLayout) findViewById(R.id.attachmentview);
		attachmentview.setVisibility(View.GONE);
		chooseattachment = (ImageButton) findViewById(R.id.chooseattachment);
		chooseattachment.setVisibility(View.VISIBLE);
		chooseattachment.setClickable(true);
		chooseattachment.setOnClickListener(this);
	}

	/**
	 * 初始化titlebar
	 */
    @SuppressLint("ResourceAsColor")
	private void initBOTitleBar(){
        FlatTitleWithScan("附件");//标题
        // With onlyView true the scan button is left as the base class set it; otherwise it
        // becomes a delete text button.
        if(!onlyView){
        	getScanButton().setText("删除");
        	getScanButton().setTextColor(R.color.black);
        	getScanButton().setBackgroundDrawable(null);
        	getScanButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteAttachment();
				}
			});
        }
	 }
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the menu that holds the delete item handled in onOptionsItemSelected.
		MenuInflater inflater = new MenuInflater(mContext);
		inflater.inflate(R.menu.menu_chooseattachment, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Clearing photos makes backtoBill return an empty list with changed set, which is how a
	 * removal reaches the caller.
	 */
	private void deleteAttachment() {
		changed = true;
		initChooseView();
		if (photos.size() > 0) {
			photos.clear();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Delete and Up are both handled here; Up goes through backtoBill so the result is set
		// before the activity finishes.
		if (id == R.id.abtn_deleteattachment) {
			deleteAttachment();
		}else if (id == android.R.id.home) {
			backtoBill();
		} 
		return super.onOptionsItemSelected(item);
	}

	 /**
	  * Builds the file to delete from the photo directory plus the name after the first comma; for
	  * "/sdcard/a.jpg,b.jpg" it deletes getPhotoPath(...) + "b.jpg". An empty path deletes
	  * nothing.
	  */
	 private void deletePictureOnDisk(String path) {
		 String saveImgPath = ImageTools.getPhotoPath(mContext);
		    String saveName = "";
		    String newPath = "";
		 if (!TextUtils.isEmpty(path)) {
			 if (path.contains(",")) {
					saveName = path.split(",")[1];
				}
				newPath = saveImgPath + saveName;
			File newFile = new File(newPath);
			newFile.delete();
		}
	 }

	@Override
	public void onBackPressed() {
		// backtoBill sets the result and calls finish before the default back handling runs.
		backtoBill();
		super.onBackPressed();
	}

	public void backtoBill(){
		Intent intent = new Intent();
		// The first path gains a new random file name: "/sdcard/a.jpg" becomes
		// "/sdcard/a.jpg,<uuid>.jpg", the comma form that the pagers later cut back to the image
		// location. A path already in that form gets a further name appended.
		if(photos.size()>0){
			String path = photos.get(0);
			photos.remove(0);
			String saveImgName = UUID.randomUUID().toString()+".jpg";
			photos.add(path+","+saveImgName);
		}
		intent.putStringArrayListExtra("photos", photos);
		intent.putExtra("attachmentchanged", changed);
		setResult(RESULT_OK, intent);
		finish();
	}

	 /**
     * 调用相册选取图片,一旦调用相册就会自动回调
     */
	private void choosePhoto() {
		if(albumloader==null){
			albumloader = new PiccasoLoader();
		}
		// Allows a single selection of at most one image, with the camera and without cropping.
		// The current photos list is passed as the preselection, and captures go under "/wlb/img".
		// Results arrive through iHandlerCallBack.
		GalleryConfig galleryConfig = new GalleryConfig.Builder()
				.imageLoader(albumloader)
				.iHandlerCallBack(iHandlerCallBack)
				.provider(WlbMiddlewareApplication.fileprovider)
				.pathList(photos)
				.multiSelect(false)
				.maxSize(1)
				.crop(false)
				.isShowCamera(true)
				.filePath("/wlb/img")
				.build();
		GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
	}
	@Override
	public void onClick(View v) {
		// The only view registered with this listener is the choose button.
		choosePhoto();
	}
	/**
	 * Clears the stored attachment path of this bill, matched by vchcode and vchtype, in the
	 * template table when isTemplet is true and in the bill table otherwise. db is inherited from
	 * the base class.
	 */
	protected void deleteAttachment(boolean isTemplet) {
		if (isTemplet) {
			db.getStringFromSQL(
					"update dlyndxtemplet set attachmentpath='' where vchcode=? and vchtype=? ",
					new String[] { vchcode + "", vchtype + "" });
		}
		else {
			db.getStringFromSQL(
					"update dlyndx set attachmentpath = '' where vchcode=? and vchtype=? ",
					new String[] { vchcode + "", vchtype + "" });
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only an OK result for request code 49 is handled. Its "photos" list replaces the current
		// one, and a non-empty list switches to view mode.
		if (resultCode == RESULT_OK && requestCode == 49)
		{
			changed = true;
			photos = data.getStringArrayListExtra("photos");
			if (photos.size() != 0) {
				initShowView(photos.get(0));
			}
		}
	}
	private void initImagePagerAdapter(String picpath)
	{
		// An empty path leaves the pager as it was.
		if(!TextUtils.isEmpty(picpath)) {
			String finalpicpath = picpath;
			// Keeps only the image location before the first comma; for example
			// "/sdcard/a.jpg,b.jpg" loads "/sdcard/a.jpg".
			if (picpath.contains(",")) {
				finalpicpath = picpath.split(",")[0];
			}
			pathList = new ArrayList<String>();
			pathList.add(finalpicpath);

			mImageAdapter = new ImagePagerAdapter(mContext, pathList);

			mViewPager.setAdapter(mImageAdapter);
			mViewPager.setCurrentItem(mPageIndex);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				public void onPageSelected(int position) {
					mPageIndex = position;
				}

				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}
	
	/**
	 * Builds one PhotoView per path and loads it with the options set in the context-and-paths
	 * constructor, the only constructor that sets pathList.
	 */
	public class ImagePagerAdapter extends PagerAdapter
	{
		Context mContext;
		ArrayList<Drawable> mData ;
		ArrayList<String> pathList;
		private DisplayImageOptions options;
		public ImagePagerAdapter(ArrayList<Drawable> data)
		{
			mData = data;
		}
		public ImagePagerAdapter(Context context,ArrayList<String> pathlist)
		{
			mContext = context;
			pathList = pathlist;
			options = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.preview_image_failure)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			ComFunc.imageloaderinit(options,AttachmentChooseActivity.this);

		}
		public ImagePagerAdapter()
		{
			
		}

		public int getCount()
		{
			return pathList.size();
		}
		
		@Override
		public boolean isViewFromObject(View view,Object object)
		{
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container,int position,Object object)
		{
			container.removeView((View)object);
		}

		@Override
		public int getItemPosition(Object object)
		{
			return super.getItemPosition(object);
		}
		
		@Override
		public Object instantiateItem(final ViewGroup container, int position)
		{
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			photoView.setBackgroundColor(getResources().getColor(R.color.wlb_background_all));
			ComFunc.imageloaderinit(options,mContext);
			// Hides loading on failure or completion, and shows preview_image_failure on a
			// disabled view when the load fails or returns no bitmap.
			ImageLoader.getInstance().displayImage(pathList.get(position), photoView, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
					loading.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					loading.setVisibility(View.GONE);
					ImageView image = (ImageView) view;
					image.setEnabled(false);
					image.setImageResource(R.drawable.preview_image_failure);
				}
				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					loading.setVisibility(View.GONE);
					if(bitmap == null)
					{
						ImageView image = (ImageView) view;
						image.setImageResource(R.drawable.preview_image_failure);
						image.setEnabled(false);
					}else{
						view.setEnabled(true);
					}
				}
				@Override
				public void onLoadingCancelled(String s, View view) {
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String s, View view, int i, int i1) {
				}
			});
			// The returned view is the page key compared in isViewFromObject and removed in
			// destroyItem.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        return photoView;
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Must pair with onPageEnd in onPause under the same page name.
		StatService.onPageStart(this, "ImageBrowseActivityp");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPageEnd(this, "ImageBrowseActivityp");
	}

	class ViewCache
	{
		PhotoView view;
	}

}
