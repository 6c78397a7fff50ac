/*
 * A configurable dialog. Callers set text, visibility flags, a button mode, highlight flags and
 * click listeners on the instance, and these setters only store values in fields. onStart calls
 * initDialogView, which looks up the views in the inflated layout and applies all stored settings
 * in one pass. Most setters called after that only take effect when the dialog starts again;
 * setBottomHintText, showLoadingbar and showBottomHint act on the views directly. Showing the
 * dialog stops the minibar title scroll through SlidingDrawerManager and dismissing it restarts
 * the scroll. A press outside the focused EditText hides the soft keyboard.
 */
package com.oppo.oppomediacontrol.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.SlidingDrawerManager;
import com.oppo.oppomediacontrol.view.BaseActivity;

public class MCDialogClass extends Dialog {

    private static final String TAG = "MCDialogClass";

    //Indicate the dialog contains one button
    public static final int SINGLE_BUTTON_MODE = 0x01;
    //Indicate the dialog contains two buttons
    public static final int DOUBLE_BUTTON_MODE = 0x02;
    //Indicate the dialog contains three button
    public static final int TRIPLE_BUTTON_MODE = 0x03;
    //Indicate the dialog contains three button with vertical layout
    public static final int TRIPLE_BUTTON_V_MODE = 0x0D;

    /**
     * Used for resource lookups: the string in setTitle(int) and the colors in initDialogView.
     */
    private Context mContext;

    /**
     * Text settings default to empty strings. initDialogView treats an empty button or bottom-hint
     * text as "keep the text the layout already has", so these setters cannot blank a button
     * label.
     */
    private String mTitle = "";
    private String mContent = "";
    private String mBtnLText = "";
    private String mBtnRText = "";
    private String mBtnMText = "";
    private String mBtnSText = "";
    private String mHint = "";
    /**
     * String resource id for the EditText's own hint, separate from mHint, which goes to the
     * inputHint TextView. The default -1, or any value that is not positive, means no hint is
     * applied.
     */
    private int mhint = -1;
    private String mInputText = "";
    private String mBottomHintText = "";
    /**
     * One of the *_MODE constants, fixed by the constructor. Any other value, including 0, shows
     * the left and right buttons just like DOUBLE_BUTTON_MODE.
     */
    private int btnType = 0;
    private int contentType = 0;
    private boolean isTitleVisible = true;
    private boolean isLoadingbarVisible = false;
    private boolean isContentVisible = true;
    private boolean isinputVisible = false;
    private boolean isInputTextClearButtonVisible = false;
    private boolean isBottomHintVisible = false;
    private View.OnClickListener onLeftClick = null;
    private View.OnClickListener onRightClick = null;
    private View.OnClickListener onMiddleClick = null;
    private View.OnClickListener onSingleClick = null;
    private View.OnClickListener onInputClick = null;
    private TextView titleView = null;
    private TextView mainContent = null;
    private RelativeLayout inputContent = null;
    private TextView inputHint = null;
    private EditText inputText = null;
    private View inputTextClearButton = null;
    private LinearLayout inputBottomHint = null;
    private TextView bottomHint = null;
    private ProgressBar loadingBar = null;
    private Button btnLeft = null;
    private Button btnRight = null;
    private Button btnMiddle = null;
    private Button btnSingle = null;
    private Button btnVLeft = null;
    private Button btnVRight = null;
    private Button btnVMiddle = null;
    /**
     * Right and single buttons start highlighted and left and middle start in R.color.text_normal.
     * A highlighted button is drawn in currentThemeColor.
     */
    private boolean isbtnRightHighlight = true;
    private boolean isbtnLeftHighlight = false;
    private boolean isbtnSingleHighlight = true;
    private boolean isbtnMiddleHighlight = false;
    /**
     * A color resource id, not a color value; initDialogView resolves it through
     * getResources().getColor.
     */
    private int currentThemeColor = R.color.highlight_music;
    /**
     * Mirrors the value last passed to setCanceledOnTouchOutside and starts as true.
     */
    private boolean canCancelOutside = true;

