package com.oppo.oppomediacontrol.view.setup;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.widget.SeparateEditText;
import com.oppo.oppomediacontrol.widget.SwitchButton.Configuration;
import com.oppo.oppomediacontrol.widget.SwitchButton.SwitchButton;
import com.oppo.oppomediacontrol.widget.colorUI.ColorTextView;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSetupMenuClass
{
    private Context         mContext;
    private int             mScreenWidth;
    
    private ArrayList<Integer> mCurMenuLayerIndex;
    
    private int             mLineHeight;
    private int             mItemPadding;
    private JSONObject      mCurTitleMenu;   // 当前一级标题菜单内容
    private boolean         mIsNowPlaying;   // 播放器播放状态
	SeparateEditText spEdit;
    
    /**
     * Name label for a menu row: one line, ellipsized at the end, and coloured from the theme's
     * text_normal attribute.
     */
    public class MenuItemNameView extends ColorTextView {
        
        private boolean  mIsAvailable = true;
        
        public MenuItemNameView(Context context) {
            super(context);
            Resources res = PlayerSetupMenuClass.this.mContext.getResources();
            setTextColor(PlayerSetupMenuClass.this.getAttrColor(R.attr.text_normal));
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            setMaxLines(1);
            setEllipsize(TruncateAt.END);
        }
        
        /**
         * A disabled label is drawn at 40% opacity and is also disabled as a view.
         */
        public void setAvailable(boolean enable) {
            mIsAvailable = enable;
            if (mIsAvailable) {
                setAlpha(1.0f);
                setEnabled(true);
            } else {
                setAlpha(0.4f);
                setEnabled(false);
            }
        }
        
        @Override  
        public void setTheme(Theme themeId) {
            setTextColor(PlayerSetupMenuClass.this.getAttrColor(R.attr.text_normal));
        }
        
    }
    
    /**
     * Builds an on/off row whose switch state comes from cldDisplayIdx. Toggling it reports the
     * new child display index for this row.
     */
    protected void createMenuItemOnOffJson(ViewGroup menuBody, JSONObject leftMenu, JSONObject menuItem, int index, int cldDisplayIdx) throws JSONException {
        final int itemIndex = index;
        
        String leftName = leftMenu.getString("name");
        boolean itemEnable = leftMenu.optBoolean("enable", true);
        boolean itemPlayEnable = leftMenu.optBoolean("play_enable", true);
        
        // An item is usable only if "enable" is true and, while something is playing,
        // "play_enable" is also true. For example, enable=true and play_enable=false gives a
        // greyed row during playback and a normal row when stopped.
        itemEnable = (itemEnable && (itemPlayEnable || !mIsNowPlaying)) ? true: false;
        
        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        // Id slots per row: 0 for the row container, 1 for the name, 2 for the switch or arrow, 3
        // for the value or edit field, and 4 for the separate edit. Later rows anchor BELOW slot 0
        // of the previous index, so slot 0 must stay unique per row.
        menuRowContainer.setId(makeMenuItemId(itemIndex, 0));
        menuRowContainer.setBackground(getListSelectorDrawable());
        
        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(leftName);
        tvMenuName.setId(makeMenuItemId(itemIndex, 1));
        tvMenuName.setAvailable(itemEnable);
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams nameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        nameLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        menuRowContainer.addView(tvMenuName, nameLp);
        
        boolean isOn = false;
        // Child display index 0 is the "on" state; any other index shows the switch off.
        isOn = cldDisplayIdx == 0 ? true : false;
        
        SwitchButton swSubMenu = new SwitchButton(mContext, null);
        swSubMenu.setChecked(isOn);
        swSubMenu.setId(makeMenuItemId(itemIndex, 2));
        swSubMenu.setEnabled(itemEnable);
        
        Configuration config = Configuration.getDefault(mContext.getResources().getDisplayMetrics().density);
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.highlight, typedValue, true);
        config.setOnColor(typedValue.data);
        // The on colour follows the theme's highlight attribute; the off colour is a fixed grey in
        // every theme.
        config.setOffColor(Color.parseColor("#FFD5D5D5"));
        swSubMenu.setConfiguration(config);
        
        swSubMenu.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("PlayerSetupMenuClass", "onSwitchChanged isChecked=" + isChecked);
                // child index 0 means "on", 1 means "off"
                int toggleSts = isChecked ? 0 : 1;
                try {
                    JSONArray leftMenuArray = mCurTitleMenu.getJSONArray("sub_menu");
                    // The row is re-read from the current title menu when the switch is toggled,
                    // not when it is built. itemIndex must therefore still index the same entry of
                    // "sub_menu" at that time.
                    JSONObject leftMenuItem = leftMenuArray.getJSONObject(itemIndex).getJSONObject("menu_item");
                    // Copied so that appending this row's index leaves mCurMenuLayerIndex
                    // unchanged for the other rows.
                    ArrayList<Integer> idxArray = new ArrayList<Integer>(mCurMenuLayerIndex);
                    idxArray.add(Integer.valueOf(itemIndex));
                    
                    onMenuItemStateChanged(leftMenuItem, idxArray, "child_display_index", Integer.valueOf(toggleSts), 0);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        
        LayoutParams switchLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switchLp.addRule(RelativeLayout.CENTER_VERTICAL);
        switchLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuRowContainer.addView(swSubMenu, switchLp);
        
        LayoutParams layoutMenu = new LayoutParams(LayoutParams.MATCH_PARENT, mLineHeight);
        // Row 0 sits at the top of menuBody; every other row is placed under the previous index's
        // row container.
        if (itemIndex != 0) {
            layoutMenu.addRule(RelativeLayout.BELOW, makeMenuItemId(itemIndex - 1, 0));
        }
        menuBody.addView(menuRowContainer, layoutMenu);
    }
    
    /**
     * Builds a row that opens the child layer when clicked. Radio-mode rows show no arrow, and
     * speaker rows may be hidden.
     */
    protected void createMenuItemClickArrowJson(ViewGroup menuBody, JSONObject leftMenu, int index) throws JSONException {
        final JSONObject menuItem = leftMenu;
        final int itemIndex = index;
        
        String leftName = leftMenu.getString("name");
        String displayMode = leftMenu.getString("child_display_mode");
        boolean itemEnable = leftMenu.optBoolean("enable", true);
        boolean itemPlayEnable = leftMenu.optBoolean("play_enable", true);
        
        itemEnable = (itemEnable && (itemPlayEnable || !mIsNowPlaying)) ? true: false;
        
        OnClickListener gotoSubMenuClickLsner = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The special speaker-config handling runs before the layer switch, while this
                // layer's menuItem is still current.
                dealSpecialMenuSpeakerConfigTurnOnTestTone(menuItem);
                dealSpecialMenuSpeakerConfigEnterSpeakerConfig(menuItem);
                gotoSubMenuLayer(itemIndex);
            }
        };
        
        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(itemIndex, 0));
        menuRowContainer.setBackground(getListSelectorDrawable());    
        menuRowContainer.setClickable(true);
        menuRowContainer.setOnTouchListener(mItemContainerTouchListener);
        
        LayoutParams layoutContent = new LayoutParams(LayoutParams.MATCH_PARENT, mLineHeight);
        if (itemIndex != 0) {
            layoutContent.addRule(RelativeLayout.BELOW, makeMenuItemId(itemIndex - 1, 0));
        }
        menuBody.addView(menuRowContainer, layoutContent);
        
        // A disabled row stays clickable but has no click listener, so it takes the touch and does
        // nothing.
        if (itemEnable) {
        	menuRowContainer.setOnClickListener(gotoSubMenuClickLsner);
        }
        
        // A hidden row is still added with its id, so the next row's BELOW rule keeps a valid
        // anchor.
        if (dealSpecialMenuSpeakerConfigHideSpeaker(leftMenu)) {
            menuRowContainer.setVisibility(View.GONE);
        } else {        
	        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
	        tvMenuName.setText(leftName);
	        tvMenuName.setId(makeMenuItemId(itemIndex, 1));
	        tvMenuName.setAvailable(itemEnable);
	        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
	        LayoutParams nameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
	        nameLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        menuRowContainer.addView(tvMenuName, nameLp);
	        
	        ImageView ivSelectedItem = new ImageView(mContext);
	        ivSelectedItem.setId(makeMenuItemId(itemIndex, 2));
	        ivSelectedItem.setImageResource(R.drawable.list_enter);
	        ivSelectedItem.setScaleType(ScaleType.CENTER);
	        LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        	
	        iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
	        iconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        iconLp.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());
	        
	        // radio-style items show no arrow
	        if (!isDisplayModeMatch(displayMode, "child_radio")) {
	            menuRowContainer.addView(ivSelectedItem, iconLp);
	        }
        }
    }
    
    protected OnTouchListener mItemContainerTouchListener = new OnTouchListener() {
        
        private View mView;
        private int mEvent;
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false never consumes the touch, so the click listener and the
            // pressed-state selector still run.
            return false;
        }
    };
    
    
    /**
     * Builds a row showing the name on the left, the current child value on the right, and an
     * arrow. Clicking the row opens the child layer.
     */
    protected void createMenuItemClickStringJson(ViewGroup menuBody, JSONObject leftMenu, JSONObject rightMenuItem, int index) throws JSONException {
        final int itemIndex = index;
        
        String leftName = leftMenu.getString("name");
        boolean itemEnable = leftMenu.optBoolean("enable", true);
        boolean itemPlayEnable = leftMenu.optBoolean("play_enable", true);
        
        itemEnable = (itemEnable && (itemPlayEnable || !mIsNowPlaying)) ? true: false;
        
        OnClickListener gotoSubMenuClickLsner = new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSubMenuLayer(itemIndex);
            }
        };
        
        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(itemIndex, 0));
        menuRowContainer.setBackground(getListSelectorDrawable());
        menuRowContainer.setClickable(true);
        menuRowContainer.setOnTouchListener(mItemContainerTouchListener);
        
        RelativeLayout.LayoutParams layoutMenu = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mLineHeight);
        if (itemIndex != 0) {
            layoutMenu.addRule(RelativeLayout.BELOW, makeMenuItemId(itemIndex - 1, 0));
        }
        menuBody.addView(menuRowContainer, layoutMenu);
        
        if (itemEnable) {
            menuRowContainer.setOnClickListener(gotoSubMenuClickLsner);
        }
        
        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(leftName);
        tvMenuName.setId(makeMenuItemId(itemIndex, 1));
        tvMenuName.setAvailable(itemEnable);
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams nameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        nameLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        nameLp.rightMargin = mItemPadding/2;
        // Name and value widths are fixed fractions of the screen. On a 1080 px screen, the name
        // gets 594 px and the value 360 px, leaving the rest for the arrow and margins.
        nameLp.width = (int)(mScreenWidth*0.55);
        menuRowContainer.addView(tvMenuName, nameLp);
        
        ImageView ivSelectedItem = new ImageView(mContext);
        ivSelectedItem.setId(makeMenuItemId(itemIndex, 2));
        ivSelectedItem.setImageResource(R.drawable.list_enter);
        ivSelectedItem.setScaleType(ScaleType.CENTER);
        LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        
        iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconLp.addRule(RelativeLayout.ALIGN_RIGHT, makeMenuItemId(itemIndex, 1));
        iconLp.leftMargin = mItemPadding / 2;
        menuRowContainer.addView(ivSelectedItem, iconLp);
        
        String subMenuName = rightMenuItem.optString("name");
        String subMenuDisMode = rightMenuItem.getString("child_display_mode");
        // Seek-bar values show the number formatted with value_precision instead of the child's
        // name.
        if (isDisplayModeMatch(subMenuDisMode, "seek_bar") || isDisplayModeMatch(subMenuDisMode, "radio_seek_bar")) {
            // A value_cur that is not numeric makes Float.valueOf throw NumberFormatException,
            // which is not a JSONException.
            String subMenuValCur = rightMenuItem.optString("value_cur", "0");
            float subMenuValPrc = (float) rightMenuItem.optDouble("value_precision", 0.0);
            subMenuName = float2String(Float.valueOf(subMenuValCur), subMenuValPrc);
        }
        // A non-empty result (the sleep timer's remaining time) replaces the displayed value.
        String time = dealSpecialSleepTimerCalculateRemainderTime(leftMenu, subMenuName);
        if (!time.isEmpty()) {
        	subMenuName = time;
        }
        
        MenuItemNameView tvSubMenuName = new MenuItemNameView(mContext);
        tvSubMenuName.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        
        tvSubMenuName.setText(subMenuName);
        tvSubMenuName.setAvailable(itemEnable);
        tvSubMenuName.setId(makeMenuItemId(itemIndex, 3));
        LayoutParams subNameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        subNameLp.addRule(RelativeLayout.LEFT_OF, ivSelectedItem.getId());
        subNameLp.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());
        subNameLp.leftMargin = mItemPadding / 2;
        subNameLp.width = mScreenWidth/3;
        menuRowContainer.addView(tvSubMenuName, subNameLp);
        
    }
    
    /**
     * Builds a row with a numeric edit field. A confirmed value is clamped to value_min..value_max
     * and reported as value_cur.
     */
    protected void createMenuItemInputNumberJson(ViewGroup onePage, ViewGroup menuBody, JSONObject leftItem, int index) throws JSONException {
        final int itemIndex = index;
        
        String leftName = leftItem.optString("name", "");
        String subMenuValCur = leftItem.optString("value_cur", "0");
        boolean itemEnable = leftItem.optBoolean("enable", true);
        
        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(itemIndex, 0));
        menuRowContainer.setBackground(getListSelectorDrawable());
        menuRowContainer.setFocusable(true);
        menuRowContainer.setFocusableInTouchMode(true);
        RelativeLayout.LayoutParams layoutMenu = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mLineHeight);
        if (itemIndex != 0) {
            layoutMenu.addRule(RelativeLayout.BELOW, makeMenuItemId(itemIndex - 1, 0));
        }
        menuBody.addView(menuRowContainer, layoutMenu);
        
        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(leftName);
        tvMenuName.setId(makeMenuItemId(itemIndex, 1));
        tvMenuName.setAvailable(itemEnable);
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams nameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        nameLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        menuRowContainer.addView(tvMenuName, nameLp);
        
        // Precision 0 shows value_cur as a whole number.
        String subMenuName = float2String(Float.valueOf(subMenuValCur), 0);
        
        final EditText editItem = new EditText(mContext);
        editItem.setId(makeMenuItemId(itemIndex, 3));
        editItem.setText(subMenuName);
        editItem.setBackgroundResource(R.drawable.edit_bg_blank);
        editItem.setGravity(Gravity.CENTER_VERTICAL);     
        editItem.setInputType(InputType.TYPE_CLASS_NUMBER);
        editItem.setSingleLine();
        
        // At most 3 digits and number input without a sign, so the typed value is 0 to 999 before
        // clamping.
        editItem.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});  
        editItem.setImeActionLabel("imeOptions", EditorInfo.IME_ACTION_DONE);
        // The edit box is five item paddings wide and three quarters of a row high.
        RelativeLayout.LayoutParams editLp = new RelativeLayout.LayoutParams(mItemPadding*5, mLineHeight*3/4);
        editLp.addRule(RelativeLayout.CENTER_VERTICAL);
        editLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuRowContainer.addView(editItem, editLp);
        
      // When the item is disabled, none of these listeners are attached, so an edit is never
      // reported.
      if (itemEnable) {
          menuRowContainer.setOnTouchListener(new OnTouchListener() {
              @Override
              public boolean onTouch(View v, MotionEvent event) {
                  Log.d("PlayerSetupMenuClass", "menuRowContainer onTouch, event="+event.getAction());
                  // Only ACTION_DOWN is consumed. It focuses the edit field, selects its text so
                  // typing replaces it, and opens the keyboard.
                  if (event.getAction() == MotionEvent.ACTION_DOWN) {
                      EditText editItem = (EditText)menuBody.findViewById(makeMenuItemId(itemIndex, 3));
                      if (editItem != null) {
                          editItem.setVisibility(View.VISIBLE);
                          editItem.requestFocus();
                          editItem.selectAll();
                          openInputMethodWindow(editItem);
                          return true;
                      }
                  }
                  return false;
              }
          });
          
          // Every input-number row installs the same listener on the page's scroll view. A touch
          // there closes the keyboard, and returning false lets scrolling continue.
          final ScrollView menuBodyScroll = (ScrollView)onePage.findViewById(R.id.psm_menu_body_scroll);
          if (menuBodyScroll != null) {
              menuBodyScroll.setOnTouchListener(new OnTouchListener() {
    
                  @Override
                  public boolean onTouch(View v, MotionEvent event) {
                      Log.d("PlayerSetupMenuClass", "psm_menu_body_scroll onTouch, event="+event.getAction());
                      if (event.getAction() == MotionEvent.ACTION_DOWN) {
                          closeInputMethodWindow(null);
                      }
                      return false;
                  }
              });
          }
          editItem.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    openInputMethodWindow(v);
                }
                return false;
            }
          });
          
          editItem.setOnEditorActionListener(new OnEditorActionListener() {
              @Override
              public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                  Log.d("PlayerSetupMenuClass", "actionId="+actionId);
                  // 4, 6 and 0 are EditorInfo's IME_ACTION_SEND, IME_ACTION_DONE and
                  // IME_ACTION_UNSPECIFIED; the last is what a hardware Enter key reports. Any
                  // other action falls through to the default handling.
                  if (actionId == 4 || actionId == 6 || actionId == 0) {
                      int inputValueInt = 0;
                      try {
                          // Empty text also throws here. The toast is shown, the text stays
                          // unchanged, and returning true keeps the keyboard open for another try.
                          inputValueInt = Integer.valueOf(v.getText().toString());
                      } catch (NumberFormatException e) {
                          Log.d("PlayerSetupMenuClass", "only access numeric");
                          String errTip = mContext.getResources().getString(R.string.psm_err_tip_3d_tv_size_num_range);
                          Toast.makeText(mContext, errTip, Toast.LENGTH_SHORT).show();
                          return true;
                      }
                      // clamp the input into the allowed range
                      int subMenuValMax = leftItem.optInt("value_max");
                      int subMenuValMin = leftItem.optInt("value_min");
                      if (inputValueInt > subMenuValMax) {
                          inputValueInt = subMenuValMax;
                          String errTip = mContext.getResources().getString(R.string.psm_err_tip_3d_tv_size_num_range);
                          Toast.makeText(mContext, errTip, Toast.LENGTH_SHORT).show();
                      } else if (inputValueInt < subMenuValMin) {
                          inputValueInt = subMenuValMin;
                          String errTip = mContext.getResources().getString(R.string.psm_err_tip_3d_tv_size_num_range);
                          Toast.makeText(mContext, errTip, Toast.LENGTH_SHORT).show();
                      }
                      // The clamped value is written back so the field shows what is reported.
                      v.setText(String.valueOf(inputValueInt));
                      closeInputMethodWindow(v);
                      // The row container is focusable in touch mode, so giving it focus takes
                      // focus off the edit field.
                      RelativeLayout menuRow = (RelativeLayout) menuBody.findViewById(makeMenuItemId(itemIndex, 0));
                      if (menuRow != null) {
                          menuRow.requestFocus();
                      }
                      
                      ArrayList<Integer> idxArray = new ArrayList<Integer>(mCurMenuLayerIndex);
                      idxArray.add(Integer.valueOf(itemIndex));
                      // The row's index path is the current layer path plus this item's index.
                      onMenuItemStateChanged(leftItem, idxArray, "value_cur", Integer.valueOf(inputValueInt), 0);
                      return true;
                  }
                  return false;
              }
          });
        }
    }
    
    /**
     * Builds a centred tip title with a digit entry and keyboard below it. Finishing input reports
     * the number and goes up one layer.
     */
    protected void createMenuItemOtherLangInputJson(ViewGroup menuBody, JSONObject leftItem, int index) throws JSONException {
        final int itemIndex = index;
        
        String tipTitle = "";
        // Only the text before the first "#" is shown. An empty tip splits into one empty string,
        // so the title stays empty.
        String[] tips = leftItem.optString("tip").split("#");
		if (tips.length > 1) {
			tipTitle = tips[0];
			Log.d("PlayerSetupMenuClass", "tipTitle="+tipTitle);
		} else if (tips.length > 0) {
			tipTitle = tips[0];
		}
        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(tipTitle);
        // The label takes slot 0 here, so a following row anchors below the label rather than
        // below the edit.
        tvMenuName.setId(makeMenuItemId(itemIndex, 0));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams nameLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        nameLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (itemIndex != 0) {
            nameLp.addRule(RelativeLayout.BELOW, makeMenuItemId(itemIndex - 1, 0));
        }
        menuBody.addView(tvMenuName, nameLp);
        // The field is overwritten on every call, so it holds the edit from the most recently
        // built row.
        spEdit = new SeparateEditText(mContext);
        spEdit.setId(makeMenuItemId(itemIndex, 4));
        RelativeLayout.LayoutParams spEditLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight * 2);
        spEditLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        spEditLp.addRule(RelativeLayout.BELOW, tvMenuName.getId());
        menuBody.addView(spEdit, spEditLp);
        createDigitInputKeyboard(menuBody, spEdit, null);
        spEdit.setOnFinishInputListener(new SeparateEditText.OnFinishInputListener() {
            @Override
            public void onFinishInput(SeparateEditText v) {
                String inputValue = v.getText().toString();
                
                // Integer.valueOf drops leading zeros, so "0042" is reported as 42.
                int inputNum = Integer.valueOf(inputValue);
				// The value is reported against the title menu and the current layer path, not an
				// item path. The menu then returns one layer up and shows a loading indicator for
				// 1000 ms.
				onMenuItemStateChanged(mCurTitleMenu, mCurMenuLayerIndex, "child_display_index", Integer.valueOf(inputNum), 0);
				gotoUpperMenuLayer(true);
				showAutoHideLoadingProgress(1000);
            }
        });
    }
    
}
