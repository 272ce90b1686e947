/*
 * Shows one bill attachment image full-screen in a single-page ViewPager. onCreate reads the path
 * and start index from the launching Intent, sets up either the flat title bar or the action bar
 * depending on the theme, then builds the pager. initImagePagerAdapter cuts the stored path at its
 * first comma unless the caller is the audit bill screen. The inner adapter loads each page's
 * image through Universal Image Loader and drives the activity's shared progress bar from the load
 * callbacks. onResume and onPause bracket the visit for page statistics.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

public class AttachmentBrowseActivity extends ActivitySupportParent{

	/**
	 * Page the pager opens on, taken from the "index" extra, and afterwards the last page the user
	 * selected.
	 */
	private int mPageIndex = 0;
	public static final String EXTRA_IMAGES = "extra_images";
	public static final String EXTRA_INDEX = "extra_index";

	private ImagePagerAdapter mImageAdapter = null;
	private ViewPager mViewPager = null;
	/**
	 * True when the caller passed "from" equal to "auditbill"; picpath is then shown as given
	 * instead of being cut at the first comma.
	 */
	private boolean onePath=false;
	String picpath;
	String picname;
	ProgressBar loading;
	int countAll = 0;
	ArrayList<String> pathList;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_browse);
		mViewPager = (ViewPager) findViewById(R.id.image_vp);
		loading = (ProgressBar) findViewById(R.id.loading);
		Intent intent = getIntent();
		picpath = intent.getStringExtra("picpath");
		picname = intent.getStringExtra("picname");
		mPageIndex = intent.getIntExtra("index",0);
		countAll= intent.getIntExtra("piclength",0);
		// Checking hasExtra first keeps equals from being called on the result for a missing
		// extra.
		if (intent.hasExtra("from")&&intent.getStringExtra("from").equals("auditbill")){
			onePath=true;
		}
		// The flat theme uses the base class's custom title bar; any other theme uses the system
		// action bar with an Up arrow.
		if (WlbMiddlewareApplication.THEMES.equals("flattheme")){
			initBOTitleBar();
		}else{
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle("附件");
		}
		// Must run after the views are found and the extras are read, because it uses mViewPager,
		// picpath and mPageIndex.
		initImagePagerAdapter();
	}

	/**
	 * 初始化titlebar
	 */
    @SuppressLint("ResourceAsColor")
	private void initBOTitleBar(){
        // Reuses the base class's title-with-scan bar and hides its scan button, leaving only the
        // title.
        FlatTitleWithScan("附件");//标题
        getScanButton().setVisibility(View.GONE);
	 }
	private void initImagePagerAdapter()
	{
		pathList = new ArrayList<String>();
		// Stored paths can carry a second comma-separated part after the image location; for
		// example "/sdcard/a.jpg,b.jpg" becomes "/sdcard/a.jpg". Audit-bill paths skip this cut.
		if(!onePath&& !TextUtils.isEmpty(picpath)&&(picpath.contains(",")||picpath.contains(",")||picpath.contains(","))){
			picpath=picpath.split(",")[0];
		}
		// The pager holds exactly one page, even when picpath is null or empty.
		pathList.add(picpath);
		mImageAdapter = new ImagePagerAdapter(mContext, pathList);

		mViewPager.setAdapter(mImageAdapter);
		// ViewPager clamps the index to the page count, so with one page any "index" extra lands
		// on page 0.
		mViewPager.setCurrentItem(mPageIndex);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			public void onPageSelected(int position)
			{
				mPageIndex = position;
			}

			public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels)
			{
			}

			public void onPageScrollStateChanged(int state)
			{
			}
		});
	}
	
	/**
	 * Only the context-and-paths constructor sets pathList and options, which getCount and
	 * instantiateItem read.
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
			// Hands the options and this activity to ComFunc.imageloaderinit before any page
			// loads; instantiateItem repeats the call for each page.
			ComFunc.imageloaderinit(options,AttachmentBrowseActivity.this);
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
			// instantiateItem returns the PhotoView itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container,int position,Object object)
		{
			// object is the PhotoView that instantiateItem added and returned for this position.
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
			// Loading shares the activity's single progress bar: it is shown on start and hidden
			// on failure or completion. A failed load or a null bitmap shows preview_image_failure
			// and disables the view. A cancelled load leaves the bar as it is.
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
			// The view is added to the container and also returned as the page key used by
			// isViewFromObject and destroyItem.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        return photoView;
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so that the statistics
		// service pairs the two calls.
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
	};
}
