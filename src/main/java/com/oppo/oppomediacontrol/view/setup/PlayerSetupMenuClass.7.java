package com.oppo.oppomediacontrol.view.setup;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.widget.SeparateEditText;
import com.oppo.oppomediacontrol.widget.colorUI.ColorTextView;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("javadoc")
public class PlayerSetupMenuClass {

    /**
     * Each create method replaces this, so it refers to the last password field built.
     */
    SeparateEditText spEdit;

    private Context mContext;

    private JSONObject mCurTitleMenu;

    private ArrayList<Integer> mCurMenuLayerIndex;

    private int mCurRefreshType;

    private boolean mParentControlRight;
    private String mParentControlPwd;
    private String mLockSettingsPwd;
    /**
     * Height of one tip line; password fields are made twice this height.
     */
    private int mLineHeight;


    /**
     * Builds the parent-control password row: a tip line, a password field and a digit keypad. It
     * checks a four-character entry against mParentControlPwd.
     */
    protected void createMenuItemParentCtrlJson(final ViewGroup menuBody, JSONObject menuItem,
                                                JSONObject leftMenuItem, final int index) throws JSONException {
        Log.d("PlayerSetupMenuClass", "createMenuItemParentCtrlJson right=" + mParentControlRight + ", mCurRefreshType=" +
                mCurRefreshType);
        if (mParentControlRight && mCurRefreshType != 3 && mCurRefreshType == 2) {
        }
        // The tip is split on '#': the first part is the title and the second is the error tip.
        // For example, "Enter PIN#Wrong PIN" gives "Enter PIN" and "Wrong PIN". A tip with no '#'
        // leaves the error tip empty.
        final String[] tips = menuItem.optString("tip").split("#");
        String extraTxt = menuItem.optString("extra_text");
        // mParentControlPwd must not be null here, or isEmpty throws. A stored password takes the
        // place of the item's extra_text.
        if (!mParentControlPwd.isEmpty()) {
            extraTxt = mParentControlPwd;
        }
        String tipTitle = "";
        String tipError = "";
        if (tips.length > 1) {
            tipTitle = tips[0];
            tipError = tips[1];
        } else if (tips.length > 0) {
            tipTitle = tips[0];
        }

        final RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(index, 0));
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Rows are stacked by id: row n goes below row n-1, and row 0 gets no rule so it sits at
        // the top.
        if (index != 0) {
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(index - 1, 0));
        }
        menuBody.addView(menuRowContainer, relLayoutParams);


        // the error tip is kept in the tag and swapped with the text on a wrong password
        final MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(tipTitle);
        tvMenuName.setTag(tipError);
        tvMenuName.setId(makeMenuItemId(index, 1));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        menuRowContainer.addView(tvMenuName, relLayoutParams);

        spEdit = new SeparateEditText(mContext);
        spEdit.setId(makeMenuItemId(index, 1));
        spEdit.setIsPassword(true);
        relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight * 2);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The password field is added to menuBody below the row container, not inside it.
        relLayoutParams.addRule(RelativeLayout.BELOW, menuRowContainer.getId());
        menuBody.addView(spEdit, relLayoutParams);
        createDigitInputKeyboard(menuBody, spEdit, null);

        spEdit.setOnFinishInputListener(new SeparateEditText.OnFinishInputListener() {

            @Override
            public void onFinishInput(SeparateEditText editView) {
                String inputValue = editView.getText().toString();
                Log.d("PlayerSetupMenuClass", "inputLength=" + inputValue.length());
                // Only a four-character entry is checked; a finish event with any other length
                // leaves everything unchanged.
                if (inputValue.length() == 4) {
                    // A match grants the parent-control right and opens sub layer 0; a mismatch
                    // clears the right.
                    if (inputValue.contentEquals(mParentControlPwd)) {
                        setParentControlRight(true);
                        gotoSubMenuLayer(0);
                    } else {
                        setParentControlRight(false);
                        MenuItemNameView tvInputTip = (MenuItemNameView) menuBody.findViewById(makeMenuItemId
                                (index, 1));
                        if (tvInputTip != null) {
                            // The tag holds the error tip and the text holds the normal tip;
                            // swapping them shows the error and leaves the normal tip in the tag,
                            // so the delayed task can swap the pair back.
                            String errorTip = tvInputTip.getTag().toString();
                            final String normalTip = tvInputTip.getText().toString();
                            tvInputTip.setTag(normalTip);
                            tvInputTip.setText(errorTip);
                        }
                        editView.passwordMismatched();
                        // restore the normal tip after a short delay
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // The view is looked up again rather than captured, so a row
                                // removed within the 1200 ms is skipped by the null check.
                                MenuItemNameView tvInputTip = (MenuItemNameView) menuBody.findViewById(makeMenuItemId
                                        (index, 1));
                                if (tvInputTip != null) {
                                    String normalTip = tvInputTip.getTag().toString();
                                    String errorTip = tvInputTip.getText().toString();
                                    tvInputTip.setTag(errorTip);
                                    tvInputTip.setText(normalTip);
                                }
                            }
                        }, 1200);

                    }
                }
            }
        });
    }

    /**
     * Builds the change-password row. It takes a new password twice, and only when both entries
     * match does it store it, write it as extra_text on the parent menu item and report the
     * change.
     */
    protected void createMenuItemChangePwdJson(final ViewGroup menuBody, JSONObject menuItem,
                                               final int index) throws JSONException {
        final String[] tips = menuItem.optString("tip").split("#");
        String tipTitle = "";
        String tipConfirm = "";
        String tipError = "";
        // Tips are used only when the string has at least three '#'-separated parts (title,
        // confirm, error); otherwise all three stay empty.
        if (tips.length >= 3) {
            tipTitle = tips[0];
            tipConfirm = tips[1];
            tipError = tips[2];
        }

        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(tipTitle);
        tvMenuName.setId(makeMenuItemId(index, 0));
        // setTag(int, Object) needs an application resource id as key, so drawable ids serve as
        // three separate keys for the title, confirm and error tips.
        tvMenuName.setTag(R.drawable.btn_zero, tipTitle);
        tvMenuName.setTag(R.drawable.btn_one, tipConfirm);
        tvMenuName.setTag(R.drawable.btn_two, tipError);
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (index != 0) {
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(index - 1, 0));
        }
        menuBody.addView(tvMenuName, relLayoutParams);

        spEdit = new SeparateEditText(mContext);
        spEdit.setId(makeMenuItemId(index, 1));
        spEdit.setIsPassword(true);
        relLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, mLineHeight * 2);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relLayoutParams.addRule(RelativeLayout.BELOW, tvMenuName.getId());
        menuBody.addView(spEdit, relLayoutParams);
        createDigitInputKeyboard(menuBody, spEdit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click from the view with id R.drawable.btn_seven_prs puts the title tip back,
                // which restarts the two-step entry at the first step.
                if (v.getId() == R.drawable.btn_seven_prs) {
                    MenuItemNameView tvInputTip = (MenuItemNameView) menuBody.findViewById(makeMenuItemId
                            (index, 0));
                    String titleTip = tvInputTip.getTag(R.drawable.btn_zero).toString();
                    tvInputTip.setText(titleTip);
                }
            }
        });

        // first input asks for confirmation, second input must match the first
        spEdit.setOnFinishInputListener(new SeparateEditText.OnFinishInputListener() {

            @Override
            public void onFinishInput(SeparateEditText editView) {
                String inputValue = editView.getText().toString();
                Log.d("PlayerSetupMenuClass", "inputLength=" + inputValue.length());
                MenuItemNameView tvInputTip = (MenuItemNameView) menuBody.findViewById(makeMenuItemId(index, 0));
                String titleTip = tvInputTip.getTag(R.drawable.btn_zero).toString();
                String confirmTip = tvInputTip.getTag(R.drawable.btn_one).toString();
                String errorTip = tvInputTip.getTag(R.drawable.btn_two).toString();
                String curTip = tvInputTip.getText().toString();
                // The tip text on screen is the state: the title means a first entry is expected,
                // and the confirm or error tip means the second entry is being checked against the
                // first.
                if (curTip.contentEquals(titleTip)) {
                    // The first entry is held in the edit view's tag until the second entry
                    // arrives.
                    editView.setTag(inputValue);
                    editView.clearText();
                    tvInputTip.setText(confirmTip);
                } else if (curTip.contentEquals(confirmTip) || curTip.contentEquals(errorTip)) {
                    final String firstPwd = editView.getTag().toString();
                    if (firstPwd.contentEquals(inputValue)) {
                        mParentControlPwd = inputValue;

                        // The path is copied so mCurMenuLayerIndex is left as is, and remove(int)
                        // drops the last position. For example, [2, 5, 1] gives the parent [2, 5].
                        // An empty path throws IndexOutOfBoundsException.
                        ArrayList<Integer> parentLayerIndex = new ArrayList<Integer>(mCurMenuLayerIndex);
                        parentLayerIndex.remove(mCurMenuLayerIndex.size() - 1);
                        doUpdateJsonMenuItem(parentLayerIndex, "extra_text", inputValue);
                        // Integer.valueOf needs an all-digit string and drops leading zeros. For
                        // example, "0123" is reported as 123, while the JSON item keeps the text
                        // "0123".
                        onMenuItemStateChanged(mCurTitleMenu, mCurMenuLayerIndex, "extra_text", Integer
                                .valueOf(inputValue), 2);
                    } else {
                        // On a mismatch the field is cleared and the error tip is shown for 1200
                        // ms, then the confirm tip comes back.
                        editView.clearText();
                        editView.passwordMismatched();
                        tvInputTip.setText(errorTip);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                MenuItemNameView tvInputTip = (MenuItemNameView)
                                        menuBody.findViewById(makeMenuItemId(index, 0));
                                if (tvInputTip != null) {
                                    String confirmTip = tvInputTip.getTag(R.drawable.btn_one).toString();
                                    tvInputTip.setText(confirmTip);
                                }
                            }
                        }, 1200);

                    }
                }
            }
        });
    }

    /**
     * Same two-entry flow as createMenuItemChangePwdJson, but the result goes to mLockSettingsPwd
     * and is reported with 0 as the last argument.
     */
    protected void createMenuItemLockSettingsJson(final ViewGroup menuBody, JSONObject menuItem,
                                                  final int index) throws JSONException {
        final String[] tips = menuItem.optString("tip").split("#");
        String tipTitle = "";
        String tipConfirm = "";
        String tipError = "";
        if (tips.length >= 3) {
            tipTitle = tips[0];
            tipConfirm = tips[1];
            tipError = tips[2];
        }

        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(tipTitle);
        tvMenuName.setId(makeMenuItemId(index, 0));
        tvMenuName.setTag(R.drawable.btn_zero, tipTitle);
        tvMenuName.setTag(R.drawable.btn_one, tipConfirm);
        tvMenuName.setTag(R.drawable.btn_two, tipError);
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (index != 0) {
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(index - 1, 0));
        }
        menuBody.addView(tvMenuName, relLayoutParams);

        spEdit = new SeparateEditText(mContext);
        spEdit.setId(makeMenuItemId(index, 1));
        spEdit.setIsPassword(true);
        relLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, mLineHeight * 2);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relLayoutParams.addRule(RelativeLayout.BELOW, tvMenuName.getId());
        menuBody.addView(spEdit, relLayoutParams);
        createDigitInputKeyboard(menuBody, spEdit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.drawable.btn_seven_prs) {
                    MenuItemNameView tvInputTip = (MenuItemNameView) menuBody.findViewById(makeMenuItemId
                            (index, 0));
                    String titleTip = tvInputTip.getTag(R.drawable.btn_zero).toString();
                    tvInputTip.setText(titleTip);
                }
            }
        });

        spEdit.setOnFinishInputListener(new SeparateEditText.OnFinishInputListener() {

            @Override
            public void onFinishInput(SeparateEditText editView) {
                String inputValue = editView.getText().toString();
                Log.d("PlayerSetupMenuClass", "inputLength=" + inputValue.length());
                MenuItemNameView tvInputTip = (MenuItemNameView) menuBody.findViewById(makeMenuItemId(index, 0));
                String titleTip = tvInputTip.getTag(R.drawable.btn_zero).toString();
                String confirmTip = tvInputTip.getTag(R.drawable.btn_one).toString();
                String errorTip = tvInputTip.getTag(R.drawable.btn_two).toString();
                String curTip = tvInputTip.getText().toString();
                if (curTip.contentEquals(titleTip)) {
                    editView.setTag(inputValue);
                    editView.clearText();
                    tvInputTip.setText(confirmTip);
                } else if (curTip.contentEquals(confirmTip) || curTip.contentEquals(errorTip)) {
                    final String firstPwd = editView.getTag().toString();
                    if (firstPwd.contentEquals(inputValue)) {
                        mLockSettingsPwd = inputValue;

                        ArrayList<Integer> parentLayerIndex = new ArrayList<Integer>(mCurMenuLayerIndex);
                        parentLayerIndex.remove(mCurMenuLayerIndex.size() - 1);
                        doUpdateJsonMenuItem(parentLayerIndex, "extra_text", inputValue);
                        onMenuItemStateChanged(mCurTitleMenu, mCurMenuLayerIndex, "extra_text",
                                Integer.valueOf(inputValue), 0);
                    } else {
                        editView.clearText();
                        editView.passwordMismatched();
                        tvInputTip.setText(errorTip);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                MenuItemNameView tvInputTip = (MenuItemNameView)
                                        menuBody.findViewById(makeMenuItemId(index, 0));
                                if (tvInputTip != null) {
                                    String confirmTip = tvInputTip.getTag(R.drawable.btn_one).toString();
                                    tvInputTip.setText(confirmTip);
                                }
                            }
                        }, 1200);

                    }
                }
            }
        });
    }

    /**
     * Builds the unlock row. A four-character entry matching mLockSettingsPwd reports
     * child_display_index -1 for the current menu; a mismatch flashes the error tip for 1200 ms.
     */
    protected void createMenuItemUnLockSettingsJson(final ViewGroup menuBody, JSONObject leftMenuItem,
                                                    JSONObject rightMenuItem, final int index) throws JSONException {
        Log.d("PlayerSetupMenuClass", "createMenuItemParentCtrlJson right=" + mParentControlRight + ", mCurRefreshType=" +
                mCurRefreshType);
        if (mParentControlRight && mCurRefreshType != 3 && mCurRefreshType == 2) {
        }
        final String[] tips = leftMenuItem.optString("tip").split("#");
        String extraTxt = leftMenuItem.optString("extra_text");
        // mLockSettingsPwd must not be null here, or isEmpty throws.
        if (!mLockSettingsPwd.isEmpty()) {
            extraTxt = mLockSettingsPwd;
        }
        String tipTitle = "";
        String tipError = "";
        if (tips.length > 1) {
            tipTitle = tips[0];
            tipError = tips[1];
        } else if (tips.length > 0) {
            tipTitle = tips[0];
        }

        final RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(index, 0));
        menuRowContainer.setBackgroundColor(mContext.getResources()
                .getColor(R.color.list_press_color));
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        if (index != 0) {
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(index - 1, 0));
        }
        menuBody.addView(menuRowContainer, relLayoutParams);


        final MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(tipTitle);
        tvMenuName.setTag(tipError);
        tvMenuName.setId(makeMenuItemId(index, 1));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        menuRowContainer.addView(tvMenuName, relLayoutParams);

        spEdit = new SeparateEditText(mContext);
        spEdit.setId(makeMenuItemId(index, 1));
        spEdit.setIsPassword(true);
        relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight * 2);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relLayoutParams.addRule(RelativeLayout.BELOW, menuRowContainer.getId());
        menuBody.addView(spEdit, relLayoutParams);
        createDigitInputKeyboard(menuBody, spEdit, null);

        spEdit.setOnFinishInputListener(new SeparateEditText.OnFinishInputListener() {

            @Override
            public void onFinishInput(SeparateEditText editView) {
                String inputValue = editView.getText().toString();
                Log.d("PlayerSetupMenuClass", "inputLength=" + inputValue.length());
                if (inputValue.length() == 4) {
                    // Compares with the lock-settings password, not the parent-control one.
                    if (inputValue.contentEquals(mLockSettingsPwd)) {
                        ArrayList<Integer> parentLayerIndex = new ArrayList<Integer>(mCurMenuLayerIndex);
                        parentLayerIndex.remove(mCurMenuLayerIndex.size() - 1);
                        onMenuItemStateChanged(mCurTitleMenu, mCurMenuLayerIndex,
                                "child_display_index", Integer.valueOf(-1), 0);
                    } else {
                        MenuItemNameView tvInputTip = (MenuItemNameView) menuBody.findViewById(makeMenuItemId
                                (index, 1));
                        if (tvInputTip != null) {
                            String errorTip = tvInputTip.getTag().toString();
                            final String normalTip = tvInputTip.getText().toString();
                            tvInputTip.setTag(normalTip);
                            tvInputTip.setText(errorTip);
                        }
                        editView.passwordMismatched();
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                MenuItemNameView tvInputTip = (MenuItemNameView) menuBody.findViewById(makeMenuItemId
                                        (index, 1));
                                if (tvInputTip != null) {
                                    String normalTip = tvInputTip.getTag().toString();
                                    String errorTip = tvInputTip.getText().toString();
                                    tvInputTip.setTag(errorTip);
                                    tvInputTip.setText(normalTip);
                                }
                            }
                        }, 1200);

                    }
                }
            }
        });
    }

    /**
     * Inner, not static, because the constructor reads the outer mContext. The text is one line at
     * 16 dip, cut with an ellipsis at the end.
     */
    public class MenuItemNameView extends ColorTextView {

        private boolean mIsAvailable = true;

        public MenuItemNameView(Context context) {
            super(context);
            Resources resources = mContext.getResources();
            setTextColor(getAttrColor(R.attr.text_normal));
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            setMaxLines(1);
            setEllipsize(TextUtils.TruncateAt.END);
        }

        /**
         * An unavailable item is drawn at 40% opacity and also stops taking input.
         */
        public void setAvailable(boolean available) {
            mIsAvailable = available;
            if (available) {
                setAlpha(1);
                setEnabled(true);
            } else {
                setAlpha(0.4f);
                setEnabled(false);
            }
        }


        /**
         * The normal text colour is applied again after a theme change, since the constructor set
         * it only once.
         */
        @Override
        public void setTheme(Resources.Theme themeId) {
            setTextColor(getAttrColor(R.attr.text_normal));
        }
    }

}