    /**
     * Default listener for any button the caller gave no listener. Each button click is logged and
     * then dismisses the dialog.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.input_text_clear_button:
                Log.i(TAG, "input text clear button is clicked");
                if (inputText != null)
                    inputText.setText("");
                // Returning here skips dismiss(), so clearing the input keeps the dialog open.
                return;
            case R.id.dialog_left_btn:
                Log.i(TAG, "Left btn is clicked.");
                break;
            case R.id.dialog_right_btn:
                Log.i(TAG, "Right btn is clicked.");
                break;
            case R.id.dialog_single_btn:
                Log.i(TAG, "Single btn is clicked.");
                break;
            case R.id.dialog_middle_btn:
                Log.i(TAG, "Middle btn is clicked.");
                break;
            default:
                break;
            }
            dismiss();
        }
    };

    /**
     * @param context
     * @param btnPattern the button mode of the dialog
     */
    public MCDialogClass(Context context, int btnPattern) {
        super(context);
        mContext = context;
        btnType = btnPattern;
        // The owner activity is set only for Activity contexts; any other context leaves it unset.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mc_dialog_layout);
        // A transparent window background means only the layout's own drawing is visible, without
        // the default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onStart() {

        // Runs before super.onStart and on every start, so settings changed while the dialog was
        // hidden are applied when it is shown again.
        initDialogView();
        super.onStart();
    }
    /**
     * To show dialog's input's keyboard
     * @param editText
     */
     public void showInputKeyBoard(final EditText editText){
      Log.i(TAG, "<showInputKeyBoard> start");
           // The block is posted to run later on the UI thread, after the current call returns
           // (initDialogView during onStart).
           editText.post(new Runnable() {
           public void run() {
           editText.setFocusable(true);
           editText.setFocusableInTouchMode(true);
           editText.requestFocus();
           // Sets the keyboard's action key to search; no editor-action listener is attached here.
           editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
           final InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
           // The flag value 2 equals InputMethodManager.SHOW_FORCED.
           imm.showSoftInput(editText, 2);
          }
     });

    }


    /**
     * Must run after onCreate has set the content view. Until it runs, the view fields are null,
     * so getButtonRight and getInputView return null and getInputText fails.
     */
    void initDialogView() {

        Log.i(TAG, "initDialogView.");
        titleView = (TextView) findViewById(R.id.dialog_title);
        mainContent = (TextView) findViewById(R.id.dialog_text_content);
        loadingBar = (ProgressBar) findViewById(R.id.process_progress);
        inputContent = (RelativeLayout) findViewById(R.id.dialog_input_content);
        inputHint = (TextView) findViewById(R.id.input_hint);
        inputText = (EditText) findViewById(R.id.input_text);
        inputTextClearButton = findViewById(R.id.input_text_clear_button);
        // The clear button always uses the default listener, so pressing it empties the input
        // without dismissing.
        inputTextClearButton.setOnClickListener(mOnClickListener);
        inputBottomHint = (LinearLayout) findViewById(R.id.hint_layout);
        bottomHint = (TextView) findViewById(R.id.hint_text);
        btnLeft = (Button) findViewById(R.id.dialog_left_btn);
        btnRight = (Button) findViewById(R.id.dialog_right_btn);
        btnSingle = (Button) findViewById(R.id.dialog_single_btn);
        btnMiddle = (Button) findViewById(R.id.dialog_middle_btn);
        btnVLeft = (Button) findViewById(R.id.dialog_v_left_btn);
        btnVRight = (Button) findViewById(R.id.dialog_v_right_btn);
        btnVMiddle = (Button) findViewById(R.id.dialog_v_middle_btn);

        titleView.setText(mTitle);
        mainContent.setText(mContent);

        //Show or hide the title according to the flag.
        if (!isTitleVisible) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }

        //visible Loading dialog's loadingbar
        if(isLoadingbarVisible){
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }

        //Show or hide the main content.
        if (isContentVisible) {
            mainContent.setVisibility(View.VISIBLE);
        } else {
            mainContent.setVisibility(View.GONE);
        }

        //Show or hide the input layout.
        if (isinputVisible) {
            inputContent.setVisibility(View.VISIBLE);

            inputText.setFocusable(true);
            inputText.setFocusableInTouchMode(true);
            inputText.requestFocus();
            inputText.requestFocusFromTouch();
            if (onInputClick != null) {
                // The listener is attached only when one was given, so a listener set on the view
                // earlier stays in place otherwise.
                inputText.setOnClickListener(onInputClick);
            }
            //try to open softkeyboard
            showInputKeyBoard(inputText);
        } else {
            inputContent.setVisibility(View.GONE);
        }

        //Show or hide the input text clear button
        if (isInputTextClearButtonVisible) {
            inputTextClearButton.setVisibility(View.VISIBLE);
        } else {
            inputTextClearButton.setVisibility(View.GONE);
        }

