package com.oppo.oppomediacontrol.view.setup;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.widget.colorUI.ColorImageView;
import com.oppo.oppomediacontrol.widget.colorUI.ColorSeekBar;
import com.oppo.oppomediacontrol.widget.colorUI.ColorTextView;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds setup-menu rows from JSON item descriptions. Each row's views get ids from
 * makeMenuItemId(rowIndex, column), and handlers find them again by those ids. The columns are 0
 * for the row container, 1 for the name, 2 for the current value, 3 for the min button, 4 for the
 * max button, 5 for the seek bar and 6 for the selected marker.
 */
public class PlayerSetupMenuClass {
    private Context mContext;

    private int mItemPadding;
    private int mLineHeight;
    private RelativeLayout mHolder;
    private ArrayList<Integer> mCurMenuLayerIndex;
    private JSONObject mCurTitleMenu;

    /**
     * Returns false so the touch is not consumed. The container's click listener and its
     * pressed-state selector still see the event.
     */
    protected View.OnTouchListener mItemContainerTouchListener = new View.OnTouchListener() {
        private int mEvent;
        private View mView;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * Tappable text used as the min and max step buttons of a seek-bar row.
     */
    public class MenuItemNameButton extends ColorTextView {
        private View.OnTouchListener mOnTouchListener;
        private boolean mIsAvailable = true;

        public MenuItemNameButton(Context context) {
            super(context);

            mContext.getResources();
            setTextColor(getAttrColor(R.attr.text_sub_normal));
            // Clears the default background so only the text shows.
            setBackgroundResource(0);
            // Sized in SP, so it follows the user's font-scale setting, unlike MenuItemNameView,
            // which uses DIP.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            setMaxLines(1);

            setEllipsize(TextUtils.TruncateAt.END);
        }

        /**
         * A disabled button is dimmed to 40% alpha and also stops taking clicks.
         */
        public void setAvailable(boolean enable) {
            mIsAvailable = enable;
            if (mIsAvailable) {
                setAlpha(1f);
                setEnabled(true);
            } else {
                setAlpha(0.4f);
                setEnabled(false);
            }
        }

        @Override
        public void setTheme(Resources.Theme themeId) {
            setTextColor(getAttrColor(R.attr.text_sub_normal));
        }
    }

    public class MenuItemNameView extends ColorTextView {
        private boolean mIsAvailable = true;
        public MenuItemNameView(Context context) {
            super(context);
            mContext.getResources();
            setTextColor(getAttrColor(R.attr.text_normal));
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            setMaxLines(1);

            setEllipsize(TextUtils.TruncateAt.END);
        }

        public void setAvailable(boolean enable) {
            mIsAvailable = enable;
            if (mIsAvailable) {
                setAlpha(1f);
                setEnabled(true);
            } else {
                setAlpha(0.4f);
                setEnabled(false);
            }
        }

        @Override
        public void setTheme(Resources.Theme themeId) {
            setTextColor(getAttrColor(R.attr.text_normal));
        }
    }

    /**
     * Builds a row for one option of a radio-style group. If it is the group's current choice, it
     * gets the full seek-bar row with a highlighted check mark. Otherwise it gets a one-line name
     * row that becomes the choice when clicked.
     */
    protected void createMenuItemRadioSeekBarJson(ViewGroup menuBody, JSONObject seekBarItem, int index) throws JSONException {
        final ViewGroup finalMenuBody = menuBody;
        final JSONObject finalSeekBarItem = seekBarItem;
        final int rowIndex = index;

        String menuName = seekBarItem.optString("name");
        final String menuIndex = seekBarItem.optString("index");

        // The "-1" default means a missing key matches no item, unless an item's own index is
        // "-1".
        String selected_idx = mCurTitleMenu.optString("child_display_index","-1");

        if (selected_idx.equals(menuIndex)) {
            ColorImageView ivSelectedItem = new ColorImageView(mContext);
            ivSelectedItem.setImageResource(R.drawable.list_item_select);

            ivSelectedItem.setColorFilterAttr(R.attr.highlight);
            ivSelectedItem.setScaleType(ImageView.ScaleType.CENTER);

            createMenuItemSeekBarJson(menuBody,seekBarItem,rowIndex,ivSelectedItem);
        } else {
            RelativeLayout menuRowContainer = new MenuItemContainer(mContext);

            menuRowContainer.setId(makeMenuItemId(rowIndex,0));
            menuRowContainer.setTag(R.id.psm_menu_index_tag, menuIndex);
            menuRowContainer.setBackground(getListSelectorDrawable());
            menuRowContainer.setClickable(true);

            menuRowContainer.setOnTouchListener(mItemContainerTouchListener);
            RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLineHeight);
            // Rows stack by pointing below the previous row's column-0 container. Row 0 has no
            // rule and sits at the top.
            if (rowIndex != 0) {
                relLayoutParams.addRule(RelativeLayout.BELOW,makeMenuItemId(rowIndex - 1,0));
            }
            menuBody.addView(menuRowContainer, relLayoutParams);

            MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
            tvMenuName.setText(menuName);
            tvMenuName.setId(makeMenuItemId(rowIndex, 1));
            tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams relLayoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLineHeight);
            relLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            menuRowContainer.addView(tvMenuName, relLayoutParams1);

            menuRowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String idx = String.valueOf(v.getTag(R.id.psm_menu_index_tag));
                    try {
                        // Unlike the optString above, getString throws if the key is missing, and
                        // the click is then only logged.
                        String selected_idx = mCurTitleMenu.getString("child_display_index");

                        if (!selected_idx.equals(idx)) {
                            ColorImageView ivSelectedItem = new ColorImageView(mContext);
                            ivSelectedItem.setImageResource(R.drawable.list_item_select);

                            ivSelectedItem.setColorFilterAttr(R.attr.highlight);
                            ivSelectedItem.setScaleType(ImageView.ScaleType.CENTER);

                            createMenuItemSeekBarJson(finalMenuBody,finalSeekBarItem,rowIndex,ivSelectedItem);
                            // Integer.valueOf throws on a non-numeric index tag. The generic catch
                            // logs it and nothing is reported.
                            onMenuItemStateChanged(mCurTitleMenu, mCurMenuLayerIndex,"child_display_index", Integer.valueOf(idx),1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Builds a two-line row: the name and current value on top, then min button, seek bar and max
     * button below. The seek bar works in whole steps. For min -10, max 10 and step 0.5, the bar
     * max is 40, a current value of 2.5 sits at progress 25, and progress 25 maps back to 25 * 0.5
     * + -10 = 2.5.
     */
    protected void createMenuItemSeekBarJson(ViewGroup menuBody, JSONObject seekBarItem, int index, View selected) throws JSONException {
        final ViewGroup finalMenuBody = menuBody;
        final JSONObject finalSeekBarItem = seekBarItem;
        final int rowIndex = index;
        final String valuePrefix;

        boolean itemEnable = seekBarItem.optBoolean("enable",true);
        final String subMenuName = seekBarItem.optString("name","");

        // Runs before the value_* fields are read, so those reads see seekBarItem as this call
        // leaves it.
        dealSpecialPowerOnVolumeControl(seekBarItem);

        final String subMenuValUnit = seekBarItem.optString("value_unit");
        seekBarItem.optString("value_display_mode");
        // These numeric strings go through Float.valueOf, which throws NumberFormatException on
        // empty or non-numeric text.
        final String subMenuValCur = seekBarItem.optString("value_cur", "0");
        final String subMenuValMax = seekBarItem.optString("value_max", "0");
        final String subMenuValMin = seekBarItem.optString("value_min", "0");
        seekBarItem.optString("value_default", "0");
        final String subMenuValStp = seekBarItem.optString("value_step", "0");
        final String subMenuValPfx;
        // A nonzero value_prefix only adds "+" in front of positive values. Zero and negative
        // values are shown without it.
        if (seekBarItem.optInt("value_prefix", 0) == 0) {
            subMenuValPfx ="";
        } else {
            subMenuValPfx ="+";
        }
        final float subMenuValPrc = (float)seekBarItem.optDouble("value_precision", 0);

        // The negative top margin pulls the control line up under the name. The row height below
        // is reduced by the same amount.
        int marginTop = mItemPadding * -2;
        final int marginLR = 0;
        valuePrefix = subMenuValPfx;

        View.OnClickListener onLeftRightClickLster = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuItemNameView tvValCur = (MenuItemNameView) (finalMenuBody.findViewById(makeMenuItemId(rowIndex, 2)));
                MenuItemNameButton tvValMin = (MenuItemNameButton) (finalMenuBody.findViewById(makeMenuItemId(rowIndex, 3)));
                SeekBar seekBar = (SeekBar) (finalMenuBody.findViewById(makeMenuItemId(rowIndex, 5)));

                float curValueF;
                String curValueStr;

                int curValue = seekBar.getProgress();
                // Only the min button steps down; any other view using this listener steps up.
                // Nothing happens at either end of the bar.
                if (v.getId() == tvValMin.getId()) {
                    if (curValue <= 0) {
                        return;
                    } else {
                        seekBar.setProgress(--curValue);
                    }
                } else {
                    if (curValue >= seekBar.getMax()) {
                        return;
                    } else {
                        seekBar.setProgress(++curValue);
                    }
                }

                // Maps progress back to a value: progress * step + min.
                curValueF = seekBar.getProgress() * Float.valueOf(subMenuValStp) + Float.valueOf(subMenuValMin);
                curValueStr =  float2String(Float.valueOf(curValueF),subMenuValPrc) + subMenuValUnit;
                if ( curValueF > 0 ) {
                    curValueStr = valuePrefix + curValueStr;
                }
                curValueStr = " : " + curValueStr;
                tvValCur.setText(curValueStr);
                // The item's path is the current layer path plus this row's index. It is a copy,
                // so the shared list is not changed.
                final ArrayList<Integer> idxArray = new ArrayList<>(mCurMenuLayerIndex);
                idxArray.add(rowIndex);

                // With precision below 0.9 the value is reported as an int. The cast truncates
                // toward zero, so -2.5 becomes -2.
                if (subMenuValPrc < 0.9) {
                    onMenuItemStateChanged(finalSeekBarItem, idxArray,"value_cur", Integer.valueOf((int)curValueF),0);
                } else {
                    onMenuItemStateChanged(finalSeekBarItem, idxArray,"value_cur", Float.valueOf(curValueF),0);
                }

                dealSpecialMaxVolumeControl(finalSeekBarItem, curValueF);
            }
        };

        final RelativeLayout sbContainer =  new MenuItemContainer(mContext);
        sbContainer.setId(makeMenuItemId(rowIndex, 0));
        sbContainer.setBackgroundColor(getAttrColor(R.attr.page_background));

        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(subMenuName);
        tvMenuName.setId(makeMenuItemId(rowIndex, 1));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        sbContainer.addView(tvMenuName, relLayoutParams);

        String curValueStr = float2String(Float.valueOf(subMenuValCur),subMenuValPrc) + subMenuValUnit;
        MenuItemNameView tvValCur = new MenuItemNameView(mContext);
        tvValCur.setId(makeMenuItemId(rowIndex, 2));
        if ( Float.valueOf(subMenuValCur) > 0 ) {
            curValueStr = subMenuValPfx + curValueStr;
        }
        curValueStr = " : " + curValueStr;
        tvValCur.setText(curValueStr);
        tvValCur.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams relLayoutParams1 =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams1.addRule(RelativeLayout.RIGHT_OF, tvMenuName.getId());
        sbContainer.addView(tvValCur, relLayoutParams1);

        final MenuItemNameButton tvValMin = new MenuItemNameButton(mContext);
        tvValMin.setId(makeMenuItemId(rowIndex, 3));
        tvValMin.setText(float2String(Float.valueOf(subMenuValMin),subMenuValPrc));
        tvValMin.setGravity(Gravity.CENTER);
        tvValMin.setPadding(0,0,0,0);
        RelativeLayout.LayoutParams relLayoutParams2 = new RelativeLayout.LayoutParams(mItemPadding * 7, mLineHeight);
        relLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relLayoutParams2.addRule(RelativeLayout.BELOW, tvMenuName.getId());
        relLayoutParams2.setMargins(0, marginTop, 0, 0);
        // This overrides the mItemPadding * 7 width passed to the constructor, so both buttons are
        // 40dp wide.
        relLayoutParams2.width = dip2px(mContext,40);
        sbContainer.addView(tvValMin, relLayoutParams2);
        tvValMin.setOnClickListener(onLeftRightClickLster);

        MenuItemNameButton tvValMax = new MenuItemNameButton(mContext);
        tvValMax.setId(makeMenuItemId(rowIndex, 4));
        // Unlike the current value, the max label gets the prefix whether or not the max is
        // positive.
        tvValMax.setText(subMenuValPfx + float2String(Float.valueOf(subMenuValMax),subMenuValPrc));
        tvValMax.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams relLayoutParams3 = new RelativeLayout.LayoutParams(mItemPadding * 7, mLineHeight);
        relLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relLayoutParams3.addRule(RelativeLayout.BELOW, tvMenuName.getId());
        relLayoutParams3.setMargins(0, marginTop, 0, 0);
        relLayoutParams3.width = dip2px(mContext,40);
        sbContainer.addView(tvValMax, relLayoutParams3);
        tvValMax.setOnClickListener(onLeftRightClickLster);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.player_setup_menu_seek_bar, null);
        ColorSeekBar sbSubMenu = (ColorSeekBar) layout.findViewById(R.id.psm_seek_bar);
        // Returning here leaves the row container unattached, so this item gets no row in
        // menuBody.
        if (sbSubMenu == null) {
            Log.e("PlayerSetupMenuClass","inflate seek bar failed! return");
            return;
        }
        if (!itemEnable) {
            Drawable thumbNa = mContext.getResources().getDrawable(R.drawable.actionbar_back);
            Drawable progressNa = mContext.getResources().getDrawable(R.drawable.actionbar_back);
            sbSubMenu.setThumb(thumbNa);
            sbSubMenu.setThumbOffset(dip2px(mContext, 11));
            sbSubMenu.setProgressDrawable(progressNa);
        }
        sbSubMenu.setId(makeMenuItemId(rowIndex, 5));

        // A step of "0" makes this a float division by zero. The cast gives Integer.MAX_VALUE when
        // max exceeds min, and 0 when they are equal.
        sbSubMenu.setMax((int) ((Float.valueOf(subMenuValMax) - Float.valueOf(subMenuValMin)) / Float.valueOf(subMenuValStp)));
        // The progress is truncated toward zero, so a current value between steps shows at the
        // lower step.
        sbSubMenu.setProgress((int)((Float.valueOf(subMenuValCur).floatValue() - Float.valueOf(subMenuValMin).floatValue()) / Float.valueOf(subMenuValStp).floatValue()));
        RelativeLayout.LayoutParams relLayoutParams4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLineHeight);
        relLayoutParams4.addRule(RelativeLayout.RIGHT_OF, tvValMin.getId());
        relLayoutParams4.addRule(RelativeLayout.LEFT_OF, tvValMax.getId());
        relLayoutParams4.addRule(RelativeLayout.BELOW, tvMenuName.getId());
        relLayoutParams4.setMargins(marginLR, marginTop, marginLR, 0);
        sbContainer.addView(layout, relLayoutParams4);

        if (selected != null) {
            selected.setId(makeMenuItemId(rowIndex, 6));
            RelativeLayout.LayoutParams relLayoutParams5 =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
            relLayoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relLayoutParams5.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());
            sbContainer.addView(selected, relLayoutParams5);
        }

