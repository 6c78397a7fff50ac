/*
 * Builds a grid of remote-control buttons from which the user picks one key to assign to a
 * customizable slot. onCreateView derives a scale rate from the screen width. updateRemoteViews
 * then clears the layout, and createButton walks the image tables row by row, placing each button
 * and its label at positions from getMargin. getMargin keeps a running left/top cursor in a
 * 992-unit-wide design space. Clicking a button enlarges and highlights it while restoring the
 * previous choice, and the toolbar's OK maps the chosen tag through dealwithTag into
 * RemoteTouchEditFragment.customTags before popping the stack.
 */
package com.oppo.oppomediacontrol.view.remote;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.view.BaseFragment;

public class RemoteButtonChooseFragment extends BaseFragment {
//createButton function is used for button creating.
//initButton: mLeft mTop width height are used for button-box setting (layoutparams, margin left and margin top)
//@param resId image res id during normal state
	
	private static final String TAG = "RemoteBtnChooseFragment";

	/**
	 * Root inflated view; every later lookup of the remote layout goes through it, so it must be
	 * set before updateRemoteViews runs.
	 */
	private View myview;
	/**
	 * Tag (row*10+column) of the highlighted button, or -1 when none is chosen; -1 passes through
	 * dealwithTag unchanged and so stores nothing on OK.
	 */
	private int lastSelectedTag = -1;
	private Button lastSelectedBotton = null;
	/**
	 * Pixel margins the selected button had before it was enlarged, used to put it back when
	 * another button or the same one is clicked.
	 */
	private int lastSelectLeftMargin = 0;
	private int lastSelectTopMargin = 0;
	/**
	 * Vertical cursor in design units shared by getMargin across calls; updateRemoteViews sets it
	 * to 110 before each build, so this initial 100 is never what a layout starts from.
	 */
	private int marginTop = 100;
	/**
	 * Horizontal cursor in design units, advanced per button by getMargin and reset to 0 after
	 * each row's column 3.
	 */
	private int marginLeft = 0;
	private final int rowMargin = 80; 
	/**
	 * Pixels per design unit; a 720 px wide phone gives 720/1080 = 0.667, so a 200-unit button
	 * becomes 133 px.
	 */
	private float rate;
	
	/**
	 * Width of the design space (992 units) that getMargin spreads buttons across before scaling
	 * by rate; deviceHeight is only logged.
	 */
	private int deviceWidth = 692 + 300;
	private int deviceHeight = 3898;
	/**
	 * Cached on the first tag-153 click and overwritten on every dealwithTag call.
	 */
	private String playerType = null;
	
