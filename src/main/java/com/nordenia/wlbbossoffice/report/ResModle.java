/*
 * Holds the display values for one menu entry, each paired with a replacement value, so the entry
 * can switch its look by swapping the pairs. The exchange methods swap current and replacement in
 * place, and exchangeState flips a flag. The flag is not tied to the swaps, so callers such as
 * MenuAdapter call both together to keep it meaningful.
 */
package com.nordenia.wlbbossoffice.report;

public class ResModle {
	private int id;
	private String mStr;
	private String mReplaceStr;
	
	/**
	 * Defaults to 0. Constructors without icons leave both icon ids at 0, so swapping icons
	 * changes nothing visible.
	 */
	private int mIconId = 0;
	private int mReplaceIconId;

	private int mBackgroundId;
	private int mReplaceBackgroundID;
	
	private int mColor;
	private int mReplaceColor;
	
	/**
	 * False means the current values are the originals, as long as every swap is matched by a
	 * flip.
	 */
	private boolean mExchangeState = false;
	
	public ResModle(){
		
	}
	
	public ResModle(int id, int backgroundID, int replaceBackgroundID){
		this.id = id;
		this.mBackgroundId = backgroundID;
		this.mReplaceBackgroundID = replaceBackgroundID;
	}
	
	public ResModle(int id, String str, int backgroundID, int replaceBackgroundID, int color, int replaceColor){
		this.id = id;
		this.mStr = str;
		this.mBackgroundId = backgroundID;
		this.mReplaceBackgroundID = replaceBackgroundID;
		this.mColor = color;
		this.mReplaceColor = replaceColor;
	}
	
	public ResModle(int id, String str, int iconID, int replaceIconID, int backgroundID, int replaceBackgroundID, int color, int replaceColor){
		this.id = id;
		this.mStr = str;
		this.mIconId = iconID;
		this.mReplaceIconId = replaceIconID;
		this.mBackgroundId = backgroundID;
		this.mReplaceBackgroundID = replaceBackgroundID;
		this.mColor = color;
		this.mReplaceColor = replaceColor;
	}

	public void setId(int id){
		this.id = id;
	}
	
	public void setStr(String str){
		this.mStr = str;
	}
	
	public void setReplaceStr(String str){
		this.mReplaceStr = str;
	}
	
	public void setIconId(int iconID){
		this.mIconId = iconID;
	}
	
	public void setReplaceIconId(int replaceIconID){
		this.mReplaceIconId = replaceIconID;
	}
	
	public void setBackgroundId(int backgroundID){
		this.mBackgroundId = backgroundID;
	}
	
	public void setReplaceBackgroundId(int replaceBackgroundID){
		this.mReplaceBackgroundID = replaceBackgroundID;
	}
	
	public void setColor(int color){
		this.mColor = color;
	}
	
	public int getId(){
		return id;
	}
	
	public String getStr(){
		return mStr;
	}
	
	public int getIconID(){
		return mIconId;
	}
	
	public int getReplaceIconID(){
		return mReplaceIconId;
	}
	
	public int getBackgroundID(){
		return mBackgroundId;
	}
	
	public int getReplaceBackgroundID(){
		return mReplaceBackgroundID;
	}
	
	public int getColor(){
		return mColor;
	}
	
	public int getReplaceColor(){
		return mReplaceColor;
	}
	
	public String getReplaceStr(){
		return mReplaceStr;
	}
	
	/**
	 * Swaps background, icon and color but not the text; applying it twice restores the original
	 * values.
	 */
	public void exchangeBIC(){
		exchangeBackground();
		exchangeIcon();
		exchangeColor();
	}
	
	public void exchangeBC(){
		exchangeBackground();
		exchangeColor();
	}
	
	/**
	 * The replacement text is set only through setReplaceStr, so swapping before that leaves mStr
	 * null.
	 */
	public void exchangeStr(){
		String tempStr = mReplaceStr;
		mReplaceStr = mStr;
		mStr = tempStr;
	}
	
	public void exchangeIcon(){
		int tempIconId = mReplaceIconId;
		mReplaceIconId = mIconId;
		mIconId = tempIconId;
	}
	
	public void exchangeBackground(){
		int tempBackgroundId = mReplaceBackgroundID;
		mReplaceBackgroundID = mBackgroundId;
		mBackgroundId = tempBackgroundId;
	}
	
	public void exchangeColor(){
		int tempColor = mReplaceColor;
		mReplaceColor = mColor;
		mColor = tempColor;
	}
	
	public void exchangeState(){
		mExchangeState = !mExchangeState;
	}
	
	public boolean getExechangeState(){
		return mExchangeState;
	}
}
