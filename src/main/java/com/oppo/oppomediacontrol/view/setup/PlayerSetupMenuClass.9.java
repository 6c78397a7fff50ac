package com.oppo.oppomediacontrol.view.setup;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.widget.TintImageView;
import com.oppo.oppomediacontrol.widget.colorUI.ColorTextView;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSetupMenuClass {
    private Context mContext;
    private ArrayList<Integer> mCurMenuLayerIndex;
    private int mLineHeight;
    private int mItemPadding;

    /**
     * A single-line text view that ends with an ellipsis and uses the theme's normal text color.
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
         * When unavailable, the text is dimmed to 40% alpha and the view is disabled.
         */
        public void setAvailable(boolean isAvaiable) {
            this.mIsAvailable = isAvaiable;

            if (mIsAvailable) {
                this.setAlpha(1.0f);
                this.setEnabled(true);
            } else {
                this.setAlpha(0.4f);
                this.setEnabled(false);
            }
        }

        @Override
        public void setTheme(Resources.Theme themeId) {
            setTextColor(getAttrColor(R.attr.text_normal));
        }
    }

    protected void createMenuItemLeftRightRadioJson(final ViewGroup menuBody, final JSONObject leftMenu,
            final JSONArray rightMenuArray, final int menuItemIndex, final int index) throws JSONException
    {
        View.OnClickListener leftRightClickLsner = null;

        boolean itemEnable = leftMenu.optBoolean("enable", true);

        String cldDisplayMode = leftMenu.optString("child_display_mode", "left_right");
        final ArrayList<Integer> menuIndexArray = new ArrayList<>();
        for(int i = 0;i < rightMenuArray.length();i++)
        {
            JSONObject menuItem = rightMenuArray.getJSONObject(i).getJSONObject("menu_item");
            // A missing "index" counts as 0. A non-numeric one throws NumberFormatException. The
            // list keeps the same order as rightMenuArray, so a position here is a position there.
            int menuIndex = Integer.valueOf(menuItem.optString("index", "0"));
            menuIndexArray.add(menuIndex);
        }
        // menuItemIndex is used as a position in rightMenuArray. With an empty array, or a
        // position out of range, this throws JSONException before any view is added.
        JSONObject rightMenuItem = rightMenuArray.getJSONObject(menuItemIndex).getJSONObject("menu_item");
        String subMenuName = rightMenuItem.getString("name");

        // Steps through the right menu items; "left_right" stops at the ends, "left_right_loop" wraps around
        if (rightMenuArray.length() > 1) {
            // This is created only for more than one right item. Otherwise both arrows get a null
            // listener.
            leftRightClickLsner = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The views are found again by their id slots: 3 is the selected name, 4 the
                    // left arrow and 2 the right arrow. This depends on the ids given when the row
                    // was built below.
                    MenuItemNameView tvSubMenuName = (MenuItemNameView) menuBody
                            .findViewById(makeMenuItemId(index, 3));
                    ImageView ivLeft = (ImageView) menuBody.findViewById
                            (makeMenuItemId(index, 4));
                    ImageView ivRight = (ImageView) menuBody.findViewById
                            (makeMenuItemId(index, 2));
                    // This tag holds the current item's "index" value, and each step finds its
                    // position with indexOf/lastIndexOf. It starts out as menuItemIndex, an array
                    // position, so index values are expected to equal their positions (0, 1, 2,
                    // ...) and to appear only once.
                    int itemIndex = (int)tvSubMenuName.getTag(R.id.psm_menu_index_tag);
                    Log.d("PlayerSetupMenuClass","itemIndex="+itemIndex);
                    if(v.getId() == ivLeft.getId()){
                        // With a child_display_mode other than the two handled, itemIndex stays
                        // the same, but the name is still reloaded and the change is still
                        // reported.
                        if(isDisplayModeMatch(cldDisplayMode, "left_right")){
                            if(!ivRight.isClickable()){
                                ivRight.setClickable(true);
                                ivRight.setVisibility(View.VISIBLE);
                            }
                            // Stepping left in "left_right" mode: for indices [0,1,2] at 1, this
                            // gives 0, whose position is 0, so the left arrow (v) is hidden and
                            // made unclickable. The right arrow is shown again first, so it is
                            // never left hidden after moving away from the end.
                            itemIndex = menuIndexArray.get(menuIndexArray.lastIndexOf(itemIndex)-1);
                            if(menuIndexArray.indexOf(itemIndex) <=0 ){
                                v.setVisibility(View.INVISIBLE);
                                v.setClickable(false);
                            }
                        }
                        else if(isDisplayModeMatch(cldDisplayMode, "left_right_loop")) {
                            // This wraps to the last item. For indices [0,1,2] at 0, left gives 2.
                            // A value missing from the list (indexOf -1) also lands here and takes
                            // the last item.
                            if (menuIndexArray.indexOf(itemIndex) <= 0) {
                                itemIndex = menuIndexArray.get(menuIndexArray.size() - 1);
                            } else {
                                itemIndex = menuIndexArray.get(menuIndexArray.lastIndexOf(itemIndex)-1);
                            }
                        }
                    }else{
                        if(isDisplayModeMatch(cldDisplayMode, "left_right")){
                            if(!ivLeft.isClickable()){
                                ivLeft.setClickable(true);
                                ivLeft.setVisibility(View.VISIBLE);
                            }
                            itemIndex = menuIndexArray.get(menuIndexArray.lastIndexOf(itemIndex) + 1);
                            if(menuIndexArray.indexOf(itemIndex)>=menuIndexArray.size()-1){
                                v.setVisibility(View.INVISIBLE);
                                v.setClickable(false);
                            }
                        }
                        else if(isDisplayModeMatch(cldDisplayMode, "left_right_loop")) {
                            // This wraps to the first item. For indices [0,1,2] at 2, right gives
                            // 0.
                            if (menuIndexArray.indexOf(itemIndex) >= menuIndexArray.size() - 1) {
                                itemIndex = menuIndexArray.get(0);
                            } else {
                                itemIndex = menuIndexArray.get(menuIndexArray.lastIndexOf(itemIndex) + 1);
                            }
                        }
                    }

                    Log.d("PlayerSetupMenuClass","itemIndex changed="+itemIndex);
                    tvSubMenuName.setTag(R.id.psm_menu_index_tag, itemIndex);
                    JSONObject menuItem = null;
                    try {
                        // The JSON item is fetched by the position of itemIndex in menuIndexArray,
                        // not by itemIndex itself.
                        menuItem = rightMenuArray.getJSONObject(menuIndexArray.indexOf(itemIndex)).getJSONObject("menu_item");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String menuName = menuItem.optString("name", "");
                    if (tvSubMenuName != null){
                        tvSubMenuName.setText(menuName);
                    }

                    onMenuItemStateChanged(leftMenu, mCurMenuLayerIndex,
                            "child_display_index", itemIndex, 0);
                }
            };
        }

        RelativeLayout menuRowContainer= new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(index, 0));

        menuRowContainer.setBackground(getListSelectorDrawable());

        RelativeLayout.LayoutParams relLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLineHeight);
        // Each row sits below the container of row index-1. Row 0 stays at the top, so rows are
        // expected to be added in index order.
        if (index != 0) {
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(index - 1, 0));
        }
        menuBody.addView(menuRowContainer, relLayoutParams);

        // Menu item title
        String leftName = leftMenu.optString("name");
        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(leftName);
        tvMenuName.setId(makeMenuItemId(index, 1));
        tvMenuName.setAvailable(itemEnable);
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);

        relLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        menuRowContainer.addView(tvMenuName, relLayoutParams);

        // Menu item right button

        TintImageView ivRight = new TintImageView(mContext);
        ivRight.setId(makeMenuItemId(index, 2));
        // Arrows use the same tag key as the selected name, but with a String, so only the name's
        // tag is read as an int.
        ivRight.setTag(R.id.psm_menu_index_tag, "right");
        ivRight.setImageResource(R.drawable.player_setup_right);
        // The disabled tint is set first and swapped for the selector tint only when the item is
        // enabled. A disabled item keeps the dimmed arrows and gets no listener.
        ivRight.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_disable));
        ivRight.setBackgroundResource(0);
        ivRight.setScaleType(ImageView.ScaleType.CENTER);

        relLayoutParams = new RelativeLayout.LayoutParams(mItemPadding * 4, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuRowContainer.addView(ivRight, relLayoutParams);

        if (itemEnable) {
            ivRight.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
            ivRight.setOnClickListener(leftRightClickLsner);
        }
        // This hides the right arrow at start when menuItemIndex is at or past the last index
        // value. For [0,1,2] and menuItemIndex 2, only the left arrow shows.
        if(isDisplayModeMatch(cldDisplayMode, "left_right") && menuItemIndex >= menuIndexArray.get(menuIndexArray.size() - 1) ) {
            ivRight.setClickable(false);
            ivRight.setVisibility(View.INVISIBLE);
        }

        MenuItemNameView tvSubMenuName = new MenuItemNameView(mContext);
        tvSubMenuName.setGravity(Gravity.CENTER);
        tvSubMenuName.setText(subMenuName);
        tvSubMenuName.setAvailable(itemEnable);
        tvSubMenuName.setId(makeMenuItemId(index, 3));
        relLayoutParams = new RelativeLayout.LayoutParams(mItemPadding * 10, mLineHeight);

        // The row is laid out from the right: the right arrow at the parent edge, the name (10 ×
        // mItemPadding wide) left of it, then the left arrow (4 × mItemPadding) left of the name.
        relLayoutParams.addRule(RelativeLayout.LEFT_OF, ivRight.getId());
        relLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());

        menuRowContainer.addView(tvSubMenuName, relLayoutParams);
        if (rightMenuArray.length() > 1) {
            tvSubMenuName.setTag(R.id.psm_menu_index_tag, menuItemIndex);
        } else {
            // With a single right item, the tag holds the "value_cur" string. No click listener
            // exists in that case, so the (int) cast in onClick is never reached for it.
            tvSubMenuName.setTag(R.id.psm_menu_index_tag, rightMenuItem.getString("value_cur"));
        }


        // Menu item left button
        TintImageView ivLeft = new TintImageView(mContext);
        ivLeft.setId(makeMenuItemId(index, 4));
        ivLeft.setTag(R.id.psm_menu_index_tag, "left");
        ivLeft.setImageResource(R.drawable.player_setup_left);
        ivLeft.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_disable));
        ivLeft.setBackgroundResource(0);
        ivLeft.setScaleType(ImageView.ScaleType.CENTER);
        relLayoutParams = new RelativeLayout.LayoutParams(mItemPadding * 4, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relLayoutParams.addRule(RelativeLayout.LEFT_OF, tvSubMenuName.getId());

        menuRowContainer.addView(ivLeft, relLayoutParams);

        if (itemEnable) {
            ivLeft.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
            ivLeft.setOnClickListener(leftRightClickLsner);
        }
        // This hides the left arrow at start when menuItemIndex is not above the first index
        // value, for example 0 in [0,1,2].
        if(isDisplayModeMatch(cldDisplayMode, "left_right") && !( menuItemIndex > menuIndexArray.get(0) )) {
            ivLeft.setClickable(false);
            ivLeft.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * This builds the same left/right row, but always wraps around and has no enable flag. Any
     * "sub_menu" items of the selected right item are then added as rows of their own below.
     */
    protected void createMenuItemLeftRightPicAdjustJson(ViewGroup onePage, final ViewGroup menuBody, final JSONObject leftMenu,
            final JSONArray rightMenuArray, final int menuItemIndex, final int index) throws JSONException
    {
        Log.d("PlayerSetupMenuClass","createMenuItemLeftRightPicAdjustJson");
        View.OnClickListener leftRightClickLsner = null;
        final ArrayList<Integer> menuIndexArray = new ArrayList<>();
        for(int i = 0 ;i < rightMenuArray.length();i++)
        {
            JSONObject menuItem = rightMenuArray.getJSONObject(i).getJSONObject("menu_item");
            int menuIndex = Integer.valueOf(menuItem.optString("index", "0"));
            menuIndexArray.add(menuIndex);
        }
        JSONObject rightMenuItem = rightMenuArray.getJSONObject(menuItemIndex).getJSONObject("menu_item");
        String subMenuName = rightMenuItem.getString("name");

        // Steps through the right menu items, wrapping around at both ends
        leftRightClickLsner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuItemNameView tvSubMenuName = (MenuItemNameView) menuBody
                        .findViewById(makeMenuItemId(index, 3));
                ImageView ivLeft = (ImageView)menuBody.findViewById
                        (makeMenuItemId(index, 4));
                int itemIndex = (int)tvSubMenuName.getTag(R.id.psm_menu_index_tag);
                Log.d("PlayerSetupMenuClass","L&R v_id="+v.getId()+", left="+makeMenuItemId(index, 4));
                Log.d("PlayerSetupMenuClass","itemIndex="+itemIndex);
                // With a single item, both arrows land on that same item again. The change is
                // still reported below.
                if(v.getId() == ivLeft.getId()){
                    if(menuIndexArray.indexOf(itemIndex) <=0 ){
                        itemIndex = menuIndexArray.get(menuIndexArray.size() - 1);
                    }else{
                        itemIndex = menuIndexArray.get(menuIndexArray.lastIndexOf(itemIndex)-1);
                    }
                }else{
                    if(menuIndexArray.indexOf(itemIndex)>=menuIndexArray.size()-1){
                        itemIndex = menuIndexArray.get(0);
                    }else{
                        itemIndex = menuIndexArray.get(menuIndexArray.lastIndexOf(itemIndex) + 1);
                    }
                }
                Log.d("PlayerSetupMenuClass","itemIndex changed ="+itemIndex);
                tvSubMenuName.setTag(R.id.psm_menu_index_tag, itemIndex);
                JSONObject menuItem = null;
                try {
                    menuItem = rightMenuArray.getJSONObject(menuIndexArray.indexOf(itemIndex)).getJSONObject("menu_item");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String menuName = menuItem.optString("name", "");
                tvSubMenuName.setText(menuName);

                onMenuItemStateChanged(leftMenu, mCurMenuLayerIndex,
                        "child_display_index", itemIndex, 1);
            }
        };
        RelativeLayout menuRowContainer= new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(index, 0));
        menuRowContainer.setBackground(getListSelectorDrawable());
        RelativeLayout.LayoutParams relLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLineHeight);
        if (index != 0) {
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(index - 1, 0));
        }

        menuBody.addView(menuRowContainer, relLayoutParams);

        String leftName = leftMenu.optString("name");
        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(leftName);
        tvMenuName.setId(makeMenuItemId(index, 1));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        relLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        menuRowContainer.addView(tvMenuName, relLayoutParams);

        // Menu item right button

        TintImageView ivRight = new TintImageView(mContext);
        ivRight.setId(makeMenuItemId(index, 2));
        ivRight.setTag(R.id.psm_menu_index_tag, "right");
        ivRight.setImageResource(R.drawable.player_setup_right);
        ivRight.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
        ivRight.setBackgroundResource(0);
        ivRight.setOnClickListener(leftRightClickLsner);
        ivRight.setScaleType(ImageView.ScaleType.CENTER);

        // Arrows here are 3 × mItemPadding wide, and the name fits its text.
        relLayoutParams = new RelativeLayout.LayoutParams(mItemPadding * 3, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());
        menuRowContainer.addView(ivRight, relLayoutParams);

        MenuItemNameView tvSubMenuName = new MenuItemNameView(mContext);
        tvSubMenuName.setGravity(Gravity.CENTER);
        tvSubMenuName.setText(subMenuName);
        tvSubMenuName.setId(makeMenuItemId(index, 3));
        relLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mLineHeight);

        relLayoutParams.addRule(RelativeLayout.LEFT_OF, ivRight.getId());
        relLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());

        menuRowContainer.addView(tvSubMenuName, relLayoutParams);
        tvSubMenuName.setTag(R.id.psm_menu_index_tag, menuItemIndex);


        // Menu item left button
        TintImageView ivLeft = new TintImageView(mContext);
        ivLeft.setId(makeMenuItemId(index, 4));
        ivLeft.setTag(R.id.psm_menu_index_tag, "left");
        ivLeft.setImageResource(R.drawable.player_setup_left);
        ivLeft.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
        ivLeft.setBackgroundResource(0);
        ivLeft.setOnClickListener(leftRightClickLsner);
        ivLeft.setScaleType(ImageView.ScaleType.CENTER);

        relLayoutParams = new RelativeLayout.LayoutParams(mItemPadding * 3, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relLayoutParams.addRule(RelativeLayout.LEFT_OF, tvSubMenuName.getId());
        relLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());

        menuRowContainer.addView(ivLeft, relLayoutParams);

        // A missing "sub_menu" only logs. Otherwise each child is passed with rightMenuItem as its
        // parent and positions starting at 1.
        JSONArray subMenuArray = rightMenuItem.optJSONArray("sub_menu");
        if (subMenuArray == null) {
            Log.d("PlayerSetupMenuClass", "left&right pic adj, subMenuArray got null");
        } else {
            for(int i = 0 ;i < subMenuArray.length();i++)
            {
                JSONObject menuItem = subMenuArray.getJSONObject(i).getJSONObject("menu_item");
                createMenuItemJson(onePage, menuBody, rightMenuItem, menuItem, i+1);
            }
        }
    }
}
