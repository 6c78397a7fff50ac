package com.oppo.oppomediacontrol.view.setup;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.widget.TintImageView;
import com.oppo.oppomediacontrol.widget.colorUI.ColorEditText;
import com.oppo.oppomediacontrol.widget.colorUI.ColorTextView;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

// Builds the settings menu rows for the player: name, plain-text and left/right seek-bar items.
public class PlayerSetupMenuClass {

    private int mItemPadding;
    private int mLineHeight;

    private Context mContext;
    private ArrayList<Integer> mCurMenuLayerIndex;

    // 输入法编辑框
    ColorEditText editItem;

    public class MenuItemNameView extends ColorTextView {
        private boolean mIsAvailable = true;

        public MenuItemNameView(Context context) {
            super(context);
            mContext.getResources();
            setTextColor(getAttrColor(R.attr.text_normal));
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            setMaxLines(1);
            setEllipsize (TextUtils.TruncateAt.END);
        }

        /**
         * Unavailable labels are drawn at 40% alpha and disabled.
         */
        public void setAvailable(boolean available) {
            mIsAvailable = available;
            if (available) {
                setAlpha(1.0f);
                setEnabled(true);
            } else {
                setAlpha(0.4f);
                setEnabled(false);
            }
        }

        @Override
        public void setTheme(Resources.Theme theme) {
            setTextColor(getAttrColor(R.attr.text_normal));
        }
    }

