/*
 * Draws ruled lines behind the text of an edit field, one per text line and at least enough to
 * fill the view's height.
 */
package com.nordenia.wlbbossoffice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class NoteEditText extends EditText {
	private int mLineHeight;
	private Paint mPaint;
	private float mTextSize;
	private int mLineColor=Color.parseColor("#E1E5EC");
	
    public NoteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

   /**
    * Line height and text size are read once here, so later changes to text size do not respace
    * the lines.
    */
   protected void  init(){
	   mLineHeight=getLineHeight();
	   mPaint=getPaint();
	   mTextSize=getTextSize();
	   
    }
    @Override
    protected void onDraw(Canvas canvas) {
    	mPaint.setColor(mLineColor);
        int topPadding = getPaddingTop();
        setGravity(Gravity.TOP|Gravity.LEFT );
        int height=(int)(topPadding + mTextSize);
        // Takes the larger of the lines that fit and the lines of text: a view 400 px high at 40
        // px per line gives 10, but 12 text lines give 12.
        int count=(getMeasuredHeight()/mLineHeight>getLineCount()?getMeasuredHeight()/mLineHeight:getLineCount());
        int leftPadding=getPaddingLeft();
        for(int i=0;i<count;i++){
        	canvas.drawLine(leftPadding, height+10, getMeasuredWidth()-getPaddingRight() , height+10, mPaint);
        	height+=mLineHeight;
        }
        canvas.translate(0,0);
        super.onDraw(canvas);
    }

    public void setLineColor(int color){
    	mLineColor=color;
    	invalidate();
    }
    public void setLineColorId(int colorId){
    	mLineColor=getResources().getColor(colorId);
    	invalidate();
    }
}
