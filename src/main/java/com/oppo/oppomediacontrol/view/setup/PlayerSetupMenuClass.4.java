package com.oppo.oppomediacontrol.view.setup;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.widget.colorUI.ColorImageView;
import com.oppo.oppomediacontrol.widget.colorUI.ColorTextView;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PlayerSetupMenuClass {
    /**
     * Current path through the menu tree, one entry per layer. The scroll positions below are
     * stored per layer in the same order.
     */
    private ArrayList<Integer> mCurMenuLayerIndex;
    private ArrayList<Integer> mCurMenuLayerScrollPos;
    private static String lastBody = "";
    private JSONObject mCurTitleMenu;
    private Context mContext;
    private RelativeLayout mHolder;
    private int mLineHeight;
    private int mItemPadding;
    private boolean mIsNowPlaying;
    public Dialog mDialogMenu;

    public class MenuItemNameView extends ColorTextView {
        private boolean mIsAvailable = true;

        public MenuItemNameView(Context context){
            super(context);
            PlayerSetupMenuClass.this.mContext.getResources();
            this.setTextColor(PlayerSetupMenuClass.this.getAttrColor(R.attr.text_normal));
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            this.setMaxLines(1);
            this.setEllipsize(TextUtils.TruncateAt.END);
        }

        /**
         * Unavailable names are drawn at 40% opacity and disabled.
         */
        public void setAvailable(boolean e){
            mIsAvailable = e;
            if(e){
                setAlpha(1f);
                setEnabled(true);
            } else {
                setAlpha(0.4f);
                setEnabled(false);
            }
        }

        /**
         * The color is resolved again from the attribute so the text follows theme switches.
         */
        @Override
        public void setTheme(Resources.Theme theme) {
            this.setTextColor(PlayerSetupMenuClass.this.getAttrColor(R.attr.text_normal));
        }
    }

    private void dealSpecialLockSettingsFromPlayer(JSONObject dialogItem) throws JSONException {
        if(mHolder != null){
            Log.d("PlayerSetupMenuClass", "xxxx:" + dialogItem.toString());
        }
    }

    private void dealUpgInfoDialog(String oriStr) throws JSONException {
        Log.d("PlayerSetupMenuClass", "dealUpgInfoDialog:" + oriStr);
        JSONObject playerSetupMenuJson = new JSONObject(oriStr);
        String upgInfoStr = playerSetupMenuJson.getString("upginfo");
        JSONObject dialogItem = new JSONObject(upgInfoStr);

        // Forces the upgrade branch in createDialogMenu, whatever mode the player sent.
        dialogItem.put("child_display_mode", "dialog_entity_upg");

        try {
            String bodyUp = dialogItem.getString("body");
            // lastBody is static, so it is shared by every instance. When the body repeats and the
            // current dialog still has a right button, only that button's label is refreshed and
            // no new dialog is built. With no current dialog, a repeated body still falls through
            // and builds one.
            if(bodyUp.equals(lastBody)){
                Button btn = null;
                if(mDialogMenu != null){
                    btn = (Button) mDialogMenu.findViewById(R.id.dialog_right_btn);
                    if(btn != null){
                        btn.setText(dialogItem.getString("btn_ok"));
                        return;
                    }
                }
            } else {
                lastBody = bodyUp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a holder view no dialog is built, though lastBody has already been updated
        // above.
        if(mHolder != null){
            hideLoadingProgress();
            Dialog newDialog = createDialogMenu(dialogItem);
            newDialog.show();
            if(mHolder.isShown()){
                mDialogMenu.show();
            }
        }
    }

    private void updateProgressDialog(String oriStr) throws JSONException {
        Log.d("PlayerSetupMenuClass", "updateProgressDialog:" + oriStr);
        ProgressBar psp = null;
        if(mDialogMenu != null){
            psp = (ProgressBar) mDialogMenu.findViewById(R.id.psm_progress_bar);
            if(psp != null){
                JSONObject playerSetupMenuJson = new JSONObject(oriStr);
                // getInt throws JSONException when "upgprogress" is missing, and the exception
                // propagates to the caller.
                int progress = playerSetupMenuJson.getInt("upgprogress");
                psp.setProgress(progress);

                // Completion dismisses the dialog here, and the polling thread also stops once it
                // reads 100 or more.
                if(progress >= 100){
                    mDialogMenu.dismiss();
                }
            }
        }
    }

    /**
     * Changes the bar's tag so the polling thread stops at its next check. Nothing happens if
     * there is no dialog or no bar.
     */
    private void updateProgressDialogTimeOut() {
        Log.d("PlayerSetupMenuClass", "updateProgressDialogTimeOut");
        ProgressBar psp = null;
        if(mDialogMenu != null){
            psp = (ProgressBar) mDialogMenu.findViewById(R.id.psm_progress_bar);
            if(psp != null){
                psp.setTag("timeout");
            }
        }
    }
    
    /**
     * Sends the chosen sub-item to the player with value 1 and shows a loading indicator that
     * hides itself after 2000 ms.
     */
    private void waitForResultDialog(final JSONObject dialogItem){
        String jsonStr;
        jsonStr = makeupUpdateJsonMenuItemToPlayer(dialogItem, mCurMenuLayerIndex, "", 1);
        sendUpdateMenuInfoToPlayer(jsonStr);
        showAutoHideLoadingProgress(2000L);
    }

    public Dialog createDialogMenu(final JSONObject dialogItem){
        Log.d("PlayerSetupMenuClass", "createDialog " + dialogItem.toString());
        // Only one dialog is kept. The previous one is dismissed and the field is replaced below,
        // so earlier click handlers that use mDialogMenu act on the newest dialog.
        if(mDialogMenu != null){
            Log.d("PlayerSetupMenuClass", "createDialog dialog has being shown");
            mDialogMenu.dismiss();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        LinearLayout dialogLayout = (LinearLayout) layoutInflater.inflate(R.layout.mc_dialog_layout, null);
        ColorTextView tvTitle = (ColorTextView) dialogLayout.findViewById(R.id.dialog_title);
        ColorTextView tvMessage = (ColorTextView) dialogLayout.findViewById(R.id.dialog_text_content);
        Button btnPositive = (Button) dialogLayout.findViewById(R.id.dialog_right_btn);
        Button btnNegative = (Button) dialogLayout.findViewById(R.id.dialog_left_btn);
        Button btnNeutral = (Button) dialogLayout.findViewById(R.id.dialog_middle_btn);
        Button btnSingle = (Button) dialogLayout.findViewById(R.id.dialog_single_btn);
        LinearLayout layoutBtn = (LinearLayout) dialogLayout.findViewById(R.id.dialog_button);
        View inputText = dialogLayout.findViewById(R.id.dialog_input_content);
        View loadingBar = dialogLayout.findViewById(R.id.process_progress);
        View dividerAndBtnLayout = dialogLayout.findViewById(R.id.divider_and_btn_layout);
        tvTitle.setText("");
        tvMessage.setText("");
        // Positive and negative stay INVISIBLE so they keep their space in the two-button row. The
        // single and neutral buttons are GONE until a branch needs them.
        btnPositive.setVisibility(View.INVISIBLE);
        btnNegative.setVisibility(View.INVISIBLE);
        btnSingle.setVisibility(View.GONE);
        btnNeutral.setVisibility(View.GONE);
        inputText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        btnPositive.setText("OK");
        btnNegative.setText("Cancel");
        mDialogMenu = new Dialog(mContext);
        mDialogMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMenu.setContentView(dialogLayout);
        // Transparent window background, so only the inflated layout's own background shows.
        mDialogMenu.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        try {
            String cldDisMode = dialogItem.getString("child_display_mode");
            if(isDisplayModeMatch(cldDisMode, "dialog_entity")) {
                String names = dialogItem.getString("name");
                // The name is "title#message". Parts after the second are ignored, and a name
                // without '#' becomes the title only.
                String[] tips = names.split("#");
                if(tips.length >= 2){
                    tvTitle.setText(tips[0]);
                    tvMessage.setText(tips[1]);
                } else {
                    tvTitle.setText(tips[0]);
                }
                JSONArray subDialogItems = dialogItem.getJSONArray("sub_menu");
                // One sub-item shows either a loading bar or a single dismiss button. Two
                // sub-items show an action pair: only the first one reports to the player. Any
                // other count leaves both buttons invisible.
                if(subDialogItems.length() == 1){
                    JSONObject subDialogItem = subDialogItems.getJSONObject(0);
                    JSONObject btnMenu = subDialogItem.getJSONObject("menu_item");
                    String subCldDisMode = btnMenu.getString("child_display_mode");
                    if(isDisplayModeMatch(subCldDisMode, "dialog_loading")){
                        loadingBar.setVisibility(View.VISIBLE);
                        layoutBtn.setVisibility(View.GONE);
                    } else {
                        btnSingle.setText(btnMenu.getString("name"));
                        btnSingle.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams relLayoutParams =
                                new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                        relLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                        btnSingle.setLayoutParams(relLayoutParams);
                        btnSingle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialogMenu.dismiss();
                            }
                        });
                        // The row is cleared and rebuilt vertically, so the single button fills
                        // the width alone.
                        layoutBtn.removeAllViews();
                        layoutBtn.setOrientation(LinearLayout.VERTICAL);
                        layoutBtn.addView(btnSingle);
                    }
                } else if(subDialogItems.length() == 2){
                    JSONObject subDialogItem = subDialogItems.getJSONObject(0);
                    final JSONObject dialogItemA = subDialogItem.getJSONObject("menu_item");
                    btnPositive.setText(dialogItemA.getString("name"));
                    btnPositive.setVisibility(View.VISIBLE);
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogMenu.dismiss();
                            waitForResultDialog(dialogItemA);
                        }
                    });

                    subDialogItem = subDialogItems.getJSONObject(1);
                    final JSONObject dialogItemC = subDialogItem.getJSONObject("menu_item");
                    btnNegative.setText(dialogItemC.getString("name"));
                    btnNegative.setVisibility(View.VISIBLE);
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogMenu.dismiss();
                        }
                    });
                }
            } else if(isDisplayModeMatch(cldDisMode, "dialog_entity_upg")) {
                // Not cancelable, so back or an outside tap cannot close an upgrade prompt. Only
                // its buttons or finished progress close it.
                mDialogMenu.setCancelable(false);

                String title = dialogItem.getString("title");
                String msg = dialogItem.getString("body");
                // optInt gives 0 when "type" is absent, which adds neither the spinner nor the
                // progress bar.
                int type = dialogItem.optInt("type");

                tvTitle.setText(title);
                tvMessage.setText(msg);

                final String btnOk = dialogItem.optString("btn_ok");
                final String btnCancel = dialogItem.optString("btn_cancel");
                // optString gives "" when a key is absent. Both labels give a pair of buttons, and
                // a single label gives one centred button for that action. With neither, the
                // buttons stay invisible.
                if(!btnOk.isEmpty() && !btnCancel.isEmpty()){
                    btnPositive.setVisibility(View.VISIBLE);
                    btnNegative.setVisibility(View.VISIBLE);

                    btnPositive.setText(btnOk);
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogMenu.dismiss();
                            HttpClientRequest.OHttpClientUpgDialogOk();
                        }
                    });

                    btnNegative.setText(btnCancel);
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogMenu.dismiss();
                            HttpClientRequest.OHttpClientUpgDialogCancel();
                        }
                    });
                } else if(!btnOk.isEmpty()){
                    btnSingle.setVisibility(View.VISIBLE);
                    btnSingle.setText(btnOk);
                    btnSingle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogMenu.dismiss();
                            HttpClientRequest.OHttpClientUpgDialogOk();
                        }
                    });
                    LinearLayout.LayoutParams relLayoutParams =
                            new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                    relLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    layoutBtn.removeAllViews();
                    layoutBtn.setOrientation(LinearLayout.VERTICAL);
                    layoutBtn.addView(btnSingle, relLayoutParams);
                } else if(!btnCancel.isEmpty()){
                    btnSingle.setVisibility(View.VISIBLE);
                    btnSingle.setText(btnCancel);
                    btnSingle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogMenu.dismiss();
                            HttpClientRequest.OHttpClientUpgDialogCancel();
                        }
                    });
                    LinearLayout.LayoutParams relLayoutParams =
                            new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                    relLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    layoutBtn.removeAllViews();
                    layoutBtn.setOrientation(LinearLayout.VERTICAL);
                    layoutBtn.addView(btnSingle, relLayoutParams);
                }

                // type 1: circular loading indicator, type 2: progress bar polled from the player
                if(type == 1){
                    Log.d("PlayerSetupMenuClass", "createDialog dialog DIALOG_TYPE_CIRCLE");
                    loadingBar.setVisibility(View.VISIBLE);
                    layoutBtn.setVisibility(View.GONE);
                }else if(type == 2){
                    View layoutSb = layoutInflater.inflate(R.layout.player_setup_menu_progress_bar, null);
                    ProgressBar sbSubMenu = (ProgressBar) layoutSb.findViewById(R.id.psm_progress_bar);
                    if(sbSubMenu == null){
                        Log.e("PlayerSetupMenuClass", "inflate progress bar failed! return");
                        // The dialog is still returned and shown, just without a progress bar.
                        return mDialogMenu;
                    }
                    // Max of 100 matches the ">= 100" completion checks in updateProgressDialog
                    // and in the polling thread.
                    sbSubMenu.setMax(100);
                    sbSubMenu.setProgress(0);
                    LinearLayout.LayoutParams relLayoutParams =
                            new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                    relLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    relLayoutParams.setMargins(0, 0, 0, mItemPadding);
                    // The progress bar takes the place of the divider and button block. That block
                    // is added back after the bar only when at least one button label exists, so
                    // the buttons end up below the bar.
                    dialogLayout.removeView(dividerAndBtnLayout);
                    dialogLayout.addView(layoutSb, relLayoutParams);
                    if(!btnOk.isEmpty() || !btnCancel.isEmpty()) {
                        LinearLayout.LayoutParams relLayoutParams1 =
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                        relLayoutParams1.setMargins(0, mItemPadding, 0, 0);
                        dialogLayout.addView(dividerAndBtnLayout, relLayoutParams1);
                    }
                    // Polls the player once per second until the upgrade finishes. The bar is
                    // looked up again on mDialogMenu each pass, so a newer dialog's bar is what
                    // gets read. Progress itself is written by updateProgressDialog, not here. The
                    // loop ends when progress reaches 100 (dismissing the dialog), when no bar is
                    // found, or when the tag is no longer "progressing".
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressBar sbSubMenu = null;
                            sbSubMenu = (ProgressBar) mDialogMenu.findViewById(R.id.psm_progress_bar);
                            if (sbSubMenu == null) {
                                return;
                            }
                            // Set before the loop so that the tag check below keeps polling until
                            // something overwrites it.
                            sbSubMenu.setTag("progressing");
                            int progress = sbSubMenu.getProgress();
                            while(progress < 100) {
                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                HttpClientRequest.OHttpClientUpgDialogProgress();
                                sbSubMenu = (ProgressBar) mDialogMenu.findViewById(R.id.psm_progress_bar);
                                if(sbSubMenu == null){
                                    return;
                                }
                                progress = sbSubMenu.getProgress();
                                if(progress >= 100) {
                                    mDialogMenu.dismiss();
                                    return;
                                }
                                // updateProgressDialogTimeOut changes the tag to "timeout", which
                                // stops this thread after its next request instead of polling
                                // forever.
                                if (sbSubMenu.getTag().toString().contentEquals("progressing")){
                                    continue;
                                } else {
                                    return;
                                }
                            }
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDialogMenu;
    }

    /**
     * Falls back to 0 (fully transparent) when the attribute cannot be resolved from the theme.
     */
    private int getAttrColor(int attr) {
        TypedValue typedvalueattr = new TypedValue();
        boolean result = mContext.getTheme().resolveAttribute(attr, typedvalueattr, true);
        return result ? typedvalueattr.data : 0;
    }

    /**
     * The empty state set matches every state. It has to be added after the pressed state because
     * StateListDrawable uses the first matching entry.
     */
    protected Drawable getListSelectorDrawable(){
        StateListDrawable drawable = new StateListDrawable();
        if (MediaTypeManager.isNightTheme()) {
            drawable.addState(new int[] {android.R.attr.state_pressed}, mContext.getResources().getDrawable(R.color.list_press_color_black));
        } else {
            drawable.addState(new int[] {android.R.attr.state_pressed}, mContext.getResources().getDrawable(R.color.list_press_color));
        }
        drawable.addState(new int[] {}, mContext.getResources().getDrawable(R.color.trans));
        return drawable;
    }

    protected void createMenuItemRadioJson(final ViewGroup onePage,
                                              final ViewGroup menuBody,
                                              final JSONObject titleMenu,
                                              final JSONObject leftMenu,
                                              final int index) throws JSONException {
        String name = leftMenu.optString("name");
        final String menuIndex = leftMenu.optString("index");
        boolean enable = leftMenu.optBoolean("enable", true);
        boolean playEnable = leftMenu.optBoolean("play_enable", true);

        // A row is usable only when "enable" is true and either "play_enable" is true or nothing
        // is playing. Both keys default to true.
        if(enable &&
                (playEnable || !mIsNowPlaying)){
            enable = true;
        } else {
            enable = false;
        }

        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        // Row ids come from makeMenuItemId(index, column). Each row is placed BELOW the column-0
        // id of index - 1, so rows must be added in index order starting at 0.
        menuRowContainer.setId(makeMenuItemId(index,0));
        menuRowContainer.setTag(R.id.psm_menu_index_tag, menuIndex);
        menuRowContainer.setBackground(getListSelectorDrawable());
        RelativeLayout.LayoutParams relLayoutParams =
                new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
                        mLineHeight);
        if(index != 0){
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(index-1, 0));
        }
        menuBody.addView(menuRowContainer, relLayoutParams);

        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(name);
        tvMenuName.setAvailable(enable);
        tvMenuName.setId(makeMenuItemId(index, 1));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams relLayoutParams0 =
                new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
                        mLineHeight);
        relLayoutParams0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        menuRowContainer.addView(tvMenuName, relLayoutParams0);

        // Disabled rows get no click listener, so tapping them does nothing.
        if(enable) {
            menuRowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the string index set on the row. Integer.valueOf throws on a
                    // non-numeric tag, and the generic catch below swallows it.
                    String newIdx = String.valueOf(v.getTag(R.id.psm_menu_index_tag));
                    try {
                        String oriIdx = mCurTitleMenu.getString("child_display_index");
                        // Choosing the already-selected entry only redraws the menu. Otherwise the
                        // special-case handlers run first, in this order, and then the new index
                        // is sent through onMenuItemStateChanged.
                        if(!oriIdx.contentEquals(newIdx)) {
                            dealSpecialDeleteOtherLanguageItem(mCurTitleMenu);
                            dealSpecialItemChangeSetupLanguage(mCurTitleMenu, Integer.valueOf(newIdx));
                            dealSpecialSleepTimerResetStartTime(mCurTitleMenu);
                            dealSpecialOutputVolumeControl(mCurTitleMenu, Integer.valueOf(newIdx));

                            ScrollView sv = (ScrollView) onePage.findViewById(R.id.psm_menu_body_scroll);
                            if (sv != null) {
                                Log.d("PlayerSetupMenuClass", "radio select posY=" + sv.getScrollY());
                                // ArrayList.add(index, value) inserts, so the scroll position goes
                                // into the current layer's slot (size - 1) and later entries shift
                                // right. An empty layer list gives index -1, which throws and is
                                // caught below.
                                mCurMenuLayerScrollPos.add(mCurMenuLayerIndex.size() - 1,
                                        sv.getScrollY());
                            }

                            onMenuItemStateChanged(mCurTitleMenu, mCurMenuLayerIndex, "child_display_index",
                                    Integer.valueOf(newIdx), 1);
                        } else{
                            refreshCurrentShownMenu();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        // The default "-1" means no check mark when the title menu has no selected index.
        String selected_idx_str = mCurTitleMenu.optString("child_display_index",
                "-1");
        if(selected_idx_str.equals(menuIndex)) {
            ColorImageView ivSelectedItem = new ColorImageView(mContext);
            ivSelectedItem.setId(makeMenuItemId(index, 2));
            ivSelectedItem.setImageResource(R.drawable.list_item_select);
            ivSelectedItem.setColorFilterAttr(R.attr.highlight);
            ivSelectedItem.setScaleType(ImageView.ScaleType.CENTER);
            RelativeLayout.LayoutParams relLayoutParams2 =
                    new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
                            mLineHeight);
            relLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The check mark uses the row's height and is top-aligned with the name, so it lines
            // up vertically with the name text.
            relLayoutParams2.addRule(RelativeLayout.ALIGN_TOP, tvMenuName.getId());
            menuRowContainer.addView(ivSelectedItem, relLayoutParams2);
        }
    }
}