        //Show or hide the bottom hint
        if (isBottomHintVisible) {
            inputBottomHint.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the hint's space reserved, so toggling it with showBottomHint does
            // not shift the layout.
            inputBottomHint.setVisibility(View.INVISIBLE);
        }

        Log.d(TAG, "mHint"+mHint);

        inputHint.setText(mHint);
        // Only a positive resource id is applied; the default -1 and 0 both leave the EditText
        // hint unchanged.
        if(mhint>0){
            inputText.setHint(mhint);
        }
        inputText.setText(mInputText);
        if (isinputVisible) {
            // Moves the cursor to the end of the text. For example, the input "abc" puts the
            // cursor at index 3.
            inputText.setSelection(inputText.getText().length());
        }

        // Each label goes to both the horizontal and the vertical button, so the row the mode
        // shows carries it. The single button has no vertical twin.
        if (mBtnLText.length() > 0) {
            btnLeft.setText(mBtnLText);
            btnVLeft.setText(mBtnLText);
        }

        if (mBtnRText.length() > 0) {
            btnRight.setText(mBtnRText);
            btnVRight.setText(mBtnRText);
        }

        if (mBtnMText.length() > 0) {
            btnMiddle.setText(mBtnMText);
            btnVMiddle.setText(mBtnMText);
        }

        if (mBtnSText.length() > 0) {
            btnSingle.setText(mBtnSText);
        }

        if (mBottomHintText.length() > 0) {
            bottomHint.setText(mBottomHintText);
        }

        //Set button view visibility according to the button type.
        if (btnType == DOUBLE_BUTTON_MODE) {
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            btnSingle.setVisibility(View.GONE);
            btnMiddle.setVisibility(View.GONE);
            btnVLeft.setVisibility(View.GONE);
            btnVRight.setVisibility(View.GONE);
            btnVMiddle.setVisibility(View.GONE);
        } else if (btnType == SINGLE_BUTTON_MODE) {
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
            btnSingle.setVisibility(View.VISIBLE);
            btnMiddle.setVisibility(View.GONE);
            btnVLeft.setVisibility(View.GONE);
            btnVRight.setVisibility(View.GONE);
            btnVMiddle.setVisibility(View.GONE);
        } else if (btnType == TRIPLE_BUTTON_MODE) {
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            btnSingle.setVisibility(View.GONE);
            btnMiddle.setVisibility(View.VISIBLE);
            btnVLeft.setVisibility(View.GONE);
            btnVRight.setVisibility(View.GONE);
            btnVMiddle.setVisibility(View.GONE);
        } else if (btnType == TRIPLE_BUTTON_V_MODE) {
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
            btnSingle.setVisibility(View.GONE);
            btnMiddle.setVisibility(View.GONE);
            btnVLeft.setVisibility(View.VISIBLE);
            btnVRight.setVisibility(View.VISIBLE);
            btnVMiddle.setVisibility(View.VISIBLE);
        } else {
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            btnSingle.setVisibility(View.GONE);
            btnMiddle.setVisibility(View.GONE);
            btnVLeft.setVisibility(View.GONE);
            btnVRight.setVisibility(View.GONE);
            btnVMiddle.setVisibility(View.GONE);
        }

        //Set the dialog button's click listener.

        if (onLeftClick == null) {
            btnLeft.setOnClickListener(mOnClickListener);
            btnVLeft.setOnClickListener(mOnClickListener);
        } else {
            btnLeft.setOnClickListener(onLeftClick);
            btnVLeft.setOnClickListener(onLeftClick);
        }
        if (onRightClick == null) {
            btnRight.setOnClickListener(mOnClickListener);
            btnVRight.setOnClickListener(mOnClickListener);
        } else {
            btnRight.setOnClickListener(onRightClick);
            btnVRight.setOnClickListener(onRightClick);
        }
        if (onSingleClick == null) {
            btnSingle.setOnClickListener(mOnClickListener);
        } else {
            btnSingle.setOnClickListener(onSingleClick);
        }
        if (onMiddleClick == null) {
            btnMiddle.setOnClickListener(mOnClickListener);
            btnVMiddle.setOnClickListener(mOnClickListener);
        } else {
            btnMiddle.setOnClickListener(onMiddleClick);
            btnVMiddle.setOnClickListener(onMiddleClick);
        }

        Log.i(TAG, "currentThemeColor is " + currentThemeColor);

