/*
 * Shows a touch-pad remote screen whose swipes, taps, held drags and preset buttons are turned
 * into remote key strings sent through HttpClientRequest. Hard buttons and four user-set custom
 * buttons keep a numeric tag that both picks their pressed and unpressed images and, split into
 * tens and units, indexes RemoteKeyHelper.buttonCode to get the key sent on click. The touch area
 * hands every event to a GestureDetector: a fling sends one direction key, a scroll only records a
 * direction, and a Timer started on finger-down resends that direction while the finger stays
 * down. The custom buttons are re-read from the "customkey" preferences on resume, on a theme
 * change and when the static handler gets MSG_REFRESH_CUSTOM_BUTTON.
 */
package com.oppo.oppomediacontrol.view.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.MCDialogClass;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The view is inflated once and kept in myview, so the button and touch setup must run after
 * onCreateView has filled it.
 */
public class RemoteTouchFragment extends BaseFragment {
    /**
     * Kept in a field so the dialog's right-button listener can read the text typed into the same
     * dialog instance.
     */
    static MCDialogClass md;
    /**
     * Set in onCreateView and cleared in onDestroy; outside code posts MSG_REFRESH_CUSTOM_BUTTON
     * here to make the custom buttons re-read their stored keys.
     */
    public static Handler handler = null;
    /**
     * Has the same value as MSG_REFRESH_CUSTOM_BUTTON, but one is compared with button tags and
     * the other with Message.what, so they never meet.
     */
    public static final int BUTTON_KEYBOARD_TAG = 1000;
    public static final int MSG_REFRESH_CUSTOM_BUTTON = 1000;
    private ImageButton btnHome;
    private ImageButton btnInput;
    private ImageButton customBtnA;
    private ImageButton customBtnD;
    private ImageButton customBtnB;
    private ImageButton customBtnC;
    private ImageButton btnKeyboard;
    private ImageButton btnOpen;
    private ImageButton btnOption;
    private ImageButton btnPower;
    private ImageButton btnReturn;
    public static final String TAG = "RemoteTouchFragment";
    /**
     * Passed as the first argument of every key request made by the click listeners and the text
     * watcher; nothing in this class assigns it.
     */
    private String response = null;
    private View myview;
    private SharedPreferences sp;

