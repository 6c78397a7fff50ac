/*
 * Builds a classic remote keypad in code, creating each button and its label inside a
 * RelativeLayout and scaling a fixed design layout to the screen width. updateRemoteViews clears
 * the layout, resets the vertical cursor and calls createButton with the day or night image tables
 * from RemoteKeyHelper. createButton walks a grid of rows with four columns, asks getMargin for
 * each cell's design position, then places the button with initButton and its label with
 * initTextView. Taps send the cell's code from RemoteKeyHelper.buttonCode through
 * HttpClientRequest; some cells repeat their key while held, and some send an extra code on a long
 * press. getMargin changes marginTop and marginLeft as it goes, so cells must be visited once
 * each, in row-major order, with marginTop reset before every rebuild.
 */
package com.oppo.oppomediacontrol.view.remote;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.widget.colorUI.ColorTextView;

import java.util.Timer;
import java.util.TimerTask;

public class RemoteClassicFragment extends BaseFragment {
    private static final String TAG = "RemoteClassicFragment";
    private View myview;
    /**
     * Vertical cursor in design units, moved forward by getMargin as rows are laid out;
     * updateRemoteViews sets it back to 110 before each rebuild.
     */
    private int marginTop = 110;
    /**
     * Horizontal cursor within a regular row, in design units; getMargin sets it back to 0 after
     * column 3.
     */
    private int marginLeft = 0;
    private final int rowMargin = 80;

    /**
     * Keypad width in design units; every design value is multiplied by rate to get pixels.
     */
    private int deviceWidth = 992;
    private int deviceHeight = 3898;
    /**
     * Pixels per design unit, set in onCreateView as usable width / 1080. A 1080 px phone gives
     * 1.0; a 1600 px tablet uses 988 px (1600 × 0.618), which gives about 0.915.
     */
    private float rate;
    private String response = null;
    /**
     * The one repeat task and timer shared by all hold-to-repeat buttons, so only one key repeats
     * at a time.
     */
    private MyTimerTask task = null;
    private Timer remotetimer = null;
    private String playerType = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        myview = inflater.inflate(R.layout.remote_classic_fragment, container, false);
        int dw = 0;
        int dh = 0;
        // Runs before the layout is built from RemoteKeyHelper's arrays in updateRemoteViews.
        RemoteKeyHelper.initResource();
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Tablets lay the keypad out on 61.8% of the screen size instead of the full width.
        if (ApplicationManager.getInstance().isTablet()){
            dw = (int) (outMetrics.widthPixels * 0.618);
            dh = (int) (outMetrics.heightPixels * 0.618);

        } else {
            dw = outMetrics.widthPixels;
            dh = outMetrics.heightPixels;
        }
        rate = dw / 1080f;
        Log.i(TAG, "rate = " + rate + " deviceWidth = " + deviceWidth + " deviceHeight = " + deviceHeight);

        RelativeLayout remotelayout = (RelativeLayout)myview.findViewById(R.id.remote_layout);
        // At rate 1.0 the keypad is 992 px wide with a 44 px top and left margin, and it is
        // centred horizontally.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int)(deviceWidth * rate),
                                                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.setMargins((int)(44*rate), (int)(44*rate), 0, 0);
        rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        remotelayout.setLayoutParams(rp);
        remotelayout.setPadding(0,0,0, 200);

        updateRemoteViews();