    /**
     * Builds the player-name row: a title from the tip, a 12-character text editor and a hidden
     * error label under it. Throws JSONException when "name" is missing.
     */
    protected void createMenuItemPlayerNameJson(final ViewGroup menuBody, final JSONObject leftMenu, final int i) throws JSONException {
        String leftName = leftMenu.getString("name");
        // The title comes from the first "#" part only when there are at least two parts. For
        // example "Title#Hint" gives "Title", and a tip with no "#" leaves the title empty.
        String[] tips = leftMenu.optString("tip").split("#");
        String tipTitle = "";
        if (tips.length >= 2)
            tipTitle = tips[0];
        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(i, 0));
        menuRowContainer.setBackgroundDrawable(getListSelectorDrawable());

        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Row i hangs below row i-1's container, so rows must be added in order of i with the same
        // id scheme.
        if (i != 0) { // 第一项不需要为上一项的下面
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(i - 1, 0));
        }
        menuBody.addView(menuRowContainer, relLayoutParams);

        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(tipTitle);
        tvMenuName.setId(makeMenuItemId(i, 1));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);

        // 注意父容器比较宽
        RelativeLayout.LayoutParams relLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        menuRowContainer.addView(tvMenuName, relLayoutParams1);

        // The field keeps only the editor from the most recent call.
        editItem = new ColorEditText(mContext);
        editItem.setId(makeMenuItemId(i, 2));
        editItem.setText(leftName);
        // The name as first shown is kept in the tag so the Done handler can tell whether the user
        // changed it.
        editItem.setTag(R.id.psm_menu_index_tag, leftName);
        editItem.setBackgroundColor(getAttrColor(R.attr.edit_text_bg));
        editItem.setTextColor(getAttrColor(R.attr.text_normal));
        editItem.setPadding(20, 0, 20, 0);
        editItem.setGravity(Gravity.CENTER_VERTICAL);
        editItem.setInputType(InputType.TYPE_CLASS_TEXT);

        // Input is capped at 12 characters.
        editItem.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12)});
        editItem.setSingleLine();

        // 设置键盘完成键
        editItem.setImeActionLabel("imeOptions", EditorInfo.IME_ACTION_DONE);
        // 设置edt获取焦点，并选中
        editItem.requestFocus();
        editItem.selectAll();

        // 注意父容器比较宽
        RelativeLayout.LayoutParams relLayoutParams2 = new RelativeLayout.LayoutParams(mItemPadding * 20, mLineHeight);
        relLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relLayoutParams2.addRule(RelativeLayout.BELOW, tvMenuName.getId());

        menuRowContainer.addView(editItem, relLayoutParams2);
        openInputMethodWindow(editItem);

        // 错误提示
        MenuItemNameView tvErrorInfo = new MenuItemNameView(mContext);
        tvErrorInfo.setText("");
        tvErrorInfo.setVisibility(View.INVISIBLE);
        tvErrorInfo.setId(makeMenuItemId(i, 3));
        tvErrorInfo.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams relLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams3.addRule(RelativeLayout.ALIGN_LEFT, editItem.getId());
        relLayoutParams3.addRule(RelativeLayout.BELOW, editItem.getId());

        menuRowContainer.addView(tvErrorInfo, relLayoutParams3);

        // 监听确认键
        editItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d("PlayerSetupMenuClass", "actionId=" + actionId);
                String name = (String) v.getTag(R.id.psm_menu_index_tag);
                // These three actions count as confirm, including Enter on a keyboard that reports
                // no action. Any other action returns false so the editor handles it itself.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        //完成键
                        || actionId == EditorInfo.IME_ACTION_DONE
                        // 默认键盘的回车键
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    String inputValue = v.getText().toString();

                    // An unchanged name sends nothing and just goes back up a layer. A changed
                    // name is reported, but this handler does not leave the layer.
                    if (name.equals(inputValue)) {
                        closeInputMethodWindow(v);
                        gotoUpperMenuLayer(true);
                    }
                    else {
                        // Works on a copy so the shared layer index is not changed. This row
                        // reports with index 0, not i.
                        ArrayList<Integer> layerIndex = new ArrayList<>(mCurMenuLayerIndex);
                        layerIndex.add(0);
                        onMenuItemStateChanged(leftMenu, layerIndex, "name", inputValue, 2);
                        closeInputMethodWindow(v);
                    }
                    return true;
                }

                return false;
            }
        });
    }


    /**
     * Builds a read-only row with the left name and the right item's "name" text. Both are dimmed
     * when "enable" is false, which defaults to true.
     */
    protected void createMenuItemPlainStringJson(final ViewGroup menuBody, final JSONObject leftMenu, final JSONObject rightMenuItem, final int i, String cldDisplayMode) throws JSONException {
        String leftName = leftMenu.getString("name");
        boolean itemEnable = leftMenu.optBoolean("enable", true);

        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(i, 0));
        menuRowContainer.setBackground(getListSelectorDrawable());

        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mLineHeight);
        if (i != 0) { // 第一项不需要为上一项的下面
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(i - 1, 0));
        }
        menuBody.addView(menuRowContainer, relLayoutParams);

        // 1. 创建左侧 view 显示 左侧 tip了name
        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(leftName);
        tvMenuName.setAvailable(itemEnable);
        tvMenuName.setId(makeMenuItemId(i, 1));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams relLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        menuRowContainer.addView(tvMenuName, relLayoutParams1);

        // This runs before the right-hand text is read from rightMenuItem. Keep that order.
        dealSpecialInternetConnectionOsd(leftMenu, rightMenuItem);

        // 2. 创建右侧 view 显示 右侧 字符串
        String subMenuName = rightMenuItem.optString("name");
        MenuItemNameView tvSubMenuName = new MenuItemNameView(mContext);
        tvSubMenuName.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tvSubMenuName.setText(subMenuName);
        tvSubMenuName.setAvailable(itemEnable);
        tvSubMenuName.setId(makeMenuItemId(i, 2));

        RelativeLayout.LayoutParams relLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The right text aligns to the bottom of the left name so both sit on the same line of the
        // row.
        relLayoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());

        menuRowContainer.addView(tvSubMenuName, relLayoutParams2);
    }



    /**
     * Builds a row that steps a number between value_min and value_max by value_step, using left
     * and right arrows. A tap steps once. Holding an arrow repeats after a delay.
     */
    protected void createMenuItemLeftRightSeekBarJson(final ViewGroup menuBody, final JSONObject leftMenu, final int i) throws JSONException {
        boolean itemEnable = leftMenu.optBoolean("enable", true);

        // A missing value_cur shows as 0 here. value_unit is required, and a non-numeric value_cur
        // throws NumberFormatException.
        String subMenuValCur = leftMenu.optString("value_cur", "0");
        float subMenuValPrc = (float) leftMenu.optDouble("value_precision", 0);

        String subMenuName = float2String(Float.valueOf(subMenuValCur), subMenuValPrc) + leftMenu.getString("value_unit");

        final View.OnTouchListener LeftRightTouchLinstener = new View.OnTouchListener() {
            private View mClickedView;
            public boolean mIsUp = true;
            private final int ONE_CLICK = 1;
            private final int TOUCH_DOWN = 2;
            private final int TOUCH_LEAVE = 3;
            // Created on the thread that builds the row, so the long-press thread touches views
            // only through these messages.
            Handler mTouchHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.d("PlayerSetupMenuClass", "LR-SB mTouchHandler what=" + msg.what);
                    // These ids must match the ones given at creation: 3 is the value text, 4 the
                    // left arrow, 2 the right arrow.
                    MenuItemNameView tvSubMenuName = (MenuItemNameView)menuBody.findViewById(makeMenuItemId(i, 3));
                    TintImageView ivLeft = (TintImageView)menuBody.findViewById(makeMenuItemId(i, 4));
                    TintImageView ivRight = (TintImageView)menuBody.findViewById(makeMenuItemId(i, 2));
                    String subMenuValUnt = leftMenu.optString("value_unit", "");
                    String subMenuValMax = leftMenu.optString("value_max", "0");
                    String subMenuValMin = leftMenu.optString("value_min", "0");
                    String subMenuValStp = leftMenu.optString("value_step", "0");
                    float subMenuValPrc = (float)leftMenu.optDouble("value_precision", 0);
                    // The current value lives as a string in the value text's tag, not in a field.
                    // A missing or unparsable tag leaves 0.
                    Object curValue = tvSubMenuName.getTag(R.id.psm_menu_index_tag);
                    float curValueF = 0;
                    try {
                        curValueF = Float.valueOf(curValue.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("PlayerSetupMenuClass", "curVlaue=" + curValueF);
                    switch(msg.what) {
                        case ONE_CLICK:
                            if(mClickedView.getId() == ivLeft.getId()) {
                                // At or below the minimum a left press changes nothing. If a step
                                // lands on the minimum, the left arrow turns grey. For example,
                                // with min 0, step 1 and value 1, one press gives 0 and greys the
                                // arrow, and the next press stops here.
                                if(curValueF <= Float.valueOf(subMenuValMin)) {
                                    Log.d("PlayerSetupMenuClass", "curVlaue is overflow, return");
                                    break;
                                }

                                if(!ivRight.isClickable()) {
                                }
                                // Moving down always restores the right arrow's normal look, since
                                // the value is now below the maximum.
                                ivRight.setImageResource(R.drawable.player_setup_right);
                                ivRight.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
                                curValueF -= Float.valueOf(subMenuValStp);
                                if(curValueF <= Float.valueOf(subMenuValMin)) {
                                    Log.d("PlayerSetupMenuClass", "disable left");
                                    ivLeft.setImageResource(R.drawable.player_setup_left_na);
                                    ivLeft.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_disable));
                                }
                            }
                            else {
                                // The right arrow mirrors the left one against value_max.
                                if (curValueF >= Float.valueOf(subMenuValMax)) {
                                    Log.d("PlayerSetupMenuClass", "curVlaue is overflow, return");
                                    break;
                                }

                                if(!ivLeft.isClickable()) {
                                }
                                ivLeft.setImageResource(R.drawable.player_setup_left);
                                ivLeft.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
                                curValueF += Float.valueOf(subMenuValStp);
                                if(curValueF >= Float.valueOf(subMenuValMax)) {
                                    Log.d("PlayerSetupMenuClass", "disable right");
                                    ivRight.setImageResource(R.drawable.player_setup_right_na);
                                    ivRight.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_disable));
                                }
                            }
                            Log.d("PlayerSetupMenuClass", "curValue changed =" + curValueF);
                            // The new value is stored back into the tag first, so the next click
                            // or long-press step builds on it.
                            tvSubMenuName.setTag(R.id.psm_menu_index_tag, String.valueOf(curValueF));
                            tvSubMenuName.setText(float2String(Float.valueOf(curValueF), subMenuValPrc) + subMenuValUnt);
                            // Reports with this row's index i appended to a copy of the current
                            // layer index.
                            ArrayList<Integer> layerIndex = new ArrayList<>(mCurMenuLayerIndex);
                            layerIndex.add(i);
                            onMenuItemStateChanged(leftMenu, layerIndex, "value_cur", curValueF, 0);
                            break;
                        // While pressed, an arrow that can still move shows the disable tint as
                        // its pressed look. TOUCH_LEAVE puts the normal tint back.
                        case TOUCH_DOWN:
                            if(mClickedView.getId() == ivLeft.getId()) {
                                if (curValueF > Float.valueOf(subMenuValMin)) {
                                    ivLeft.setImageResource(R.drawable.player_setup_left);
                                    ivLeft.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_disable));
                                }
                            } else {
                                if (curValueF < Float.valueOf(subMenuValMax)) {
                                    ivRight.setImageResource(R.drawable.player_setup_right);
                                    ivRight.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_disable));
                                }
                            }
                            break;
                        case TOUCH_LEAVE:
                            if(mClickedView.getId() == ivLeft.getId()) {
                                if (curValueF > Float.valueOf(subMenuValMin)) {
                                    ivLeft.setImageResource(R.drawable.player_setup_left);
                                    ivLeft.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
                                }
                            } else {
                                if (curValueF < Float.valueOf(subMenuValMax)) {
                                    ivRight.setImageResource(R.drawable.player_setup_right);
                                    ivRight.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("PlayerSetupMenuClass", "LR-SB onTouch event=" + event.getAction());
                mClickedView = v;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("PlayerSetupMenuClass", "LR-SB onTouch DOWN");
                        mIsUp = false;
                        mTouchHandler.sendEmptyMessage(TOUCH_DOWN);
                        // Every ACTION_DOWN starts its own repeat thread, which ends once mIsUp
                        // turns true.
                        new LeftRightLongClickThread().start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d("PlayerSetupMenuClass", "LR-SB onTouch MOVE");
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d("PlayerSetupMenuClass", "LR-SB onTouch UP");
                        // TOUCH_LEAVE is queued before ONE_CLICK, so the look is restored and then
                        // the value steps. Every release steps once, even after a long press.
                        mIsUp = true;
                        mTouchHandler.sendEmptyMessage(TOUCH_LEAVE);
                        mTouchHandler.sendEmptyMessage(ONE_CLICK);
                        break;
                    // A cancelled touch only restores the look and never steps the value.
                    case MotionEvent.ACTION_CANCEL:
                        Log.d("PlayerSetupMenuClass", "LR-SB onTouch CANCEL");
                        mIsUp = true;
                        mTouchHandler.sendEmptyMessage(TOUCH_LEAVE);
                        break;
                    default:
                        mIsUp = true;
                        break;
                }
                // Consuming every event keeps MOVE, UP and CANCEL coming to this listener.
                return true;
            }

            // 长按时每隔约 400ms 触发一次点击
            class LeftRightLongClickThread extends Thread {
                @Override
                public void run() {
                    try {
                        // After 1000 ms held, one step is sent about every 400 ms (40 × 10 ms).
                        // mIsUp is checked every 10 ms, so a release stops the repeat within about
                        // 10 ms.
                        Thread.sleep(1000);
                        while(!mIsUp) {
                            Log.d("PlayerSetupMenuClass", "LR-SB onLongClick ing...");
                            mTouchHandler.sendEmptyMessage(ONE_CLICK);
                            int count = 40;
                            while(!mIsUp) {
                                if(count <= 0) {
                                    break;
                                }
                                count--;
                                Thread.sleep(10);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(i, 0));
        menuRowContainer.setBackground(getListSelectorDrawable());

        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mLineHeight);
        if (i != 0) {
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(i - 1, 0));
        }

        menuBody.addView(menuRowContainer, relLayoutParams);

        // 1. 创建左侧 view 区
        String leftName = leftMenu.optString("name");

        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(leftName);
        tvMenuName.setId(makeMenuItemId(i, 1));
        tvMenuName.setAvailable(itemEnable);
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams relLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        menuRowContainer.addView(tvMenuName, relLayoutParams1);

        // 2. 创建右侧 view 区
        TintImageView ivRight = new TintImageView(mContext);
        ivRight.setId(makeMenuItemId(i, 2));
        ivRight.setTag(R.id.psm_menu_index_tag, "right");
        ivRight.setImageResource(R.drawable.player_setup_right);
        ivRight.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
        // Clearing the background leaves only the tinted arrow image.
        ivRight.setBackgroundResource(0);
        ivRight.setScaleType(ImageView.ScaleType.CENTER);

        // Each arrow is 4 paddings wide and the value text is 10.
        RelativeLayout.LayoutParams relLayoutParams2 = new RelativeLayout.LayoutParams(mItemPadding * 4, mLineHeight);
        relLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        relLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuRowContainer.addView(ivRight, relLayoutParams2);
        // A disabled row gets no touch listener, so the arrows keep their normal look but do
        // nothing.
        if(itemEnable) {
            ivRight.setClickable(true);
            ivRight.setOnTouchListener(LeftRightTouchLinstener);
        }

        MenuItemNameView tvSubMenuName = new MenuItemNameView(mContext);
        tvSubMenuName.setGravity(Gravity.CENTER);
        tvSubMenuName.setText(subMenuName);
        tvSubMenuName.setAvailable(itemEnable);
        tvSubMenuName.setId(makeMenuItemId(i, 3));

        RelativeLayout.LayoutParams relLayoutParams3 = new RelativeLayout.LayoutParams(mItemPadding * 10, mLineHeight);
        relLayoutParams3.addRule(RelativeLayout.LEFT_OF, ivRight.getId());
        relLayoutParams3.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());

        menuRowContainer.addView(tvSubMenuName, relLayoutParams3);
        // Unlike the default at the top of this method, a missing value_cur throws here.
        tvSubMenuName.setTag(R.id.psm_menu_index_tag, leftMenu.getString("value_cur"));

        TintImageView ivLeft = new TintImageView(mContext);
        ivLeft.setId(makeMenuItemId(i, 4));
        ivLeft.setTag(R.id.psm_menu_index_tag, "left");
        ivLeft.setImageResource(R.drawable.player_setup_left);
        ivLeft.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
        ivLeft.setBackgroundResource(0);
        ivLeft.setScaleType(ImageView.ScaleType.CENTER);

        RelativeLayout.LayoutParams relLayoutParams4 = new RelativeLayout.LayoutParams(mItemPadding * 4, mLineHeight);
        relLayoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
        relLayoutParams4.addRule(RelativeLayout.LEFT_OF, tvSubMenuName.getId());
        menuRowContainer.addView(ivLeft, relLayoutParams4);
        if(itemEnable) {
            ivLeft.setClickable(true);
            ivLeft.setOnTouchListener(LeftRightTouchLinstener);
        }
    }

}