    /**
     * Forwards typed text as keys one change at a time; nothing shown attaches it to a view.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG", "afterTextChanged--------------->");
            Log.d(TAG, "afterTextChanged:" + s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
            Log.d(TAG, "beforeTextChanged:" + s + "--start:" + start + "-count:" + count + "-after:" + after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("TAG", "onTextChanged--------------->");
            Log.d(TAG, "onTextChanged:" + s + "--start:" + start + "-before:" + before + "-count:" + count);
            // Only the newly typed characters are sent
            CharSequence subS = s.subSequence(start, start + count);
            Log.d(TAG, "onTextChanged:" + subS);
            // Typing "c" after "ab" gives start 2 and count 1, so only "c" is sent; a deletion has
            // count 0 and sends an empty string.
            HttpClientRequest.OHttpClientRequestTclSendremotekey(response, subS.toString(), 0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG, "onCreateView");
        // With no parent container there is nowhere to attach the layout, so no view is made.
        if (container == null) {
            return null;
        }
        // Reusing the inflated view keeps button tags and listeners across view recreations
        // instead of inflating again.
        if (myview == null) {
            myview = inflater.inflate(R.layout.remote_touch_fragment, container, false);
        }
        // A new handler is made on the UI thread for each view creation, replacing the static one
        // so refresh messages reach this instance.
        handler = new TouchHandler();
        // Must be set before onViewCreated and onResume, which read the custom keys from it.
        sp=ApplicationManager.getInstance().getSharedPreferences("customkey",Context.MODE_PRIVATE);
        return myview;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        initButton();
        initTouchBoard();
    }

    @Override
    public void onDestroy() {
        // Pending refresh messages would otherwise call initCustomBtn after the fragment is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Picks up custom keys changed while the fragment was paused.
        initCustomBtn();
    }

    private void initButton() {
        btnPower = (ImageButton) myview.findViewById(R.id.touch_power);
        // Each tag is later split into tens and units by the click listener; for example 170 gives
        // row 17, column 0 of RemoteKeyHelper.buttonCode.
        btnPower.setTag(0);
        initClickEvent(btnPower);
        // The tag must be set first, because setButtonBackground reads it to choose the images.
        setButtonBackground(R.id.touch_power);

        btnInput = (ImageButton) myview.findViewById(R.id.touch_input);
        btnInput.setTag(170);
        initClickEvent(btnInput);
        setButtonBackground(R.id.touch_input);

        btnHome = (ImageButton) myview.findViewById(R.id.touch_home);
        btnHome.setTag(33);
        initClickEvent(btnHome);
        setButtonBackground(R.id.touch_home);

        btnOpen = (ImageButton) myview.findViewById(R.id.touch_open);
        btnOpen.setTag(3);
        initClickEvent(btnOpen);
        setButtonBackground(R.id.touch_open);

        btnOption = (ImageButton) myview.findViewById(R.id.touch_option);
        btnOption.setTag(90);
        initClickEvent(btnOption);
        setButtonBackground(R.id.touch_option);

        btnKeyboard = (ImageButton) myview.findViewById(R.id.touch_keyboard);
        btnKeyboard.setTag(BUTTON_KEYBOARD_TAG);
        initClickEvent(btnKeyboard);
        setButtonBackground(R.id.touch_keyboard);

        btnReturn = (ImageButton) myview.findViewById(R.id.touch_return);
        btnReturn.setTag(92);
        initClickEvent(btnReturn);
        setButtonBackground(R.id.touch_return);

        // Called here and again from onResume, so the custom buttons are set up twice on the first
        // showing.
        initCustomBtn();
    }

    private void initCustomBtn() {
        Log.d(TAG,"get KEY0: " + sp.getString("KEY0", "120"));
        Log.d(TAG,"get KEY1: " + sp.getString("KEY1", "111"));
        Log.d(TAG,"get KEY2: " + sp.getString("KEY2", "110"));
        Log.d(TAG,"get KEY3: " + sp.getString("KEY3", "123"));

        customBtnA = (ImageButton) myview.findViewById(R.id.touch_custom_0);
        // The stored string is parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException; the default "120" gives row 12, column 0.
        customBtnA.setTag(Integer.valueOf(sp.getString("KEY0", "120")));
        setButtonBackground(R.id.touch_custom_0);

        customBtnB = (ImageButton) myview.findViewById(R.id.touch_custom_1);
        customBtnB.setTag(Integer.valueOf(sp.getString("KEY1", "111")));
        setButtonBackground(R.id.touch_custom_1);

        customBtnC = (ImageButton) myview.findViewById(R.id.touch_custom_2);
        customBtnC.setTag(Integer.valueOf(sp.getString("KEY2", "110")));
        setButtonBackground(R.id.touch_custom_2);

        customBtnD = (ImageButton) myview.findViewById(R.id.touch_custom_3);
        customBtnD.setTag(Integer.valueOf(sp.getString("KEY3", "123")));
        setButtonBackground(R.id.touch_custom_3);

        // Listeners are set after all four tags, since initClickEvent reads the tag to decide
        // between the keyboard dialog and a key send.
        initClickEvent(customBtnA);
        initClickEvent(customBtnB);
        initClickEvent(customBtnC);
        initClickEvent(customBtnD);
    }

    private void setButtonBackground(int id) {
        ImageButton imgbtn = (ImageButton) myview.findViewById(id);
        Log.d(TAG, "button TAG is " + imgbtn.getTag());

        // Holds two images chosen by press state, so the button swaps image without any touch
        // code.
        StateListDrawable drawable = new StateListDrawable();
        // Other buttons get their images from RemoteKeyHelper using the tag and a pressed flag;
        // the keyboard button has fixed images per theme.
        if (id != R.id.touch_keyboard) {
            drawable.addState(
                    new int[] { -android.R.attr.state_pressed },
                    getResources().getDrawable(
                            RemoteKeyHelper.getImageId((Integer) imgbtn.getTag(), false)));
            drawable.addState(
                    new int[] { android.R.attr.state_pressed },
                    getResources().getDrawable(
                            RemoteKeyHelper.getImageId((Integer) imgbtn.getTag(), true)));
        } else {
            // Chooses the dark keyboard images when night mode is on, which is why onThemeUpdate
            // rebuilds the buttons.
            if (DataManager.isNightMode) {
                drawable.addState(new int[] { -android.R.attr.state_pressed }, getResources()
                        .getDrawable(R.drawable.btn_keyboard_black));
                drawable.addState(new int[] { android.R.attr.state_pressed }, getResources()
                        .getDrawable(R.drawable.btn_keyboard_prs_black));
            } else {
                drawable.addState(new int[] { -android.R.attr.state_pressed }, getResources()
                        .getDrawable(R.drawable.btn_keyboard));
                drawable.addState(new int[] { android.R.attr.state_pressed }, getResources()
                        .getDrawable(R.drawable.btn_keyboard_prs));
            }
        }
        imgbtn.setImageDrawable(drawable);
    }

    private void initTouchBoard() {
        RelativeLayout tcg = (RelativeLayout) myview.findViewById(R.id.touch_area_layout);
        Log.e(TAG, "tcg0 is:" + tcg);
        if (tcg != null) {
            // Focusable, clickable and long-clickable are set so the layout keeps receiving the
            // full touch stream for the gesture detector.
            tcg.setOnTouchListener(new mTouchcontrolListener());
            tcg.setFocusable(true);
            tcg.setClickable(true);
            tcg.setLongClickable(true);
        } else {

            Log.e(TAG, "tcg is:" + tcg);
        }

    }

    /**
     * Shares its direction and press flags between the UI thread, which sets them from gestures,
     * and the Timer thread, which reads them to repeat keys.
     */
    public class mTouchcontrolListener implements GestureDetector.OnGestureListener, View.OnTouchListener {
        GestureDetector mGestureDetector;
        TimerTask touchcontroltask;
        Timer touchcontroltimer;
        boolean fg_istouchcontrollongpressed = false;
        boolean fg_istouchiconlongpressed = false;
        int touchcontroldirection = 0;
        int touchcontrolup = 1;
        int touchcontroldown = 2;
        int touchcontrolleft = 3;
        int touchcontrolright = 4;
        int touchcontrolicon_x = 0;
        int touchcontrolicon_y = 0;
        /**
         * At 1 a vertical move wins when its vertical speed or distance is larger than the
         * horizontal one, and a horizontal move when the reverse holds.
         */
        float onflingdirectionratio = 1;

