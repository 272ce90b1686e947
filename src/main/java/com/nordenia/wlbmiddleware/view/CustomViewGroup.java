/*
 * Builds a right-aligned expandable menu: child 0 is always the round menu button, and any later
 * children are items laid out leftward from it. Closing moves the items out of the view tree into
 * the items list, in reverse order. Opening re-adds them from the end of that list, so the
 * original order comes back; a LayoutTransition fades them in. onMeasure sizes the button as a
 * square matching the tallest item and widens narrow items to the button width. onLayout places
 * each child and then calls prepareState, which strips items from a closed menu. toggle ignores
 * calls while the button's rotation animation runs.
 */
package com.nordenia.wlbmiddleware.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenia.wlbmiddleware.R;

import java.util.ArrayList;
import java.util.List;

public class CustomViewGroup extends ViewGroup {

    private ImageView menu;
    
    /**
     * Set true at the start of open, so layout and measuring treat the menu as open while the
     * rotation is still playing.
     */
    private boolean isOpen=false; 
    /**
     * Cleared only when the rotation animation ends; it blocks toggle from starting a second
     * animation midway.
     */
    private boolean isAnimating=false;
    /**
     * Holds detached items while closed. Index 0 is the last child, because addMenuItem prepends
     * and close walks children from the end.
     */
    private List<View> items=new ArrayList<View>();
    
    /**
     * In dp, converted with dip2px wherever a pixel size is needed.
     */
    private int defaultWidth=50;
    /**
     * In raw pixels, added between neighbouring children both in measured width and in layout
     * offsets.
     */
    private int divider=20;
    