        return myview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    /**
     * btn holds the normal image ids, imgId the pressed ones, and btnsize the [row][column][width,
     * height] in design units. It walks btnsize.length rows and always four columns, so every row
     * of all three arrays needs at least four entries.
     */
    public void createButton(int[][] btn, int[][] imgId, int[][][] btnsize, int ly){
        Log.i(TAG, "lenght = "+btnsize.length);
        RelativeLayout rtv = (RelativeLayout)myview.findViewById(ly);
        for (int i = 0; i < btnsize.length; i++){
            for (int j = 0; j < 4; j++){
                // A negative image id marks an empty cell. getMargin is still called so the
                // cursors advance as they would for a real button; skipping it would shift the
                // rest of the row and the row step at column 3.
                if (btn[i][j] < 0){
                    getMargin(i, j, btnsize);
                    continue;
                }
                Button bt = new Button(getActivity());
                bt.setId(View.generateViewId());
                rtv.addView(bt);
                Log.i(TAG, "row = "+i + " column = "+ j);
                // getMargin must be called once per cell, because a second call would move the
                // cursors again.
                int [] margin = this.getMargin(i, j, btnsize);
                this.initButton(bt,(int)(rate * margin[0]),(int)(rate * margin[1]),
                                      (int)(rate * btnsize[i][j][0]), (int)(rate * btnsize[i][j][1]),
                                       btn[i][j], imgId[i][j]);
                // tag encodes the button position as row * 10 + column
                bt.setTag(i * 10 + j);

                // These cells repeat their key while held, through LongTouchlistener, instead of
                // sending once on click.
                if ( (i == 2 && j == 1) || (i == 2 && j == 2) || (i == 7 && j == 1) || (i == 9 && j == 1) || (i == 8 && j == 0) ||
                        (i == 8 && j == 2)){
                    bt.setOnTouchListener(new LongTouchlistener());
                }else{
                    bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG, "the clicked button TAG is  " + v.getTag());
                            // Decodes the row * 10 + column tag. For example, tag 93 gives row 9
                            // and column 3.
                            int row = (int)(v.getTag()) / 10;
                            int column = (int)(v.getTag()) % 10;

                            HttpClientRequest.OHttpClientRequestSendremotekey(response, RemoteKeyHelper.buttonCode[row][column]);
                            Log.i(TAG, "Send CODE is " + RemoteKeyHelper.buttonCode[row][column]);

                        }

                    });
                }

                // The long-press listeners below send a fixed code. Returning true consumes the
                // long press, so the normal click code is not sent as well.
                if (i == 13 && j == 1){
                    bt.setLongClickable(true);
                    bt.setOnLongClickListener(new View.OnLongClickListener(){
                        @Override
                        public boolean onLongClick(View v) {
                            HttpClientRequest.OHttpClientRequestSendremotekey(response, "SUH");
                            return true;
                        }
                    });
                }

                if (i == 14 && j == 0){
                    bt.setLongClickable(true);
                    bt.setOnLongClickListener(new View.OnLongClickListener(){
                        @Override
                        public boolean onLongClick(View v) {
                            HttpClientRequest.OHttpClientRequestSendremotekey(response, "SEH");
                            return true;
                        }
                    });
                }
                if (i == 13 && j == 0){

                    bt.setLongClickable(true);
                    bt.setOnLongClickListener(new View.OnLongClickListener(){
                        @Override
                        public boolean onLongClick(View v) {
                            HttpClientRequest.OHttpClientRequestSendremotekey(response, "AVS");
                            return true;
                        }
                    });
                }

                if (i == 6 && j == 3){
                    bt.setLongClickable(true);
                    bt.setOnLongClickListener(new View.OnLongClickListener(){
                        @Override
                        public boolean onLongClick(View v) {
                            HttpClientRequest.OHttpClientRequestSendremotekey(response, "INH");
                            return true;
                        }
                    });
                }

                // Cell (4,3) gets an extra PAGE button, 116 design units tall and as wide as the
                // cell, placed directly under the cell's button.
                if (i == 4 && j == 3){
                    Button b = new Button(getActivity());
                    RelativeLayout r = (RelativeLayout) myview.findViewById(ly);
                    r.addView(b);
                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int)(rate * btnsize[i][j][0]), (int)(rate * 116));
                    rp.setMargins((int)(rate * margin[0]), (int)(rate * margin[1])+(int)(rate * btnsize[i][j][1]), 0, 0);
                    b.setLayoutParams(rp);
                    b.setPadding(0, 0, 0, 0);
                    b.setBackgroundResource(R.drawable.btn_page_middle);
                    b.setText(R.string.PAGE);
                    TypedValue typedValue = new TypedValue();
                    getActivity().getTheme().resolveAttribute(R.attr.text_normal, typedValue, true);
                    b.setTextColor(typedValue.data);
                }

                // Every non-empty cell gets a label from RemoteKeyHelper.buttonText, placed
                // relative to its button.
                ColorTextView t = new ColorTextView(getActivity());
                rtv.addView(t);
                this.initTextView(t, RemoteKeyHelper.buttonText[i][j], i, j, (int)(rate * margin[0]), (int)(rate * margin[1]),
                                                                              (int)(rate * btnsize[i][j][0]), (int)(rate * btnsize[i][j][1]));
            }
        }

    }

    /**
     * ACTION_DOWN starts a timer that first fires after 1500 ms and then every 200 ms. ACTION_UP
     * sends the key once more and stops the timer, while ACTION_CANCEL stops it without sending.
     * It returns false so the button still handles the touch itself and shows its pressed image.
     */
    public class LongTouchlistener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP){

                HttpClientRequest.OHttpClientRequestSendremotekey(response, RemoteKeyHelper.buttonCode
                        [(int)(v.getTag()) / 10][(int)(v.getTag()) % 10]);

                if (remotetimer != null){
                    Log.i(TAG, "remotetimer CANCEL");
                    remotetimer.cancel();
                }
                if (task != null){
                    Log.i(TAG, "task CANCEL");
                    task.cancel();
                }
            }else if (event.getAction() == MotionEvent.ACTION_CANCEL){
                if (remotetimer != null){
                    Log.i(TAG, "remotetimer CANCEL");
                    remotetimer.cancel();
                }
                if (task != null){
                    Log.i(TAG, "task CANCEL");
                    task.cancel();
                }

            }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                // repeat the key while the button is held down
                if (remotetimer != null){
                    // A cancelled Timer cannot be rescheduled, so any running one is stopped and a
                    // new one created; this also keeps two repeats from running together.
                    remotetimer.cancel();
                }
                remotetimer = new Timer();
                task = new MyTimerTask((int) (v.getTag())/ 10, (int) (v.getTag()) % 10);
                // Holding for 2 s sends the key at 1500, 1700 and 1900 ms, then once more on
                // release.
                remotetimer.schedule(task, 1500, 200);
            }
            return false;
        }
    }

    /**
     * Runs on the Timer's own thread and sends the code of the row and column it was created with.
     */
    class MyTimerTask extends TimerTask {
        int row = 0, column = 0;
        public MyTimerTask(int a, int b){
            row = a;
            column = b;
        }
        @Override
        public void run() {
            HttpClientRequest.OHttpClientRequestSendremotekey(response, RemoteKeyHelper.buttonCode[row][column]);
        }
    }

    /**
     * Margins and size arrive in pixels. The StateListDrawable shows resprsId while pressed and
     * resId otherwise.
     */
    public Button initButton(Button btn, int mLeft, int mTop, int width, int height, int resId, int resprsId){
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
        Log.i(TAG, "in initButton mLeft = " + mLeft + " mTop = " + mTop + " width = " + width + " height = " + height);
        rp.setMargins(mLeft, mTop, 0, 0);
        btn.setLayoutParams(rp);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_pressed}, getResources().getDrawable(resId));
        drawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(resprsId));

        btn.setBackground(drawable);
        return btn;
    }

    /**
     * The label is a box deviceWidth/4 wide, centred on the button by left = width/2 + mLeft −
     * deviceWidth/8. For mLeft 100 and width 200, that is 200 − 124 = 76, so the 248-wide box
     * spans 76 to 324 around the centre at 200. Rows 7 and 15 put the label below the button, row
     * 8 near its middle, and other rows 60·rate above it.
     */
    public void initTextView(ColorTextView t, int strId, int row, int column, int mLeft, int mTop, int width, int height){
        // A non-positive string id leaves the label empty.
        if (strId > 0){
            t.setText(strId);
        }else{
            t.setText("");
        }
        t.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(deviceWidth /4, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (row == 7){
            rl.setMargins(width / 2 + mLeft - deviceWidth / 8, mTop + height + 5, 0, 0);
        }else if (row == 8) {
            rl.setMargins(width / 2 + mLeft - deviceWidth / 8, height / 2 + mTop - 30, 0, 0);
        }else if (row == 2) {

            if (column == 0){
                // This cell's label is widened by 80·rate and shifted left by 40·rate, so it stays
                // centred.
                rl.width = deviceWidth / 4 + (int)(80 * rate);
                mLeft -= (int)(40 * rate);
            }

            rl.setMargins(width / 2 + mLeft - deviceWidth / 8, mTop - (int)(60 * rate), 0, 0);
        }else if (row == 14) {
            if (column == 1) {
                rl.width = deviceWidth / 4 + (int)(80 * rate);
                mLeft -= (int)(40 * rate);
            }

            rl.setMargins(width / 2 + mLeft - deviceWidth / 8, mTop - (int)(60 * rate), 0, 0);
        } else if (row == 15){
            if (column == 0){
                rl.width = deviceWidth / 4 + (int)(80 * rate);
                mLeft -= (int)(40 * rate);
            }
            rl.setMargins(width / 2 + mLeft - deviceWidth / 8, mTop + height + 5, 0, 0);

        }else{
            rl.setMargins(width / 2 + mLeft - deviceWidth / 8, mTop - (int)(60 * rate), 0, 0);
        }
        t.setLayoutParams(rl);
        TypedValue typedValue = new TypedValue();
        // The colour is resolved from the current theme, so a rebuild after a theme change picks
        // up the new colour.
        getActivity().getTheme().resolveAttribute(R.attr.text_normal, typedValue, true);
        t.setTextColor(typedValue.data);
    }

	/**
	 * Returns {left, top} in design units for one cell and moves the shared cursors forward. Rows
	 * 7–9 use fixed offsets from one shared marginTop. Every other row spaces its buttons with
	 * equal gaps.
	 */
	public int[] getMargin(int i, int j, int [][][] btnsize){
		int[] m = new int[2];
        int dt = 15;
        int dt1 = 80;
        if (i == 7){
            if (j == 0){
                m[0] = (deviceWidth - btnsize[i][j][0] * 4) / 5;
                m[1] = marginTop;
            }
            if (j == 1){
                // (992 − 372) / 2 = 310 centres an element 372 units wide.
                m[0] = (deviceWidth - 372) / 2;
                m[1] = marginTop + dt1;
            }
            if (j == 2){
                m[0] = deviceWidth - (deviceWidth - btnsize[i][j][0] * 4) / 5 - btnsize[i][j][0];
                m[1] = marginTop;
            }

        }else if (i == 8){

            if (j == 0){
                m[0] = (deviceWidth - btnsize[i][j][0] * 2 - 30 - btnsize[i][1][0]) / 2;
                // Evaluates to marginTop + 198, which is 43 units above the middle cell at
                // marginTop + 241.
                m[1] = marginTop +  dt + dt1 + 146 + 143 -186;
            }
            if (j == 1){
                m[0] = (deviceWidth - btnsize[i][j][0]) / 2;
                m[1] = marginTop + dt + dt1 + 146;
            }
            if (j == 2){
                m[0] = deviceWidth - (deviceWidth - btnsize[i][j][0] * 2 - 30 - btnsize[i][1][0]) / 2 - 146;
                m[1] = marginTop +  dt + dt1 + 146 + 143 -186;


            }
        }else if (i == 9){
            if (j == 0){
                m[0] = (deviceWidth - btnsize[i][j][0] * 4) / 5;
                m[1] = marginTop +  dt1 + 146 + 30+286+146-dt1;

            }
            if (j == 1){
                m[0] = (deviceWidth - 372) / 2;
                m[1] = marginTop + dt1 + 146 + 30 +286;
            }
            if (j == 2){
                m[0] = deviceWidth - (deviceWidth - btnsize[i][j][0] * 4) / 5 - btnsize[i][j][0];
                m[1] =  marginTop +  dt1 + 146 + 30+286+146-dt1 ;
                // dt1 cancels out, so marginTop moves past the rows 7–9 block by
                // 146+15+286+15+146+80 = 688 plus this cell's height.
                marginTop = marginTop +  dt1 + 146 + dt+286+dt + 146-dt1 +btnsize[i][j][1] + 80;
            }
        }else {
            if (i == 1){
                // Gap = (width − n·buttonWidth) / (n + 1) for n buttons per row. With four
                // 200-wide buttons the gap is (992 − 800) / 5 = 38, so the lefts are 38, 276, 514
                // and 752.
                dt = (deviceWidth - btnsize[i][j][0] * 2) / 3;
            }else if (i == 11){
                dt = (deviceWidth - btnsize[i][j][0] * 3) / 4;
            }
            else {
                dt = (deviceWidth - btnsize[i][j][0] * 4) / 5;
            }
            marginLeft += dt;
            m[0] = marginLeft;
            m[1] = marginTop;
            if ((i == 5) &&( j == 3)){
                m[1] = marginTop + 18;
            }

            // Empty cells also add the gap and their btnsize width here.
            marginLeft += btnsize[i][j][0];

            if (j == 3){
                marginLeft = 0;
                // The next row starts 80 units below this one, using the height of column 0.
                marginTop = marginTop + 80 + btnsize[i][0][1];
            }
        }
		return m;
	}

    @Override
    public void initToolBar(){
        Log.i(TAG, "<initToolBar>");
        setToolbarTitle(R.string.remote_classic_remote);
        getBaseActivity().getImgLeft().setImageResource(R.drawable.btn_remote_menu);
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getImgLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemotePopupMenu rpp = new RemotePopupMenu(RemoteActivity.getInstance());
                rpp.hideClassicBtn();
                rpp.showAtLocation(view, 0, 0, 0);
            }
        });


        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getTxtRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);

    }

    @Override
    public void onThemeUpdate() {
        Log.i(TAG, "onThemeUpdate");
        // Rebuilds all buttons so the day or night images and theme colours apply.
        updateRemoteViews();
        super.onThemeUpdate();
    }

    private void updateRemoteViews(){
        RelativeLayout rtv = (RelativeLayout) myview.findViewById(R.id.remote_layout);
        // Clearing the views and resetting marginTop are both needed, because getMargin
        // accumulates. Without the reset, each rebuild would start lower on the page.
        rtv.removeAllViews();
        marginTop = 110;
        if (DataManager.isNightMode) {
            createButton(RemoteKeyHelper.imageIdBlack, RemoteKeyHelper.imageIdprsBlack, RemoteKeyHelper.imageSize, R.id.remote_layout);

        } else {
            createButton(RemoteKeyHelper.imageId, RemoteKeyHelper.imageIdprs, RemoteKeyHelper.imageSize, R.id.remote_layout);

        }
    }
}