	public void onCreate(Bundle savedInstanceState){

	    Log.d(TAG, "onCreate");
	    super.onCreate(savedInstanceState);
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		myview = inflater.inflate(R.layout.remote_classic_fragment, container, false);
		RemoteKeyHelper.initResource();
		
		WindowManager wm = this.getActivity().getWindowManager();  
        DisplayMetrics outMetrics1 = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics1);
        int width,height;
        if (ApplicationManager.getInstance().isTablet()) {
            // On tablets only 0.618 of the screen size feeds the scale, so the remote is drawn
            // smaller than full width.
            width = (int) (outMetrics1.widthPixels * 0.618);
            height = (int) (outMetrics1.heightPixels * 0.618);
        } else {
            width = outMetrics1.widthPixels;
            height = outMetrics1.heightPixels;
        }
        // Example: a 1080 px wide phone gives rate 1.0, a remote layout 992 px wide, and 44 px
        // left and top margins.
        rate = (float)width/1080;
        Log.i(TAG,"rate = " + rate + " deviceWidth = " + deviceWidth + " deviceHeight = " + deviceHeight);
        RelativeLayout remotelayout = (RelativeLayout)myview.findViewById(R.id.remote_layout);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)(deviceWidth * rate), RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins((int)(44 * rate), (int)(44 * rate), 0, 0);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        remotelayout.setLayoutParams(param);
        remotelayout.setPadding(0, 0, 0, 200);
        // onThemeUpdate calls the same method to rebuild the buttons with the other colour set.
        updateRemoteViews();
		
		return myview;
	}
	public void onViewCreated(View view, Bundle savedInstanceState){
	    super.onViewCreated(view, savedInstanceState);
	}
	public void onResume(){
	    super.onResume();
	}
    public void createButton(final int[][] imgId, final int[][] imgIdprs, int[][][] btnsize,int rootLayoutID) {
        final int[][][] buttonSize = btnsize;
		Log.i(TAG,"lenght = " + buttonSize.length);		
		// Each row is walked over exactly four columns so getMargin sees every cell, including
		// column 3, which ends the row.
		for( int i = 0 ; i < buttonSize.length ; i++ ){			
			for( int j = 0 ; j < 4; j++) {			
    			// A negative image id marks an empty cell; getMargin is still called because it
    			// advances the shared cursor, and skipping it would shift every following button.
    			if( imgId[i][j] < 0 ) {
    				getMargin(i,j,buttonSize);
    				continue;
    			}			
    			Button btn = new Button(getActivity());
    			RelativeLayout rootView = (RelativeLayout)myview.findViewById(rootLayoutID);
    			rootView.addView(btn);
                Log.i(TAG,"row = " + i + " column = " + j);
                int[] margin = getMargin(i,j,buttonSize);
                Log.i(TAG, "the margin get is left = " + margin[0] + " top = " + margin[1] );
                initButton(btn,(int)(rate * margin[0]),(int)(rate * margin[1]),(int)(rate * buttonSize[i][j][0]),(int)(rate * buttonSize[i][j][1]),imgId[i][j],imgIdprs[i][j]);
                // The tag encodes position as row*10+column, e.g. row 15 column 3 gives 153; the
                // click code decodes it with /10 and %10, which holds because columns stay below
                // 10.
                btn.setTag(i * 10 + j); 
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG,"the clicked button TAG is  " + v.getTag());
                        int tag = (int)v.getTag();
                        // These tags cannot be selected; clicks on them neither change nor clear
                        // the current selection.
                        if (tag == 10
                                || tag == 11
                                || tag == 71
                                || tag == 80
                                || tag == 81
                                || tag == 82
                                || tag == 91 
                                || tag == 43
                                || tag == 53) {
                            return;
                        }
                        // Tag 153 is selectable only on UDP-203 or UDP-205 players, matching
                        // dealwithTag, where only those models map 153 to a non-negative key.
                        if (tag == 153) {
                            if (playerType == null) {
                                playerType = PlayerManager.getmConnecttedPlayer().getType();
                            }
                            if (playerType.compareTo("UDP-203") != 0
                                    && playerType.compareTo("UDP-205") != 0) {
                                return;
                            }
                        }
                        // The previous selection is put back at its saved margins, normal size and
                        // normal image first, so at most one button is enlarged at a time.
                        if (lastSelectedBotton != null) {
                            int row = (int)lastSelectedBotton.getTag() /10;
                            int column = (int)lastSelectedBotton.getTag() %10;
                            initButton(lastSelectedBotton,lastSelectLeftMargin,lastSelectTopMargin,
                                      (int)(rate * RemoteKeyHelper.imageSize[row][column][0]),
                                      (int)(rate * RemoteKeyHelper.imageSize[row][column][1]),imgId[row][column],imgId[row][column]);
                            lastSelectedBotton.setBackgroundResource(imgId[row][column]);
                        }
                        // Clicking the highlighted button again clears the selection; it was
                        // already shrunk back above.
                        if((int)v.getTag() == lastSelectedTag) {
                            lastSelectedTag = -1;
                            lastSelectedBotton = null;
                            lastSelectLeftMargin = 0;
                            lastSelectTopMargin = 0;
                            return;
                        }
                        lastSelectedTag = (int)v.getTag();
                        lastSelectedBotton = (Button)v;
                        int row = (int)v.getTag() /10;
        			    int column = (int)v.getTag() %10;
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)v.getLayoutParams();        
                        int leftMargin = lp.leftMargin;        
                        int topMargin = lp.topMargin;
                        lastSelectLeftMargin = lp.leftMargin;
                        lastSelectTopMargin = lp.topMargin;
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        int width = v.getWidth(); 
                        int height = v.getHeight();
                        // Grows the button by 10% around its centre: for a 200 px wide button the
                        // left margin moves back by 200/10/2 = 10 and the width becomes 220.
                        leftMargin = leftMargin - (width/10)/2;
                        topMargin = topMargin - (height/10)/2;
                        initButton((Button)v,leftMargin,topMargin,
                                 (int)(width*1.1),(int)(height*1.1),imgId[row][column],imgId[row][column]);
                        v.setBackgroundResource(imgIdprs[row][column]);
                        Log.i(TAG, "X:Y is " + leftMargin + " : " + topMargin);
                    }
                });		
    			// Row 4 column 3 gets an extra PAGE button directly under it, as wide as that key
    			// and 116 units tall, with no click listener.
    			if( i == 4 && j == 3 ){
    				Button bt = new Button(getActivity());
                    RelativeLayout rtv = (RelativeLayout)myview.findViewById(rootLayoutID);
                    rtv.addView(bt);	
    				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)(rate * buttonSize[i][j][0]), (int)(rate * 116));
                    param.setMargins((int)(rate * margin[0]), (int)(rate * margin[1]) + (int)(rate * buttonSize[i][j][1]), 0, 0);
                    bt.setLayoutParams(param);
                    bt.setPadding(0,0,0,0);
                    bt.setBackgroundResource(R.drawable.btn_page_middle);
                    bt.setText(R.string.PAGE);
                    bt.setTextColor(getResources().getColor(R.color.grey));
    			}		
                // Each placed button gets a label from RemoteKeyHelper.buttonText, positioned by
                // initTextView relative to the button's scaled box.
                TextView tv = new TextView(getActivity());
                RelativeLayout rootView1 = (RelativeLayout)myview.findViewById(rootLayoutID);
                rootView1.addView(tv);
                initTextView(tv,RemoteKeyHelper.buttonText[i][j],i,j,(int)(rate * margin[0]),(int)(rate * margin[1]),(int)(rate * buttonSize[i][j][0]),(int)(rate * buttonSize[i][j][1]));			
			}
		}
	}
    // Maps the selected button tag to the key code for the connected player model
    private int dealwithTag(int seltag) {
        // Tag 2 becomes 170 on every model; 133, 143 and 153 depend on the connected player's
        // type, and any other tag, or an unlisted model, keeps its value. For 153, every listed
        // model except UDP-203/205 gives -1, which the OK handler skips.
        int selectedTag = seltag;
        playerType = PlayerManager.getmConnecttedPlayer().getType();
        if (selectedTag == 2) {
            selectedTag = 170;
        } else if (selectedTag == 133) {
            if (playerType.compareTo("BDT-101") == 0)
                selectedTag = 161;
            else if (playerType.compareTo("BDP-103") == 0
                  || playerType.compareTo("BDP-105") == 0)
                selectedTag = 160;
            else if (playerType.compareTo("BDP-103D") == 0
                     || playerType.compareTo("BDP-105D") == 0)
                selectedTag = 161;
            else if (playerType.compareTo("UDP-203") == 0
                     || playerType.compareTo("UDP-205") == 0)
                selectedTag = 161;
        } else if (selectedTag == 143) {
            if (playerType.compareTo("BDT-101") == 0)
                selectedTag = 162;
            else if (playerType.compareTo("BDP-103") == 0
                     || playerType.compareTo("BDP-105") == 0)
                selectedTag = 161;
            else if (playerType.compareTo("BDP-103D") == 0
                     || playerType.compareTo("BDP-105D") == 0)
                selectedTag = 162;
            else if (playerType.compareTo("UDP-203") == 0
                     || playerType.compareTo("UDP-205") == 0)
                selectedTag = 162;
        } else if (selectedTag == 153) {
            if (playerType.compareTo("BDT-101") == 0)
                selectedTag = -1;
            else if (playerType.compareTo("BDP-103") == 0
                     || playerType.compareTo("BDP-105") == 0)
                selectedTag = -1;
            else if (playerType.compareTo("BDP-103D") == 0
                     || playerType.compareTo("BDP-105D") == 0)
                selectedTag = -1;
            else if (playerType.compareTo("UDP-203") == 0
                     || playerType.compareTo("UDP-205") == 0)
                selectedTag = 163;
        }
        
        return selectedTag;
    }
	/**
	 * Replaces the button's layout params, so margins count from the RelativeLayout's top-left
	 * corner and any earlier size is discarded.
	 */
	public Button initButton(Button btn, int mLeft, int mTop, int width, int height, int resId, int resIdprs) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
		Log.i(TAG,"in initButton mLeft = " + mLeft + " mTop = " + mTop);
		param.setMargins(mLeft, mTop, 0, 0);
		btn.setLayoutParams(param);
		btn.setBackgroundResource(resId);		
		return  btn;
	}
	public void initTextView(TextView tv, int res_id,int row,int column, int mLeft, int mTop, int width, int height) {
	     
	    // A resource id of zero or below leaves the label empty.
	    if (res_id > 0)
	        tv.setText(res_id);
	    else
	        tv.setText("");
	    tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
	    // Label width is a quarter of deviceWidth and is not scaled by rate; subtracting
	    // deviceWidth/8 centres it over the button's midpoint.
	    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(deviceWidth/4,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    // Rows 7 and 15 put the label 5 px under the button, row 8 inside it 30 px above centre,
	    // and every other row 60*rate above the button.
	    if (row == 7) {	    	
	        rl.setMargins(mLeft + width/2 - deviceWidth/8, mTop  + height + 5, 0, 0);        
	    }
	    else if(row == 8) {   
	        rl.setMargins(mLeft + width/2 - deviceWidth/8, mTop + height/2 - 30, 0, 0);
	    }
	    else if (row == 15){
	    	if(column == 0){
	    		// Column 0 of row 15 gets a label 80*rate wider, and the 40*rate left shift keeps
	    		// it centred on the same point.
	    		rl.width = deviceWidth/4 + (int)(80 * rate);
	    		mLeft = mLeft - (int)(40 * rate);
	    	}
	        rl.setMargins(width/2 + mLeft - deviceWidth/8, mTop + height + 5, 0, 0);        
	        
	    }
	    else { 	   
	        rl.setMargins(mLeft + width/2 - deviceWidth/8, mTop - (int)(60 * rate), 0, 0);  
	    }
	    tv.setLayoutParams(rl);
	    TypedValue typedValue = new TypedValue();
	    // The colour comes from the current theme's text_normal attribute, so a rebuild after a
	    // theme change picks up the new colour.
	    this.getActivity().getTheme().resolveAttribute( R.attr.text_normal, typedValue, true);
	    tv.setTextColor(typedValue.data);
	}
	/**
	 * Returns a cell's top-left in design units and moves the shared cursor as a side effect. It
	 * must be called once per cell in row order, starting from a reset marginTop, or later
	 * positions drift.
	 */
	public int[] getMargin(int row, int column, int[][][] btnSize){
 		int[] margin = new int[2];
 		int dt = 15; 	
 		int dt1 = 80;
 		
 		// Rows 7 to 9 form a block with fixed offsets that ignores marginLeft; only row 9 column 2
 		// moves marginTop past the block.
 		if(row == 7){ 			
 			if(column == 0) {  				
 				// The gap spreads the width left by four buttons over five spaces; column 2
 				// mirrors column 0 from the right. With 200-unit buttons: gap 38, column 0 at 38,
 				// column 2 at 992-38-200 = 754.
 				margin[0] = (deviceWidth - btnSize[row][column][0]*4)/5;
 				margin[1] = marginTop;
 			} 		
 			if (column == 1) {  				
 				// Centres a 372-unit element: (992-372)/2 = 310.
 				margin[0] = (deviceWidth - 372)/2;
 				margin[1] = marginTop + dt1;
 			}  				
 			if (column == 2){  				
 				margin[0] = deviceWidth - (deviceWidth - btnSize[row][column][0]*4)/5 - btnSize[row][column][0];
 				margin[1] = marginTop; 				
 			}
 		}else if (row == 8){ 			
 			if(column == 0){ 				
 				margin[0] = (deviceWidth - btnSize[row][column][0]*2 - 30 - btnSize[row][1][0])/2;
 				margin[1] = marginTop + dt + dt1 + 146 + 143 - 186; 				
 			}			
 			if(column == 1) {  				
 				margin[0] = (deviceWidth - btnSize[row][column][0])/2;
 				margin[1] = marginTop  + dt + dt1 + 146; 				
 			}  				
 			if(column == 2) {  				
 				margin[0] = deviceWidth - (deviceWidth - btnSize[row][column][0]*2 - 30 - btnSize[row][1][0])/2 - 146 ; 				
 				margin[1] = marginTop +dt +dt1 +146 +143 -186; 				
 			}		
 		}else if(row == 9) {  			
			if(column == 0) {  				
				margin[0] = (deviceWidth - btnSize[row][column][0]*4)/5;
				margin[1] = marginTop + dt1 +146 +30+286 +146 - dt1; 				
			} 		
			if (column == 1) {  				
				margin[0] = (deviceWidth - 372)/2;
				margin[1] = marginTop + dt1 + 146 + 30 +286;
			}  				
			if(column == 2) {  				
				margin[0] = deviceWidth - (deviceWidth - btnSize[row][column][0]*4)/5 - btnSize[row][column][0];
				margin[1] =marginTop + dt1 + 146 + 30 +286 + 146 - dt1; 
				// Advances marginTop by 146+15+286+15+146 = 608 units, plus this button's height
				// and 80, so the rows after 9 start below the block.
				marginTop = marginTop + dt1 +146 +dt+286+dt+146-dt1+btnSize[row][column][1] +80 ; 				
			}			
		} 
 		else {   			
 			int dtMarginLeft;
			// The free width is split into equal gaps: row 1 holds two buttons, row 11 three, the
			// rest four. With four 200-unit buttons, (992-800)/5 = 38, so columns start at 38,
			// 276, 514 and 752.
			if (row == 1){
				dtMarginLeft = (deviceWidth  - btnSize[row][column][0]*2)/3;
			}
			else if (row ==11){
				dtMarginLeft = (deviceWidth  - btnSize[row][column][0]*3)/4;
			}
			else {
				dtMarginLeft = (deviceWidth - btnSize[row][column][0]*4)/5;
			}
			marginLeft += dtMarginLeft; 			
			margin[0] = marginLeft;
			margin[1] = marginTop;
			// Row 5 column 3 sits 18 units lower than the rest of its row.
			if(row == 5 && column == 3) {
				margin[1] = marginTop + 18;
			}			
			marginLeft += btnSize[row][column][0]; 			 
	
			// Column 3 ends every row, even rows with fewer buttons, because createButton calls
			// getMargin for empty cells too; the next row starts 80 units below this row's column
			// 0 height.
			if(column == 3) {
				marginLeft = 0;
				marginTop = marginTop + rowMargin + btnSize[row][0][1];
			} 		
		} 		
		return margin; 		
	}	
    @Override
    public void initToolBar(){
    	Log.i(TAG,"<initToolBar>");
    	this.setToolbarTitle(R.string.remote_edit_select_button);
    	this.getBaseActivity().getImgLeft().setVisibility(View.GONE);
    	this.getBaseActivity().getSpinner().setVisibility(View.GONE);
    	    	
    	this.getBaseActivity().getTxtLeft().setVisibility(View.VISIBLE);
    	this.getBaseActivity().getTxtLeft().setText(R.string.remote_cancel);
    	// Cancel leaves without storing anything.
    	this.getBaseActivity().getTxtLeft().setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View view) {
    			getBaseActivity().popStackItem();
    		}
    	});
    	this.getBaseActivity().getTxtRight().setVisibility(View.VISIBLE);
    	this.getBaseActivity().getTxtRight().setText(R.string.remote_ok);
    	this.getBaseActivity().getTxtRight().setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View view) {
    		    // Only a non-negative mapped key is stored; with no selection (-1) or a 153 mapped
    		    // to -1, the slot keeps its value, and the stack is popped either way.
    		    int tag = dealwithTag(lastSelectedTag);
    		    if (tag >= 0) {
    		        RemoteTouchEditFragment.customTags[RemoteTouchEditFragment.editBtnIndex] = tag;
    		    }
    			getBaseActivity().popStackItem();
    		}
    	});
    	this.getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
    	this.getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
    }

	/**
	 * Rebuilding for the new theme discards the current selection.
	 */
	public void onThemeUpdate() {
	    Log.i(TAG,"onThemeUpdate");
		updateRemoteViews();
		super.onThemeUpdate();
	}
	
	private void updateRemoteViews() {
	    RelativeLayout rootView = (RelativeLayout)myview.findViewById(R.id.remote_layout);
        // Every button and label is dropped, so the selection fields are reset with them;
        // marginTop goes back to 110 because getMargin left it at the bottom of the previous
        // build.
        rootView.removeAllViews();
        lastSelectedTag = -1;
        lastSelectedBotton = null;
        lastSelectLeftMargin = 0;
        lastSelectTopMargin = 0;
        marginTop = 110;
        if (DataManager.isNightMode)
            createButton(RemoteKeyHelper.imageIdBlack, RemoteKeyHelper.imageIdprsBlack,RemoteKeyHelper.imageSize,R.id.remote_layout);
        else
            createButton(RemoteKeyHelper.imageId, RemoteKeyHelper.imageIdprs,RemoteKeyHelper.imageSize,R.id.remote_layout);
	}
	

}