        public mTouchcontrolListener() {
            // The detector calls back into this object, so gesture callbacks and onTouch share the
            // same fields.
            mGestureDetector = new GestureDetector(this);
        }

        @Override
        public boolean onDown(MotionEvent MotionEvent) {
            // Returning true on down makes the detector report the gesture as handled so the rest
            // of the touch stream keeps coming.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Distance is measured in pixels from the down event e1 to the last event e2.
            int FLING_MIN_DISTANCE = 100;
            String response = null;
            // An upward swipe of 150 px with velocityY -800 and velocityX 200 passes the first
            // test, since 150 > 100 and 800 > 200, and sends "NUP".
            if ((e1.getY() - e2.getY()) > FLING_MIN_DISTANCE
                    && (onflingdirectionratio * Math.abs(velocityY) > Math.abs(velocityX))) {
                touchcontroldirection = touchcontrolup;
                HttpClientRequest.OHttpClientRequestSendremotekey(response,"NUP");
            } else if ((e2.getY() - e1.getY()) > FLING_MIN_DISTANCE
                    && (onflingdirectionratio * Math.abs(velocityY) > Math.abs(velocityX))) {
                touchcontroldirection = touchcontroldown;
                HttpClientRequest.OHttpClientRequestSendremotekey(response,"NDN");
            } else if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE
                    && (Math.abs(velocityX) > onflingdirectionratio * Math.abs(velocityY))) {
                touchcontroldirection = touchcontrolleft;
                HttpClientRequest.OHttpClientRequestSendremotekey(response,"NLT");
            } else if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE
                    && (Math.abs(velocityX) > onflingdirectionratio * Math.abs(velocityY))) {
                touchcontroldirection = touchcontrolright;

                HttpClientRequest.OHttpClientRequestSendremotekey(response,"NRT");
            }
            // Returning false means a fling never marks the event as consumed.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            ((ImageView) myview.findViewById(R.id.touch_icon)).setVisibility(View.GONE);
            // Uses the total drag from the down point, while the speed test uses this step's
            // distances.
            int FLING_MIN_MOTION_DISTANCE = 100;
            // Only records the direction and highlights its arrow; sending is left to the
            // repeating timer task.
            if ((e1.getY() - e2.getY()) > FLING_MIN_MOTION_DISTANCE
                    && (onflingdirectionratio * Math.abs(distanceY) > Math.abs(distanceX))) {
                touchcontroldirection = touchcontrolup;
                ((ImageButton) myview.findViewById(R.id.touch_up))
                        .setImageResource(R.drawable.btn_touch_up_prs);
            } else if ((e2.getY() - e1.getY()) > FLING_MIN_MOTION_DISTANCE
                    && (onflingdirectionratio * Math.abs(distanceY) > Math.abs(distanceX))) {
                touchcontroldirection = touchcontroldown;
                ((ImageButton) myview.findViewById(R.id.touch_down))
                        .setImageResource(R.drawable.btn_touch_down_prs);
            } else if ((e1.getX() - e2.getX()) > FLING_MIN_MOTION_DISTANCE
                    && (Math.abs(distanceX) > onflingdirectionratio * Math.abs(distanceY))) {
                touchcontroldirection = touchcontrolleft;
                ((ImageButton) myview.findViewById(R.id.touch_left))
                        .setImageResource(R.drawable.btn_touch_left_prs);
            } else if ((e2.getX() - e1.getX()) > FLING_MIN_MOTION_DISTANCE
                    && (Math.abs(distanceX) > onflingdirectionratio * Math.abs(distanceY))) {
                touchcontroldirection = touchcontrolright;
                ((ImageButton) myview.findViewById(R.id.touch_right))
                        .setImageResource(R.drawable.btn_touch_right_prs);
            }

            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
            // The detector passes the down event here, so the flag is set once a press has been
            // held long enough to show.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fg_istouchiconlongpressed = true;
                break;
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            Log.d(TAG, "onSingleTapUp");
            // These are view-relative coordinates, so the icon is placed inside the touch area
            // where it was tapped.
            float touchcontrolicon_x = event.getX();
            float touchcontrolicon_y = event.getY();

