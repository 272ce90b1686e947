/*
 * Shows a solid rounded rectangle in a flag color over the whole view. The color comes from the
 * flagColor attribute when the view is inflated with attributes, defaulting to opaque white, or
 * from setFlagColor; the one-argument constructor keeps init's black. Because the rectangle is
 * drawn after super.onDraw, it covers any image the ImageView draws.
 */
package com.nordenia.wlbbossoffice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nordenia.wlbbossoffice.R;

public class PieChartFlagImageView extends ImageView{
	private Paint mPaint;
	private RectF rectF;
	private int mDefaultColor;
	public PieChartFlagImageView(Context context) {
		super(context);
		init();
	}
	
	public PieChartFlagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		
		TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.flagColor);
		mDefaultColor=typedArray.getColor(R.styleable.flagColor_flagcolor, 0xFFFFFFFF);
		typedArray.recycle();
		mPaint.setColor(mDefaultColor);
		toColorString(mDefaultColor);
	}
	
	public PieChartFlagImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		
		TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.flagColor);
		mDefaultColor=typedArray.getColor(R.styleable.flagColor_flagcolor, 0xFFFFFFFF);
		typedArray.recycle();
		mPaint.setColor(mDefaultColor);
		toColorString(mDefaultColor);
	}
	
	private void toColorString(int color){
		Color.red(color);
		Color.green(color);
		Color.blue(color);
	}
	protected void init(){
		mPaint=new Paint();
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.BLACK);
		
		rectF = new RectF();
		rectF.left=0;
		rectF.top=0;
	}
	
	/**
	 * Takes effect on the next draw; it does not call invalidate itself.
	 */
	public void setFlagColor(int color){
		mPaint.setColor(color);
	}
	
	public void setQuadrant(boolean isFirst,boolean isSecond,boolean isThird,boolean isFourth){
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Left and top stay 0 from init; right and bottom follow the measured size on every draw,
		// with 5 px corner radii.
		rectF.right=getMeasuredWidth();
		rectF.bottom=getMeasuredHeight();
		canvas.drawRoundRect(rectF, 5f, 5f, mPaint);
	}
}