    private OnItemClickListener itemClickListener;
    public CustomViewGroup(Context context) {
        super(context);
        init();
    }
    public CustomViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    public CustomViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    @SuppressLint("NewApi")
    private void init(){
        //初始化动画布局器
        LayoutTransition trans=new LayoutTransition();
        trans.setDuration(500);
        // Delays each appearing item by 200 ms after the previous one, so re-added items fade in
        // one by one.
        trans.setStagger(LayoutTransition.APPEARING, 200);
        trans.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null, "alpha", 0f,1f));
        setLayoutTransition(trans);
        
        //初始化按钮
        MarginLayoutParams lp=new MarginLayoutParams(dip2px(defaultWidth),dip2px(defaultWidth));
        menu=new ImageView(getContext());
        menu.setBackgroundResource(R.drawable.expandable_menu_btn);
        menu.setImageResource(R.drawable.actionbar_actionbutton_add);
        
        // Added first, which is why every loop over items starts at child index 1.
        addView(menu,lp);
        //设置背景
        setBackgroundResource(R.drawable.expandable_menu);
    }
    public View getMenu(){
        return menu;
    }
    /**
     * Does nothing while isAnimating is set, so repeated taps during the 1000 ms rotation are
     * ignored.
     */
    public void toggle(){
        if(!isAnimating){
            if(isOpen){
                close();
            }else{
                open();
            }    
        }
        
    };
    @SuppressLint("NewApi")
	private void open(){
        isAnimating=true;
        // Rotates from 0 to 405 degrees, one full turn plus 45, ending with the plus icon turned
        // into a cross; close rotates back from 45.
        ObjectAnimator animator=ObjectAnimator.ofFloat(menu, "rotation", new float[]{0,45+360}).setDuration(1000);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                isOpen=true;
                isAnimating=false;
            }
        });
        animator.start();
        
        // Children already attached but hidden are made visible before the detached items are
        // re-added.
        for ( int i= 1;i<getChildCount();i++) {
            View item=getChildAt(i);
            item.setVisibility(View.VISIBLE);
        }
        if(items.size()>0){
            // Walks the list backwards, because close stored the last child first. For example,
            // children A,B,C are stored as [C,B,A] and re-added as A,B,C.
            for(int i=items.size()-1;i>=0;i--){
                addView(items.get(i));
            }
            items.clear();
        }
        // Padding is in raw pixels and only applies while open; close resets it to 0.
        setPadding(10,10,10,10);
        isOpen=true;
    };
    @SuppressLint("NewApi")
	private void close(){
        isAnimating=true;
        setPadding(0,0,0,0);
        ObjectAnimator animator=ObjectAnimator.ofFloat(menu, "rotation", new float[]{0+45,0-360}).setDuration(1000);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isOpen=false;
                isAnimating=false;
            };
        });
        animator.start();
        // Cleared first, so the list ends up holding exactly the children removed in this call.
        items.clear();
        // Stops at index 1, leaving the menu button attached.
        for (int i= getChildCount()-1;i>0;i--) {
            View item=getChildAt(i);
            items.add(item);
            removeViewAt(i);
        }
        isOpen=false;
    };
    /**
     * Runs after every layout. While closed it detaches all items and only adds them to the list
     * when it holds fewer than childCount - 1 entries. This skips items that addMenuItem already
     * recorded and so avoids duplicates.
     */
    private void prepareState(){
        if(!isOpen){
            int childCount = getChildCount();
            for(int i =childCount-1;i>0;i--){
                if(items.size()<(childCount-1)){
                    items.add(getChildAt(i));
                }
                removeViewAt(i);
            }
        }
        
    }
    /**
     * Takes the largest item height, from the detached list when closed or the attached children
     * when open. The button becomes a square of that height if it beats the default, otherwise the
     * default. For example, items 140 px tall at density 2 give 140 instead of 100.
     */
    private void measureMenuByItem(){
        //自行测量
        int mw=0,mh=0;
        if(!isOpen){
            for (int i = 0; i < items.size(); i++) {
                View child = items.get(i);
                int cw=child.getMeasuredWidth();
                int ch=child.getMeasuredHeight();
                if(cw>mw){
                    mw=cw;
                }
                if(ch>mh){
                    mh=ch;
                }
            }
        }else{
            for ( int i= 1;i<getChildCount();i++) {
                View child = getChildAt(i);
                int cw=child.getMeasuredWidth();
                int ch=child.getMeasuredHeight();
                if(cw>mw){
                    mw=cw;
                }
                if(ch>mh){
                    mh=ch;
                }
            }
        }
        //设置按钮的大小
        if(mh>dip2px(defaultWidth)){
            mw=mh;
        }else{
            mw=dip2px(defaultWidth);
        }
        // Changing the layout params only affects the button when children are next measured, not
        // in this pass.
        MarginLayoutParams lp=(MarginLayoutParams) menu.getLayoutParams();
        lp.width=mw;
        lp.height=mw;
        menu.setLayoutParams(lp);
    };
    
    /**
     * Makes XML-inflated children carry MarginLayoutParams, which every measure and layout cast
     * here relies on.
     */
    @Override
      public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return  new MarginLayoutParams(getContext(),attrs);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //父容器给的mode 和大小
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        
        //步骤1
        //测量孩子
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Runs after measureChildren, so it can read the items' fresh measured sizes.
        measureMenuByItem();
        measureDefaultByMenu();
        
        int totalWidth=0,totalHeight=0;
        //计算宽==所有孩子的宽度之和加上item分割线的和
        //在测量所有的孩子
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams p = (MarginLayoutParams) child.getLayoutParams();
            int childWidh=child.getMeasuredWidth()+p.leftMargin+p.rightMargin;
            
            totalWidth=totalWidth+childWidh;
        }
        //取得容器的padding
        totalWidth=totalWidth+getPaddingLeft()+getPaddingRight();
        //计算item之间的分割线
        totalWidth=totalWidth+divider*(getChildCount()-1);
        // Adds an extra 10 dp only when at least one item is attached.
        if(getChildCount()>1){
            totalWidth = totalWidth+dip2px(10);
        }
        
        //计算高==按钮即可
        MarginLayoutParams p = (MarginLayoutParams) getChildAt(0).getLayoutParams();
        // The height follows the button alone, since items sit in one row beside it.
        totalHeight=getChildAt(0).getMeasuredHeight()+p.topMargin+p.bottomMargin+getPaddingTop()+getPaddingBottom();
        
        //根据孩子的情况得到测量后的宽高
        int width=widthSpecMode!=MeasureSpec.EXACTLY?totalWidth:widthSpecSize;
        int height=heightSpecMode!=MeasureSpec.EXACTLY?totalHeight:heightSpecSize;
        setMeasuredDimension(width, height);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams p = (MarginLayoutParams) child.getLayoutParams();
            int cl=getLeftDis(p,i);//距离最右面的左边的距离
            int ct=0+getPaddingTop();//距离顶部的距离
            int cr=getRightDis(p,i);
            
            int cb=child.getMeasuredHeight()+p.topMargin+p.bottomMargin+getPaddingTop();//距离最顶部的距离，==距离最底部的距离
            //考虑gravity
            Point point = considerCenterGravity(i, ct, cb);
            // The Point is used as a pair, with x holding the shifted top and y the shifted
            // bottom.
            ct=point.x;
            cb=point.y;
            child.layout(cl, ct, cr, cb);
        }
        // Called after placing the children, so a closed menu lays out its items once before they
        // are detached.
        prepareState();
    }
    /**
     * Returns the right edge counted from the container's right side. It subtracts, for every
     * child before index, its width, margins and divider. For example, width 400, padding 10, a
     * 100 px button and divider 20 put child 1's right edge at 400 - 120 - 10 = 270.
     */
    private int getRightDis(MarginLayoutParams p, int index) {
        int dis=0;
        if(index!=0){
            for (int i = 0; i < index; i++) {
                View child = getChildAt(i);
                MarginLayoutParams childP =(MarginLayoutParams) child.getLayoutParams();
                dis=dis+childP.leftMargin+childP.rightMargin+child.getMeasuredWidth()+divider;
            }
            int r=getWidth()-dis-p.rightMargin-getPaddingRight();
            return r;
        }else{
            int r=getWidth()-p.rightMargin-getPaddingRight();
            return r;
        }
    }
    /**
     * Mirrors getRightDis but also subtracts the child's own width. With the same numbers and an
     * 80 px item, child 1's left edge is 400 - (120 + 80 + 10) = 190; the button spans 290 to 390.
     */
    private int getLeftDis(MarginLayoutParams p, int index) {
        int aheadDis=0;
        View curr =getChildAt(index);
        if(index!=0){//按钮右旁item距离最右边的距离
            for (int i = 0; i < index; i++) {
                View child = getChildAt(i);
                MarginLayoutParams chil=(MarginLayoutParams) child.getLayoutParams();
                aheadDis=aheadDis+chil.leftMargin+chil.rightMargin+child.getMeasuredWidth()+divider;
            }
            int left = aheadDis+p.rightMargin+curr.getMeasuredWidth()+getPaddingRight();
            return getWidth()-left;
        }else{//按钮的左侧距离最右面的距离
            MarginLayoutParams lp=(MarginLayoutParams) getChildAt(index).getLayoutParams();
            int left = p.rightMargin+lp.leftMargin+getChildAt(index).getMeasuredWidth()+getPaddingRight();
            return getWidth()-left;
        }
    };
    /**
     * Only children attached at call time get a handler, so it should be called while the menu is
     * open. The index reported is the child position, which makes the first item 1.
     */
    public void setOnItemClickListener(OnItemClickListener l){
        this.itemClickListener=l;
        for ( int i= 1;i<getChildCount();i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("---", "---"+index);
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick(index);
                    }
                }
            });
        }
    }
    /**
     * Rounds to the nearest pixel: at density 1.5, 50 dp gives 75.5, truncated to 75.
     */
    private int dip2px(float dpValue) {  
          final float scale = getContext().getResources().getDisplayMetrics().density;  
          return (int) (dpValue * scale + 0.5f);  
    }  
    //对外提供添加item的方法
    public CustomViewGroup addMenuItem(String text){
        // An empty string adds nothing but still requests a layout.
        if(!text.equals("")){
            MarginLayoutParams lp=new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView tv=new TextView(getContext());
            tv.setText(text);
            tv.setTextColor(Color.BLUE);
            tv.setGravity(Gravity.CENTER);
            addView(tv,lp);
            items.add(0,tv);
        }
        requestLayout();
        return this;
    }
    public CustomViewGroup addMenuItem(int imgRes){
        Drawable d = getContext().getResources().getDrawable(imgRes);
        return addMenuItem(d);
    }
    public CustomViewGroup addMenuItem(Drawable img){
        if(img!=null){
            MarginLayoutParams lp=new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView iv=new ImageView(getContext());
            iv.setImageDrawable(img);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(iv,lp);
            items.add(0,iv);
        }
        requestLayout();
        return this;
    }
    public CustomViewGroup addMenuItem(View item){
        if(item!=null){
            MarginLayoutParams lp=new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(item,lp);
            items.add(0,item);
        }
        return this;
    }
    
    /**
     * Centres the child vertically in the space left after padding by shifting top and bottom by
     * half the spare height. When the child fills or exceeds that space, it stays at the top
     * padding.
     */
    private Point considerCenterGravity(int index,int top,int bottom) {
        Point point=null;
        View child=getChildAt(index);
        int tw = child.getMeasuredWidth();
        int th = child.getMeasuredHeight();
        int targetHeight = getHeight()-getPaddingBottom()-getPaddingTop()-th;
        if(targetHeight>0){
            int h=targetHeight/2;
            point=new Point(top+h, bottom+h);
        }else{
            point=new Point(top, bottom);
        }
        return point;
    };
    /**
     * Uses the button's measured width from measureChildren, not the size measureMenuByItem just
     * set. Only TextView items are also raised to that height.
     */
    private void measureDefaultByMenu() {
        int w=menu.getMeasuredWidth();
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if(child.getMeasuredWidth()<w){
                lp.width=w;
            }
            if(child.getMeasuredHeight()<w&&(child instanceof TextView)){
                lp.height=w;
            }
            child.setLayoutParams(lp);
        }
    };
    /**
     * Consumes every touch that reaches the group itself, so touches never pass through to views
     * behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
    public static interface OnItemClickListener{
        void onItemClick(int index);
    }
}
