/*
 * Shows the touch-remote layout in an edit mode where the four custom buttons can be reassigned.
 * onCreate loads the four custom key codes from the "customkey" preferences into the static
 * customTags array. Each view creation then tags every button with a key code and builds the
 * button's icon from that code. Tapping a custom button or its edit marker stores the slot number
 * in the static editBtnIndex and opens RemoteButtonChooseFragment. The toolbar's OK action writes
 * customTags back to preferences, signals RemoteTouchFragment's handler with message 1000 and
 * finishes RemoteEditTouchActivity; Cancel finishes it without saving.
 */
package com.oppo.oppomediacontrol.view.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.view.BaseFragment;

public class RemoteTouchEditFragment extends BaseFragment {

    static final String TAG = "RemoteTouchEditFragment";
    private View myview;

    private ImageButton btnPower = null;
    private ImageButton btnInput = null;
    private ImageButton btnHome = null;
    private ImageButton btnOpen = null;
    private ImageButton btnOption = null;
    private ImageButton btnKeyboard = null;
    private ImageButton btnReturn = null;
    private ImageButton customBtnA = null;
    private ImageButton customBtnB = null;
    private ImageButton customBtnC = null;
    private ImageButton customBtnD = null;

    /**
     * Slot 0 to 3 of the custom button last tapped, set just before RemoteButtonChooseFragment is
     * shown. It starts at -1 and is static, so it outlives this fragment instance.
     */
    public static int editBtnIndex = -1;

    /**
     * Key codes of the four custom buttons, indexed like editBtnIndex. The field is static, so
     * changes made elsewhere show up here, and these values are what OK saves. The literal values
     * are also the defaults used when a preference key is missing.
     */
    public static int[] customTags = {
            120,
            111,
            110,
            123
    };

    SharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        sp = ApplicationManager.getInstance().getSharedPreferences("customkey",
                Context.MODE_PRIVATE);
        // The values are stored as strings; a stored value that is not a decimal integer makes
        // Integer.valueOf throw NumberFormatException. Reloading here also replaces any unsaved
        // in-memory change left by a cancelled edit.
        customTags[0] = Integer.valueOf(sp.getString("KEY0", "120"));
        customTags[1] = Integer.valueOf(sp.getString("KEY1", "111"));
        customTags[2] = Integer.valueOf(sp.getString("KEY2", "110"));
        customTags[3] = Integer.valueOf(sp.getString("KEY3", "123"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView");

        // No container, no view.
        if (container == null) {
            return null;
        }

        // The inflated view is kept and reused across onCreateView calls. initButton still runs
        // every time, so the tags and icons follow the current customTags.
        if (myview == null) {
            myview = inflater.inflate(R.layout.remote_touch_fragment, container, false);
        }
        initButton();

        return myview;
    }

    private void initButton() {

        // Each tag is an Integer key code. setButtonBackground reads it back and passes it to
        // RemoteKeyHelper.getImageId to pick the icon, so the tag must be set before that call.
        btnPower = (ImageButton) myview.findViewById(R.id.touch_power);
        btnPower.setTag(0);
        setButtonBackground(R.id.touch_power);

        btnInput = (ImageButton) myview.findViewById(R.id.touch_input);
        btnInput.setTag(2);
        setButtonBackground(R.id.touch_input);

        btnHome = (ImageButton) myview.findViewById(R.id.touch_home);
        btnHome.setTag(33);
        setButtonBackground(R.id.touch_home);

        btnOpen = (ImageButton) myview.findViewById(R.id.touch_open);
        btnOpen.setTag(3);
        setButtonBackground(R.id.touch_open);

        btnOption = (ImageButton) myview.findViewById(R.id.touch_option);
        btnOption.setTag(90);
        setButtonBackground(R.id.touch_option);

        btnKeyboard = (ImageButton) myview.findViewById(R.id.touch_keyboard);
        // Shares its tag with the open button, but its icon does not depend on the tag:
        // setButtonBackground chooses a keyboard drawable by view id instead.
        btnKeyboard.setTag(3);
        setButtonBackground(R.id.touch_keyboard);

        btnReturn = (ImageButton) myview.findViewById(R.id.touch_return);
        btnReturn.setTag(92);
        setButtonBackground(R.id.touch_return);

        initCustomBtn();

        myview.findViewById(R.id.touch_bottom_tips_layout).setVisibility(View.VISIBLE);
        TextView desc = (TextView) myview.findViewById(R.id.remote_tips_text);
        Drawable left = getResources().getDrawable(R.drawable.btn_remote_edit);
        // The icon is drawn at a fixed 50 x 50 px and replaces the five characters of the
        // placeholder "icon1" in the tip text. The string resource must contain that placeholder;
        // if it is missing, indexOf returns -1 and setSpan throws.
        left.setBounds(0, 0, 50, 50);
        ImageSpan imap = new ImageSpan(left, ImageSpan.ALIGN_BASELINE);
        String str = getResources().getString(R.string.remote_edit_touch_tip);
        SpannableString spanString = new SpannableString(str);
        int imgIndex = str.indexOf("icon1");
        spanString.setSpan(imap, imgIndex, imgIndex + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        desc.setText(spanString);

        // Each edit marker sets the same slot number as its custom button in initCustomBtn, so
        // either one opens the chooser for that slot.
        myview.findViewById(R.id.btn_edit_0).setVisibility(View.VISIBLE);
        myview.findViewById(R.id.btn_edit_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editBtnIndex = 0;
                getBaseActivity().showFragment(new RemoteButtonChooseFragment());
            }
        });

        myview.findViewById(R.id.btn_edit_1).setVisibility(View.VISIBLE);
        myview.findViewById(R.id.btn_edit_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editBtnIndex = 1;
                getBaseActivity().showFragment(new RemoteButtonChooseFragment());
            }
        });

        myview.findViewById(R.id.btn_edit_2).setVisibility(View.VISIBLE);
        myview.findViewById(R.id.btn_edit_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editBtnIndex = 2;
                getBaseActivity().showFragment(new RemoteButtonChooseFragment());
            }
        });

        myview.findViewById(R.id.btn_edit_3).setVisibility(View.VISIBLE);
        myview.findViewById(R.id.btn_edit_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editBtnIndex = 3;
                getBaseActivity().showFragment(new RemoteButtonChooseFragment());
            }
        });
    }

    /**
     * The custom buttons take their tags from customTags rather than from fixed codes. Tapping one
     * only records its slot and opens the chooser.
     */
    private void initCustomBtn() {
        customBtnA = (ImageButton) myview.findViewById(R.id.touch_custom_0);
        customBtnA.setTag(customTags[0]);
        setButtonBackground(R.id.touch_custom_0);
        customBtnA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editBtnIndex = 0;
                getBaseActivity().showFragment(new RemoteButtonChooseFragment());
            }
        });

        customBtnB = (ImageButton) myview.findViewById(R.id.touch_custom_1);
        customBtnB.setTag(customTags[1]);
        setButtonBackground(R.id.touch_custom_1);
        customBtnB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editBtnIndex = 1;
                getBaseActivity().showFragment(new RemoteButtonChooseFragment());
            }
        });

        customBtnC = (ImageButton) myview.findViewById(R.id.touch_custom_2);
        customBtnC.setTag(customTags[2]);
        setButtonBackground(R.id.touch_custom_2);
        customBtnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editBtnIndex = 2;
                getBaseActivity().showFragment(new RemoteButtonChooseFragment());
            }
        });

        customBtnD = (ImageButton) myview.findViewById(R.id.touch_custom_3);
        customBtnD.setTag(customTags[3]);
        setButtonBackground(R.id.touch_custom_3);
        customBtnD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editBtnIndex = 3;
                getBaseActivity().showFragment(new RemoteButtonChooseFragment());
            }
        });

    }

    /**
     * Builds a two-state drawable whose pressed and unpressed entries use the same image, so the
     * button looks the same when pressed. For every id except the keyboard, the image comes from
     * RemoteKeyHelper.getImageId with the button's Integer tag and false. The keyboard uses a
     * black variant in night mode. The button with this id must already have an Integer tag, or
     * the cast throws.
     */
    private void setButtonBackground(int id) {
        ImageButton imgbtn;
        imgbtn = (ImageButton) myview.findViewById(id);
        Log.d(TAG, "button TAG is " + imgbtn.getTag());
        StateListDrawable imgBtnDrawable = new StateListDrawable();
        if (id != R.id.touch_keyboard) {
            imgBtnDrawable.addState(new int[] {
                -android.R.attr.state_pressed
            }, getResources().getDrawable(
                    RemoteKeyHelper.getImageId(((Integer) imgbtn.getTag()).intValue(), false)));
            imgBtnDrawable.addState(new int[] {
                android.R.attr.state_pressed
            }, getResources().getDrawable(
                    RemoteKeyHelper.getImageId(((Integer) imgbtn.getTag()).intValue(), false)));
        } else {
            if (DataManager.isNightMode) {
                imgBtnDrawable.addState(new int[] {
                    -android.R.attr.state_pressed
                }, getResources().getDrawable(
                        R.drawable.btn_keyboard_black));
                imgBtnDrawable.addState(new int[] {
                    android.R.attr.state_pressed
                }, getResources().getDrawable(
                        R.drawable.btn_keyboard_black));

            } else {
                imgBtnDrawable.addState(new int[] {
                    -android.R.attr.state_pressed
                }, getResources().getDrawable(
                        R.drawable.btn_keyboard));
                imgBtnDrawable.addState(new int[] {
                    android.R.attr.state_pressed
                }, getResources().getDrawable(
                        R.drawable.btn_keyboard));
            }
        }
        imgbtn.setImageDrawable(imgBtnDrawable);
    }

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar>");

        setToolbarTitle(R.string.remote_edit_touch_remote);
        getBaseActivity().getImgLeft().setVisibility(View.GONE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);

        // init left text
        getBaseActivity().getTxtLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getTxtLeft().setText(R.string.remote_cancel);
        getBaseActivity().getTxtLeft().setTextColor(getResources().getColor(R.color.white));
        // Cancel only finishes RemoteEditTouchActivity. Nothing is written, so the stored key
        // codes stay as they were.
        getBaseActivity().getTxtLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteEditTouchActivity.getInstance().finish();
            }
        });

        // init right text
        getBaseActivity().getTxtRight().setVisibility(View.VISIBLE);
        getBaseActivity().getTxtRight().setText(R.string.remote_ok);
        getBaseActivity().getTxtRight().setTextColor(getResources().getColor(R.color.white));
        getBaseActivity().getTxtRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each key code is stored as a decimal string, matching how onCreate parses it.
                // commit writes synchronously, so the codes are saved before the touch remote is
                // told to refresh.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("KEY0", "" + customTags[0]);
                editor.putString("KEY1", "" + customTags[1]);
                editor.putString("KEY2", "" + customTags[2]);
                editor.putString("KEY3", "" + customTags[3]);
                editor.commit();

                // Only the what value 1000 is sent, as an empty message. If RemoteTouchFragment
                // has no handler at that moment, no signal is sent, but the activity still closes.
                Message msg = new Message();
                msg.what = 1000;
                if (RemoteTouchFragment.handler != null) {
                    RemoteTouchFragment.handler.sendEmptyMessage(msg.what);
                }

                RemoteEditTouchActivity.getInstance().finish();
            }
        });

        // init imgBtn Right
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
    }

    @Override
    public void onThemeUpdate() {
        Log.i(TAG, "onThemeUpdate");
        super.onThemeUpdate();

    }

}