        // The row spans two lines minus the overlap from marginTop. With mLineHeight 48 and
        // mItemPadding 8, that is 96 - 16 = 80 px.
        RelativeLayout.LayoutParams relLayoutParams5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLineHeight * 2 + marginTop);
        relLayoutParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (rowIndex != 0) {
            relLayoutParams5.addRule(RelativeLayout.BELOW, makeMenuItemId(rowIndex - 1, 0));
        }
        menuBody.addView(sbContainer, relLayoutParams5);

        // A disabled item keeps its views but dims them, detaches both button listeners and
        // disables the bar. The change listener below is never attached to it.
        if (!itemEnable) {
            tvMenuName.setAvailable(false);
            tvValCur.setAvailable(false);

            tvValMin.setAvailable(false);
            tvValMin.setOnClickListener(null);
            tvValMax.setAvailable(false);
            tvValMax.setOnClickListener(null);

            sbSubMenu.setEnabled(false);
        } else {
            sbSubMenu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Log.d("PlayerSetupMenuClass","onStopTrackingTouch");
                    float curValue = seekBar.getProgress() * Float.valueOf(subMenuValStp) + Float.valueOf(subMenuValMin);
                    final ArrayList<Integer> idxArray = new ArrayList<>(mCurMenuLayerIndex);
                    idxArray.add(rowIndex);
                    // Setting the "stop" tag ends the polling thread started in
                    // onStartTrackingTouch.
                    seekBar.setTag(R.id.psm_menu_index_tag,"stop");

                    if (subMenuValPrc < 0.9) {
                        onMenuItemStateChanged(finalSeekBarItem, idxArray,"value_cur", Integer.valueOf((int)curValue),0);
                    } else {
                        onMenuItemStateChanged(finalSeekBarItem, idxArray,"value_cur", Float.valueOf(curValue), 0);
                    }
                    dealSpecialMaxVolumeControl(finalSeekBarItem, curValue);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // While dragging, report the value every 500 ms until tracking stops or the layer changes
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Records the innermost layer at drag start. The loop ends once the
                            // user moves to another layer.
                            int startTrackLayer = mCurMenuLayerIndex.get(mCurMenuLayerIndex.size() - 1);
                            SeekBar seekBar = (SeekBar) (finalMenuBody.findViewById(makeMenuItemId(rowIndex, 5)));
                            int lastValue;
                            int curValue;
                            int curLayer;

                            if (seekBar == null) {
                                return;
                            }

                            // The tag is shared with onStopTrackingTouch: "start" here, "stop"
                            // there.
                            seekBar.setTag(R.id.psm_menu_index_tag,"start");

                            Log.d("PlayerSetupMenuClass","onStartTrackingTouch start");

                            // Polls until the holder is hidden, the layer changes or the drag
                            // stops. It reports only when progress moved during the 500 ms sleep,
                            // so a steady thumb sends nothing.
                            while (mHolder.isShown()) {
                                curLayer = mCurMenuLayerIndex.get(mCurMenuLayerIndex.size() - 1);
                                if (curLayer != startTrackLayer) {
                                    Log.d("PlayerSetupMenuClass","onStartTrackingTouch leave seekbar layer, return");
                                    return;
                                }

                                Object stop = seekBar.getTag(R.id.psm_menu_index_tag);
                                if (stop != null && stop.toString().contentEquals("stop")) {
                                    Log.d("PlayerSetupMenuClass","onStartTrackingTouch stop");
                                    return;
                                }
                                Log.d("PlayerSetupMenuClass","onStartTrackingTouch ing...");
                                try {
                                    lastValue = seekBar.getProgress();
                                    Thread.sleep(500);
                                    curValue = seekBar.getProgress();

                                    if (lastValue != curValue) {
                                        final ArrayList<Integer> idxArray = new ArrayList<>(mCurMenuLayerIndex);
                                        idxArray.add(rowIndex);
                                        float curValueF = seekBar.getProgress() * Float.valueOf(subMenuValStp) + Float.valueOf(subMenuValMin);
                                        if (subMenuValPrc < 0.9) {
                                            onMenuItemStateChanged(finalSeekBarItem, idxArray,"value_cur", Integer.valueOf((int)curValueF),0);
                                        } else {
                                            onMenuItemStateChanged(finalSeekBarItem, idxArray,"value_cur", Float.valueOf(curValueF),0);
                                        }

                                        dealSpecialMaxVolumeControl(finalSeekBarItem,curValueF);
                                    }
                                } catch (InterruptedException e) {
                                    // An interrupt is only logged. The loop goes on with the same
                                    // exit conditions.
                                    e.printStackTrace();
                                }
                            }
                            Log.d("PlayerSetupMenuClass","onStartTrackingTouch leave setup menu, return");
                        }
                    }).start();
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Fires for programmatic setProgress as well as drags, so the min and max
                    // buttons also refresh the value label here.
                    float curValue = progress * Float.valueOf(subMenuValStp) + Float.valueOf(subMenuValMin);
                    String curValueStr = float2String(Float.valueOf(curValue),subMenuValPrc) + subMenuValUnit;
                    if ( curValue > 0 ) {
                        curValueStr = valuePrefix + curValueStr;
                    }
                    curValueStr = " : " + curValueStr;
                    // The label is looked up under this row's container. A missing container or
                    // label is skipped, not treated as an error.
                    RelativeLayout sbContainer = (RelativeLayout) finalMenuBody.findViewById(makeMenuItemId(rowIndex, 0));
                    if (sbContainer != null) {
                        MenuItemNameView tvValCur = (MenuItemNameView) sbContainer.findViewById(makeMenuItemId(rowIndex, 2));
                        if (tvValCur != null) {
                            tvValCur.setText(curValueStr);
                        }
                    }
                }
            });
        }
    }

}