        // Each highlight flag colors both the horizontal and the vertical button; a button that is
        // not highlighted gets R.color.text_normal.
        if (isbtnRightHighlight) {
            btnRight.setTextColor(mContext.getResources().getColor(currentThemeColor));
            btnVRight.setTextColor(mContext.getResources().getColor(currentThemeColor));
        } else {
            btnRight.setTextColor(mContext.getResources().getColor(R.color.text_normal));
            btnVRight.setTextColor(mContext.getResources().getColor(R.color.text_normal));
        }
        if (isbtnLeftHighlight) {
            btnLeft.setTextColor(mContext.getResources().getColor(currentThemeColor));
            btnVLeft.setTextColor(mContext.getResources().getColor(currentThemeColor));
        } else {
            btnLeft.setTextColor(mContext.getResources().getColor(R.color.text_normal));
            btnVLeft.setTextColor(mContext.getResources().getColor(R.color.text_normal));
        }
        if (isbtnMiddleHighlight) {
            btnMiddle.setTextColor(mContext.getResources().getColor(currentThemeColor));
            btnVMiddle.setTextColor(mContext.getResources().getColor(currentThemeColor));
        } else {
            btnMiddle.setTextColor(mContext.getResources().getColor(R.color.text_normal));
            btnVMiddle.setTextColor(mContext.getResources().getColor(R.color.text_normal));
        }
        if (isbtnSingleHighlight) {
            btnSingle.setTextColor(mContext.getResources().getColor(currentThemeColor));
        } else {
            btnSingle.setTextColor(mContext.getResources().getColor(R.color.text_normal));
        }
    }

    //*********************Set view visibility.********************

    public void setTitleVisible(boolean visibility) {

        // The visibility setters only store a flag, which initDialogView applies on the next
        // start.
        isTitleVisible = visibility;
    }

    public void setMainContentVisible(boolean visibility) {

        isContentVisible = visibility;
    }

    public void setInputVisible(boolean visibility) {

        isinputVisible = visibility;
    }

    public void setInputTextClearButtonVisible(boolean visibility) {

        isInputTextClearButtonVisible = visibility;
    }

    public void setBottomHintVisible(boolean visibility) {

        isBottomHintVisible = visibility;
    }

    //*********************Set the dialog important text.********************

    public void setTitle(String title) {

        // A null title is ignored and the previous text is kept. This is an overload taking
        // String, so a CharSequence argument goes to Dialog.setTitle(CharSequence) instead.
        if (title != null) {
            mTitle = title;
        }
    }

    @Override
    public void setTitle(int title) {

        // The id is resolved to a string immediately and shown by the layout's own title view; an
        // id of 0 or less is ignored.
        if (title > 0) {
            mTitle = mContext.getResources().getString(title);
        }
    }


    public void setContent(String content) {

        if (content != null) {
            mContent = content;
        }
    }

    public void setInputHint(int inputHint) {

        // Stored only; initDialogView applies it when it is positive.
        mhint = inputHint;
    }

    /**
     * Also updates the hint view directly once initDialogView has looked it up; before that,
     * initDialogView shows the stored text.
     */
    public void setBottomHintText(String bottomHinttext) {

        if (bottomHinttext != null) {
            mBottomHintText = bottomHinttext;
            // bottomHint stays null until initDialogView runs, and that method then applies the
            // stored text.
            if (bottomHint != null) {
                bottomHint.setText(mBottomHintText);
            }
        }
    }

    public String getBtnLeftText() {
        return mBtnLText;
    }

    public void setBtnLeftText(String mBtnLText) {
        // Button labels are stored only; they reach the views on the next initDialogView.
        this.mBtnLText = mBtnLText;
    }

    public String getBtnRightText() {
        return mBtnRText;
    }
    public Button getButtonRight(){

        // Null until initDialogView has run.
        return btnRight;
    }
    public void setBtnRightText(String mBtnRText) {
        this.mBtnRText = mBtnRText;
    }

    public String getBtnMiddleText() {
        return mBtnMText;
    }

    public void setBtnMiddleText(String mBtnMText) {
        this.mBtnMText = mBtnMText;
    }

    public String getBtnSingleText() {
        return mBtnSText;
    }

    public void setBtnSingleText(String mBtnSText) {
        this.mBtnSText = mBtnSText;
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {

        onLeftClick = listener;
    }

    public void setOnRightClickListener(View.OnClickListener listener) {

        onRightClick = listener;
    }

    public void setOnMiddleClickListener(View.OnClickListener listener) {

        onMiddleClick = listener;
    }

    public void setOnSingleClickListener(View.OnClickListener listener) {

        onSingleClick = listener;
    }

    //***********************Input field operation.********************

    public void setInputText(String text) {

        // A null text is ignored. The value is copied into the EditText only at the next start.
        if (text != null) {
            mInputText = text;
        }
    }

    public String getInputText() {

        // Reads the live EditText, not mInputText, so edits the user made are included. The dialog
        // must have started first.
        return inputText.getText().toString();
    }

    public EditText getInputView() {

        return inputText;
    }

    public View getInputTextClearButton() {

        // Looks the view up on demand, for callers that ask before initDialogView has filled the
        // field.
        if (inputTextClearButton == null) {
            inputTextClearButton = findViewById(R.id.input_text_clear_button);
        }

        return inputTextClearButton;
    }

    public void setOnInputClickListener(View.OnClickListener listener) {

        // Applied only in initDialogView and only when the input area is visible.
        onInputClick = listener;
    }
    //*********************Loadingbar operation********************
    public void setLoadingbarVisibility(boolean visibility){
        // Stored flag; initDialogView uses GONE when it is false.
        isLoadingbarVisible = visibility;
    }
    public boolean getLoadingbarVisibility(){
        return isLoadingbarVisible;
    }
    /**
     * Acts on the view directly, so it needs initDialogView to have run. It hides with INVISIBLE
     * rather than GONE and leaves isLoadingbarVisible unchanged, so the next start reapplies the
     * stored flag.
     */
    public void showLoadingbar(boolean bShow){
        if(bShow){
            loadingBar.setVisibility(View.VISIBLE);
        }else{

            loadingBar.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Acts on the view directly and leaves isBottomHintVisible unchanged; the next start reapplies
     * the stored flag.
     */
    public void showBottomHint(boolean bShow){
        if(bShow){
            inputBottomHint.setVisibility(View.VISIBLE);
        }else{
            inputBottomHint.setVisibility(View.INVISIBLE);
        }
    }
    //*********************Button****************************
    public void setRightButtonHighlight(boolean highlight){
        // Highlight setters are stored only and are applied as text colors on the next start.
        isbtnRightHighlight = highlight;
    }
    public void setLeftButtonHighlight(boolean highlight){
        isbtnLeftHighlight = highlight;
    }
    public void setMiddleButtonHighlight(boolean highlight){
        isbtnMiddleHighlight = highlight;
    }
    public void setSingleButtonHighlight(boolean highlight){
        isbtnSingleHighlight = highlight;
    }
    //*********************The rest of other operation.********************
    @Override
    public void dismiss() {

        super.dismiss();

        // getInstance may return null, so it is checked before the title scroll is restarted.
        if (SlidingDrawerManager.getInstance() != null) {
            SlidingDrawerManager.getInstance().startMinibarTitleScroll();
        }
    }

    @Override
    public void hide() {

        // Unlike dismiss, hide does not restart the minibar title scroll, so the scroll stays
        // stopped while the dialog is hidden.
        super.hide();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {

        super.setCanceledOnTouchOutside(cancel);
        canCancelOutside = cancel;
    }

    @Override
    public void show() {
        Log.i(TAG, "<show> start");
        super.show();

        // The scroll is stopped after super.show(), for as long as the dialog is on screen.
        if (SlidingDrawerManager.getInstance() != null) {
            SlidingDrawerManager.getInstance().stopMinibarTitleScroll();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i(TAG, "<dispatchTouchEvent> start");
        // Only a finger-down is checked. Every event is still passed to super, so the dialog's
        // views receive the touch as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View view = getCurrentFocus();

            if (view != null && isHideInput(view, ev)) {

                // Reached only when the focused view is an EditText and the press lands outside
                // it.
                BaseActivity.hideSoftInputKeyBoard(view);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch point falls outside its window bounds.
     * The bounds are exclusive. For example, an EditText at (40,100) sized 200x50 counts as inside
     * for 40<x<240 and 100<y<150, so x=40 returns true.
     */
    private boolean isHideInput(View v, MotionEvent ev) {

        if (v != null && (v instanceof EditText)) {

            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {

                return false;
            } else {

                return true;
            }
        }

        // Any focused view that is not an EditText leaves the keyboard alone.
        return false;
    }
}
