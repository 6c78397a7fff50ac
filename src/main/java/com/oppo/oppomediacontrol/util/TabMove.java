package com.oppo.oppomediacontrol.util;

import android.util.Log;

/**
 * Lays out a horizontally scrolling tab strip. It picks a tab line width from the screen width and
 * the anchor length, derives the strip's total width, then precomputes a left offset of the strip
 * for each tab and an indicator-line position under each tab. The constructor runs these steps in
 * a fixed order because each step uses the previous result.
 */
public class TabMove {
	private static final String TAG = "TabMove";
	
	private  int TAB_LINE_ANCHOR_LENGTH = 260;
	
	private int tabTotalCount = 0;
	
	private int tabShowCount = 0;
	
	private boolean needShowHalfTab = true;
	
	private int screenWidth = 0;  
	
	private int tabWidth = 0;
	
	private int tabLineWidth = 0;
	
	private int[] tabPosList = null;
	
	private int[] tabLinePosList = null;
	
	/**
	 * constructor
	 * @param anchorLength 锚点尺寸
	 * @param totalCount 总的分类数
	 */
	public TabMove(int screenWidth, int totalCount, int showCount, boolean needShowHalfTab, int anchorLength){
		this.screenWidth = screenWidth;
		this.tabTotalCount = totalCount;
		this.tabShowCount = showCount;
		this.needShowHalfTab = needShowHalfTab;
		this.TAB_LINE_ANCHOR_LENGTH = anchorLength;

		Log.i(TAG, "<TabMove> ("+this.screenWidth+", "
				+this.tabTotalCount + ", " + this.tabShowCount + "," + this.needShowHalfTab + "," + this.TAB_LINE_ANCHOR_LENGTH + ")");
		
		 // The line width must be set first, because initTabWidth multiplies it by the tab count.
		 initTabLineWidth();
		 initTabWidth();
		 
		 Log.i(TAG, "<TabMove> ("+this.tabWidth+", "
					+this.tabLineWidth + ")");
		 
		 /*定位列表建立*/
		 calcTabPosList();
		 /*定位线列表建立*/
		 calcTabLinePosList();
	}
	
	public int getTabLineWidth(){
		 return tabLineWidth;
	 }
	
	public int[] getTabPosList(){
		 return tabPosList;
	 }
	
	public int[] getTabLinePosList(){
		 return tabLinePosList;
	 }

	private void calcTabPosList(){
		tabPosList = new int[tabTotalCount];
		/*操作行列表*/
		tabPosList[0] = 0;
		/*后面的子行按照拉动线的二分之一处挂靠*/
		if(tabTotalCount > 1){
			// Each tab shifts the strip further left, but the strip's right edge never moves left
			// of the screen's edge. Example: screen 1080, 6 tabs, width 240, strip 1440: offsets
			// 0, -120, -360, then clamp at -360.
			tabPosList[1] = tabPosList[0] - (int) (tabLineWidth * 0.5);
			if(tabPosList[1] + tabWidth < screenWidth){
				tabPosList[1] = screenWidth - tabWidth;
			}
			Log.i(TAG, "<calcTabPosList> tabPosList[1] = " + tabPosList[1]);
		 
			for(int i = 2; i < tabTotalCount; i++){
				tabPosList[i] = tabPosList[i-1] - tabLineWidth;
				if(tabPosList[i] + tabWidth < screenWidth){
					tabPosList[i] = screenWidth - tabWidth;
				}
				Log.i(TAG, "<calcTabPosList> tabPosList["+i+"] = " + tabPosList[i]);
			}
		}
		
	}
	
	private void calcTabLinePosList(){
		tabLinePosList = new int[tabTotalCount];
		for(int i = 0; i < tabTotalCount; i++){
			// These two steps reduce to tabPosList[0] + tabLineWidth * i, which is i *
			// tabLineWidth.
			tabLinePosList[i] = tabPosList[i] + tabLineWidth * i;
			tabLinePosList[i] -= (tabPosList[i] - tabPosList[0]);
			if(i > 1){
				Log.i(TAG, "<calcTabLinePosList> tabLinePosList["+i+"] = " + tabLinePosList[i]);
			}
		 }
	}
	
	/**
	 * 计算Tab的总宽度
	 */
	private void initTabWidth(){
		tabWidth = tabTotalCount * tabLineWidth;
	}
	
	/**
	 * 计算TabLine的长度
	 */
	private void initTabLineWidth(){
		 /*若锚点尺寸 * 分类数 <= 屏幕宽，则平分屏幕*/
		if((TAB_LINE_ANCHOR_LENGTH * tabTotalCount) <= screenWidth){
			tabLineWidth = screenWidth / tabTotalCount;
		}
		else{
			/*屏幕宽除以锚点尺寸取整*/
			tabShowCount= screenWidth / TAB_LINE_ANCHOR_LENGTH;
			if(needShowHalfTab){
				tabLineWidth = (int) (screenWidth / (tabShowCount + 0.5));
			}
			else{
				tabLineWidth = screenWidth / tabShowCount;
			}
		}
	}

}