            Log.d(TAG, "event.getX() is:" + event.getX());
            Log.d(TAG, "event.getY() is:" + event.getY());
            final ImageView touchicon = ((ImageView) myview.findViewById(R.id.touch_icon));
            // The detector gives the up event here, so the icon is shown centred on the tap.
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                touchicon.setX(touchcontrolicon_x - touchicon.getWidth() / 2);
                touchicon.setY(touchcontrolicon_y - touchicon.getHeight() / 2);
                touchicon.setVisibility(View.VISIBLE);
                // Hides the tap icon again 300 ms later on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        touchicon.setVisibility(View.GONE);
                    }
                }, 300);
                break;
            }
            String response = null;
            // Every single tap sends "SEL", wherever it lands in the area.
            HttpClientRequest.OHttpClientRequestSendremotekey(response,"SEL");

            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stops parent views from taking over the drag, so scrolls and flings stay with the
            // touch pad.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            boolean returnvalus = false;
            if (mGestureDetector != null) {
                float touchcontrolicon_x = event.getRawX();
                float touchcontrolicon_y = event.getRawY();
                final ImageView touchicon = ((ImageView) myview.findViewById(R.id.touch_icon));
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Direction is reset to 0 so the timer sends nothing until a scroll picks a
                    // direction.
                    if (fg_istouchiconlongpressed == false) {
                        fg_istouchcontrollongpressed = true;
                        touchcontroldirection = 0;
                        // Repeat the held direction key while the finger stays down
                        touchcontroltimer = new Timer();
                        touchcontroltask = new MyTimerTask();
                        // First run comes 1000 ms after the finger goes down, then every 200 ms; a
                        // drag held 2 s after choosing up sends about six "NUP" keys.
                        touchcontroltimer.schedule(touchcontroltask, 1000, 200);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    Log.d(TAG, "touchcontrolicon_x is:" + touchcontrolicon_x);
                    Log.d(TAG, "touchcontrolicon_y is:" + touchcontrolicon_y);

                    // After a shown press, the icon is moved to the release point in raw screen
                    // coordinates and the flag is cleared for the next touch.
                    if (fg_istouchiconlongpressed == true) {
                        touchicon.setX(touchcontrolicon_x - touchicon.getWidth() / 2);
                        touchicon.setY(touchcontrolicon_y - touchicon.getHeight() / 2);
                        fg_istouchiconlongpressed = false;
                    }

                    fg_istouchcontrollongpressed = false;
                    // Stops the repeats for this touch; a new Timer and task are made on each down
                    // because a cancelled Timer cannot be scheduled again.
                    touchcontroltask.cancel();
                    touchcontroltimer.cancel();
                    ((ImageButton) myview.findViewById(R.id.touch_up))
                            .setImageResource(R.drawable.btn_touch_up);
                    ((ImageButton) myview.findViewById(R.id.touch_down))
                            .setImageResource(R.drawable.btn_touch_down);
                    ((ImageButton) myview.findViewById(R.id.touch_left))
                            .setImageResource(R.drawable.btn_touch_left);
                    ((ImageButton) myview.findViewById(R.id.touch_right))
                            .setImageResource(R.drawable.btn_touch_right);
                    break;

                }

                // Every event, including down and up, also reaches the detector after the timer
                // and arrow handling above.
                returnvalus = mGestureDetector.onTouchEvent(event);
            }
            return returnvalus;
        }

        /**
         * Runs on the Timer thread and sends at most one key per run, chosen by the direction last
         * set by onScroll.
         */
        public class MyTimerTask extends TimerTask {
            @Override
            public void run() {
                String response = null;
                if (fg_istouchcontrollongpressed) {
                    if (touchcontroldirection == touchcontrolup) {
                        HttpClientRequest.OHttpClientRequestSendremotekey(response,"NUP");
                    } else if (touchcontroldirection == touchcontroldown) {
                        HttpClientRequest.OHttpClientRequestSendremotekey(response,"NDN");
                    } else if (touchcontroldirection == touchcontrolleft) {
                        HttpClientRequest.OHttpClientRequestSendremotekey(response,"NLT");

                    } else if (touchcontroldirection == touchcontrolright) {
                        HttpClientRequest.OHttpClientRequestSendremotekey(response,"NRT");
                    }
                }
            }
        }

    }

    public void initClickEvent(ImageButton btn) {

        // The choice is made from the tag at setup time; the send listener reads the tag again on
        // each click, so later retagging changes the key sent.
        if ((Integer) btn.getTag() == BUTTON_KEYBOARD_TAG) {
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(android.view.View view) {
                    Log.i(TAG, "the keyboard button Clicked ! ### " + HomeActivity.getInstance());
                    // A new dialog replaces md on each click, so the right-button listener reads
                    // the dialog that is showing.
                    md = new MCDialogClass(getActivity(), 2);
                    md.setTitle(R.string.remote_touch_pop_title);
                    md.setOnRightClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.i(TAG, "Right btn clicked!");
                            // Sends the whole typed text in one request, then closes the dialog.
                            HttpClientRequest.OHttpClientRequestSendremoteInputContent(null,md.getInputText());
                            md.dismiss();
                        }
                    });
                    // Posted before show() but run 100 ms later, once the dialog and its input
                    // view are on screen, so the soft keyboard can attach to it.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            InputMethodManager m = (InputMethodManager) getBaseActivity()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            m.showSoftInput(md.getInputView(), 0);
                        }
                    },100);

                    md.setMainContentVisible(false);
                    md.setInputVisible(true);
                    md.show();
                    // Focus is then moved to the toolbar title of the hosting activity.
                    getBaseActivity().getTxtTitle().setFocusable(true);
                    getBaseActivity().getTxtTitle().setFocusableInTouchMode(true);
                    getBaseActivity().getTxtTitle().requestFocus();
                    getBaseActivity().getTxtTitle().requestFocusFromTouch();

                };
            });
        } else {
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(android.view.View view) {
                    Log.i(TAG, "the clicked button TAG is  " + view.getTag());
                    
                    // The tag is split into tens and units; tag 92 gives row 9, column 2 of
                    // RemoteKeyHelper.buttonCode.
                    int row = (Integer) view.getTag() / 10;
                    int column = (Integer) view.getTag() % 10;
                    HttpClientRequest.OHttpClientRequestSendremotekey(response,RemoteKeyHelper.buttonCode[row][column]);
                    
                    Log.i(TAG, "Send CODE is " + RemoteKeyHelper.buttonCode[row][column]);
                }
            });
        }
    }

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar>");
        setToolbarTitle(R.string.remote_touch_remote);
        getBaseActivity().getImgLeft().setImageResource(
                R.drawable.btn_remote_menu);
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);

        getBaseActivity().getImgLeft().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the remote menu with its touch-pad entry hidden, since this screen is
                // already the touch pad.
                RemotePopupMenu rpp = new RemotePopupMenu(RemoteActivity.getInstance());
                rpp.hideTouchBtn();
                rpp.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
            }
        });

        // Hides the toolbar controls this screen does not use, which other screens may have left
        // visible.
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getTxtRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
    }


    @Override
    public void onThemeUpdate() {
        Log.i(TAG, "onThemeUpdate");
        // Buttons are rebuilt before the base class update so their images match the new theme.
        updateRemoteViews();
        super.onThemeUpdate();
    }

    private void updateRemoteViews() {
        // initButton already ends by calling initCustomBtn, so the custom buttons are set up twice
        // here.
        initButton();
        initCustomBtn();
    }

    /**
     * Runs on the thread that made it in onCreateView, the UI thread, so it can change the buttons
     * directly.
     */
    public class TouchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Re-reads the four stored keys and redraws the custom buttons; other message
                // codes are ignored.
                case MSG_REFRESH_CUSTOM_BUTTON:
                    Log.i(TAG, "REFRESH_CUSTOM_BUTTON");
                    initCustomBtn();
                    break;
             }
        }
    }

}
