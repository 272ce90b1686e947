/*
 * Shows a horizontally scrolling row of 72 dp square thumbnails loaded through Universal Image
 * Loader. The constructor sizes the view from its styled attributes and adds the one inflated
 * LinearLayout container that a HorizontalScrollView allows. setPhotoDisplay appends one ImageView
 * per path, tags it with that path and gives it the current click listener. setmPaths clears the
 * row before rebuilding it. The listener must therefore be set before the paths, because existing
 * thumbnails keep the listener they were created with.
 */
package com.nordenia.wlbmiddleware.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.task.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

public class HorizontalPhotoDisplay extends HorizontalScrollView {

    private LinearLayout container ;
    private OnImgClick mOnImageClick;
    private DisplayImageOptions options;
    /**
     * Starts empty, so the constructor's call to setPhotoDisplay only sets up the container.
     */
    private ArrayList<String> mPaths = new ArrayList<String>();
    AsyncImageLoader asyncImageLoader;
    TypedArray styledAttributes;
	/**
	 * Context上下文
	 */
	Context mContext;
    public HorizontalPhotoDisplay(Context context) {
        this(context,null);
    }
    public HorizontalPhotoDisplay(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    /**
	 * 横向滚动视图的构造
	 * @param context Context上下文
	 * @param attrs 属性集合
	 * @param defStyle 样式 
	 */
    public HorizontalPhotoDisplay(Context context, AttributeSet attrs,int defStyle) {
    	
        super(context, attrs, defStyle);
       
        mContext = context;
        
        //获取属性集
        styledAttributes = mContext.obtainStyledAttributes(attrs, R.styleable.horizontalPhotoDisplay);
        
        // 获取属性集中的属性 宽 
        int width = (int) styledAttributes.getDimension(
                R.styleable.horizontalPhotoDisplay_hpdWidth, -1);
        
        // 获取属性集中的属性 高 
        int height = (int) styledAttributes.getDimension(R.styleable.horizontalPhotoDisplay_hdpHeight, 100);
        
        // 获取属性集中的属性 比重 
        int weight = (int) styledAttributes.getDimension(R.styleable.horizontalPhotoDisplay_hdpWeight, 1);
        
        //生成布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height, weight);
        
        //父视图适用此布局参数 
        this.setLayoutParams(params);
        
        //容器 加载布局
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.horizontalphotoview, null);
        
        //父视图添加容器
        this.addView(container);
        
        //回收属性
        styledAttributes.recycle();
        //选项配置
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.message_placeholder_picture)
        .showImageForEmptyUri(R.drawable.message_placeholder_picture)
        .showImageOnFail(R.drawable.message_placeholder_picture)
        .cacheInMemory(true).considerExifParams(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        
        //imageloader配置
        ComFunc.imageloaderinit(options, mContext);
         
      //设置Path
        setPhotoDisplay(mPaths);
        
        //异步加载类
        asyncImageLoader = new AsyncImageLoader(true);


    }
    
    /**
	 * 清理缓存 
	 */
    public void clearCache(){
    	asyncImageLoader.clearCache();
    }
    
    
    

    /**
     * Removing the old thumbnails first keeps setPhotoDisplay, which only appends, from
     * duplicating them.
     */
    public void setmPaths(ArrayList<String> paths) {
        mPaths = paths;
        if(container.getChildCount() > 0)
        	container.removeAllViews();
        setPhotoDisplay(paths);
    }
    /**
     * 设置图片路径
     * @param paths 路径数组
     */
    public void setPhotoDisplay(ArrayList<String> paths) {
    	   
    	//获取子视图数目
    	if (this.getChildCount() > 0)
    	{
    		// Reuses the container added in the constructor; a new one is inflated only when the
    		// scroll view has no child.
    		container = (LinearLayout) this.getChildAt(0);
    	}
    	else
    	{
    		container = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.horizontalphotoview, null);
    		this.addView(container);
    	}
    	
 
    	    
    	 //选项配置
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.message_placeholder_picture)
        .showImageForEmptyUri(R.drawable.message_placeholder_picture)
        .showImageOnFail(R.drawable.message_placeholder_picture)
        .cacheInMemory(false).considerExifParams(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	    
        //imageloader初始化
	    ComFunc.imageloaderinit(options, mContext);
	     
    	
        
        for (int i = 0; i < paths.size(); i++) {
        	//各子项视图 
        	ImageView img = (ImageView)LayoutInflater.from(mContext).inflate(R.layout.item_horizontalphotoview, null);
            // 72 dp converted to pixels for the current screen: at density 2 this gives 144.
            final int temp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, mContext.getResources().getDisplayMetrics());
            
            LayoutParams lp = new FrameLayout.LayoutParams(temp,temp);
            img.setLayoutParams(lp);
            // The path travels with the view, so the shared click listener can tell which
            // thumbnail was tapped from the view's tag.
            img.setTag(paths.get(i));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Takes whatever listener is set now; a null value leaves the thumbnail without a
            // click handler.
            img.setOnClickListener(mOnImageClick);
            container.addView(img);
            //路径
            String url = paths.get(i);
           
            
            String path; 
			// The scheme is stripped only to build the File; displayImage still receives the full
			// url.
			path=url.replace("file://", "");
			File file=new File(path);
			
			if(! file.exists()) {
				
			}
			 
			//设置图片
			ComFunc.imageloaderinit(options, mContext);
	        ImageLoader.getInstance().displayImage(url, img, options);
        } 
    }
    /**
     * 获取监听事件
     */
    public OnImgClick getOnImageClick() {
        return mOnImageClick;
    }
     /**
      * 设置监听
      * @param mOnImageClick 图片点击监听
      */
    public void setOnImageClick(OnImgClick mOnImageClick) {
        this.mOnImageClick = mOnImageClick;
    }
    /**
     * 图片点击监听接口
     *
     */
    public interface OnImgClick extends OnClickListener{
    }
}
