/*
 * Shows a list of maps as swipeable, pinch-zoomable image pages and can also build a row of
 * page-indicator dots. For each page, instantiateItem builds an ImageView from the map's "name"
 * value and loads it through Universal Image Loader. A zoom attacher is refreshed when loading
 * ends, and a dot is added to the optional layout; destroyItem removes the page view again. The
 * nested PictureAdapter shows the same kind of list as rows, loading each "picpath" image through
 * AsyncImageLoader and matching finished loads back to rows by their view tag.
 */
package com.nordenia.wlbmiddleware.baseinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.photoview.PhotoViewAttacher;
import com.nordenia.wlbmiddleware.task.AsyncImageLoader;
import com.nordenia.wlbmiddleware.util.ImageTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Map;

class MyPagerAdapter extends PagerAdapter {
    Context mContext;
    List<? extends Map<String, ?>> mList;
    ViewPager mPager;
    /**
     * Built only by the four-argument constructor; with the other constructors it stays null when
     * passed to displayImage.
     */
    DisplayImageOptions options;//图片显示设置
    /**
     * Replaced by every page that has a name, so it holds only the most recently built page's
     * attacher.
     */
    private PhotoViewAttacher attacher;
    public MyPagerAdapter(){}
    AsyncImageLoader loader;
    LinearLayout mLayout;
    /**
     * Sets no dot layout and no display options.
     */
    public MyPagerAdapter(Context context, List<? extends Map<String, ?>> list, ViewPager viewPager){
        super();
        mContext = context;
        mList = list;
        mPager = viewPager;
        loader = new AsyncImageLoader(true);
    }
    /**
     * Also builds the display options: a failure drawable for errors, a placeholder for an empty
     * URI, and RGB_565 bitmaps at 2 bytes per pixel instead of 4.
     */
    public MyPagerAdapter(Context context, List<? extends Map<String, ?>> list, ViewPager viewPager,LinearLayout mLayout){
        super();
        mContext = context;
        mList = list;
        mPager = viewPager;
        this.mLayout=mLayout;
        loader = new AsyncImageLoader(true);

        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.preview_image_failure) //设置图片加载或解码过程中发生错误显示的图片
                .showImageForEmptyUri(R.drawable.message_placeholder_picture)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // One page per map in the list.
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page's ImageView itself as the key, so an identity check is
        // enough.
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){

        ImageView imgView = new ImageView(mContext);

        // For example, name "a.jpg" gives "Pics/PTypeImages/a.jpg", which is then turned into a
        // server URL below.
        String picpath = "Pics/PTypeImages/"+mList.get(position).get("name");
        // A null or empty name shows the placeholder, with no zoom attacher and no network load.
        if(mList.get(position).get("name") == null || "".equals(mList.get(position).get("name"))){
            imgView.setImageResource(R.drawable.message_placeholder_picture);
        }else{
            picpath = ImageTools.getServerImageUrl(picpath, mContext);
            attacher = new PhotoViewAttacher(imgView);//imgView is ImageView or subclass
            // The callbacks may fire after another page has replaced the field, so they keep this
            // page's attacher in a final local.
            final PhotoViewAttacher pageAttacher = attacher;
            // Zoom ranges from half size to ten times.
            attacher.setMinimumScale(0.5f);
            attacher.setMaximumScale(10f);
            ComFunc.imageloaderinit(options, mContext);
            ImageLoader.getInstance().displayImage(picpath, imgView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(loadedImage!=null){
                        // Refreshes the attacher after the ImageView's drawable has changed.
                        pageAttacher.update();
                    }else if(loadedImage==null){
                        // A completed load with no bitmap is handled like a failure.
                        ImageView mImageView=(ImageView) view;
                        // Full width, wrapped height and centred, so the small failure image sits
                        // in the middle of the page.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        mImageView.setLayoutParams(params);
                        mImageView.setImageResource(R.drawable.preview_image_failure);
                        pageAttacher.update();
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ImageView mImageView=(ImageView) view;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    mImageView.setLayoutParams(params);
                    mImageView.setImageResource(R.drawable.preview_image_failure);
                    pageAttacher.update();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
            });
        }
        // The page is appended; the ViewPager orders its pages by position itself.
        container.addView(imgView);

        // Position 0 gets the selected dot and every other position the plain one. Each dot is
        // inserted at its page's index in the layout.
        ImageView point=new ImageView(mContext);
        point.setImageResource(R.drawable.dot1_w);
        if(position==0)
        //设置初始位置
            point.setImageResource(R.drawable.dot2_w);
        // mLayout is set only by the four-argument constructor; with the others no dot is added.
        if(mLayout != null)
            mLayout.addView(point, position);

        return imgView;
    }


    /**
     * 图片列表适配器
     */
    @Deprecated
    class PictureAdapter extends BaseAdapter {
        Context mContext;
        List<? extends Map<String, ?>> mList;
        /**
         * Row lookup target for late image callbacks; when null, the parent given to getView is
         * searched instead.
         */
        ListView mListView;
        AsyncImageLoader loader;
        public PictureAdapter(){}
        public PictureAdapter(Context context,
                              List<? extends Map<String, ?>> list){
            super();
            mContext = context;
            mList = list;
            loader = new AsyncImageLoader(true);
        }
        /**
         * Keeps the ListView so callbacks can search it for the row tagged with a finished URL.
         */
        public PictureAdapter(Context context,
                              List<? extends Map<String, ?>> list,
                              ListView lv){
            super();
            mContext = context;
            mList = list;
            mListView = lv;
            loader = new AsyncImageLoader(true);
        }
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Map<String, Object> getItem(int position) {
            // Unchecked cast from the wildcard map type.
            return (Map<String, Object>) mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // A holder is built only when a new row view is inflated; a recycled row reuses the
            // holder stored in its tag. The image is requested for every row shown.
            if(convertView == null){
                LayoutInflater inflate = LayoutInflater.from(mContext);
                convertView = inflate.inflate(R.layout.item_imageview_listview, null);
                holder = new ViewHolder();
                holder.img = (ImageView)convertView.findViewById(R.id.img);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The empty string is appended so a null value becomes the text "null" and not an
            // exception. Only an actual empty string therefore reaches the placeholder branch.
            String picpath = getItem(position).get("picpath")+"";
            if("".equals(picpath)){
                holder.path = picpath;
                // The tag is reset even for the placeholder, so a late callback for this row's
                // previous URL no longer finds it.
                holder.img.setTag(holder.path);
                holder.img.setImageResource(R.drawable.message_placeholder_picture);
            }else{
                holder.path = ImageTools.getServerImageUrl(picpath, mContext);
                holder.img.setTag(holder.path);
                // The returned drawable is shown at once. The callback later looks up the row by
                // its URL tag, so a recycled row now tagged with another URL is left alone.
                Drawable cacheDrawable = loader.loadDrawable(holder.path, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable,String imageUrl) {
                        ImageView viewCache = (ImageView)(mListView != null ? mListView : parent).findViewWithTag(imageUrl);
                        // Both checks prevent writing to a row that has moved on, or writing a
                        // missing image.
                        if(viewCache != null&&imageDrawable != null){
                            viewCache.setImageDrawable(imageDrawable);
                        }
                    }
                });
                holder.img.setImageDrawable(cacheDrawable);
            }
            return convertView;
        }

        /**
         * Caches the row's image view and the URL it was last tagged with.
         */
        class ViewHolder{
            ImageView img;
            String path;
        }

    }

}
