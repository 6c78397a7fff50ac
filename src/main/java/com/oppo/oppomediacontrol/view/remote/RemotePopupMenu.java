/*
 * Shows a small popup dialog that lets the user pick the classic or touch remote layout, or open
 * the touch-remote editor. The constructor applies the current theme to the context, inflates the
 * layout and looks up the three option rows, then wires their click handlers; the handlers need
 * the rows, so this order matters. Callers place and show the dialog with showAtLocation relative
 * to an anchor view. Picking a layout saves its name under "type" in the "DefaultType" preferences
 * and pushes the matching fragment onto the host activity's back stack. Each of the three options
 * then closes the dialog through dismissNoAnim.
 */
package com.oppo.oppomediacontrol.view.remote;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.ScreenSizeManager;
import com.oppo.oppomediacontrol.view.BaseActivity;

public class RemotePopupMenu extends Dialog{

    private static final String TAG = "RemotePopupMenu";
    private LinearLayout popupMenuLayout;
    private Context mContext;

    /**
     * Checked by the dismiss override, which returns without closing while this is true;
     * dismissNoAnim ignores it.
     */
    private boolean isDismissing = false;
    private LayoutInflater inflater;
    LinearLayout menu;
    private View musicInfoView;
    private LinearLayout menuLayout = null;

    private LinearLayout btnClassicRemote = null;
    private LinearLayout btnTouchRemote = null;
    private LinearLayout btnEditTouch = null;

    private boolean isReleaseBtnShow = false;
    private boolean isCreateBtnShow = false;
    /**
     * Preferences file "DefaultType"; the chosen layout name is written here under the key "type".
     */
    private SharedPreferences sp;

    public RemotePopupMenu(Context context) {
        super(context);

        sp = ApplicationManager.getInstance().getSharedPreferences(
                "DefaultType", Context.MODE_PRIVATE);

        Log.i(TAG, "RemotePopupMenu");
        mContext = context;

        // The theme must be set on the context before showViewList inflates the layout, so the
        // inflated views pick up the matching style. A theme type outside 0 to 3 leaves the
        // context's theme unchanged.
        switch (MediaTypeManager.getCurrentThemeType()) {
        case 0:
            mContext.setTheme(R.style.musicTheme);
            break;

        case 1:
            mContext.setTheme(R.style.photoTheme);
            break;
        case 2:
            mContext.setTheme(R.style.movieTheme);
            break;
        case 3:
            mContext.setTheme(R.style.nightTheme);
            break;
        default:
            break;
        }
        // showViewList must run first, because itemClickProcessList attaches listeners to the rows
        // it looks up.
        showViewList();
        itemClickProcessList();
    }

    /**
     * create list view and show.
     */
    private void showViewList() {

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupMenuLayout = (LinearLayout) inflater.inflate(R.layout.remote_popup_menu_layout, null);
        menuLayout = (LinearLayout) popupMenuLayout.findViewById(R.id.remote_popup_menu_layout);

        btnClassicRemote = (LinearLayout) popupMenuLayout.findViewById(R.id.btn_classic_remote);
        btnTouchRemote = (LinearLayout) popupMenuLayout.findViewById(R.id.btn_touch_remote);
        btnEditTouch = (LinearLayout) popupMenuLayout.findViewById(R.id.btn_edit_touch_remote);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(popupMenuLayout);

        // Replaces the dialog window's default background with an empty bitmap drawable, so only
        // the inflated layout's own background shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        Log.d(TAG, "the popupWindow.getWidth() is " + popupMenuLayout.getMeasuredWidth());
        Log.d(TAG, "the popupWindow.getHeight() is " + popupMenuLayout.getMeasuredHeight());

        // A tap outside the menu cancels the dialog, which goes through the dismiss override.
        setCanceledOnTouchOutside(true);
        popupMenuLayout.setFocusable(true);
        popupMenuLayout.setFocusableInTouchMode(true);

        // Adds FLAG_DIM_BEHIND to the host activity's window. mContext must be an Activity, or the
        // cast throws ClassCastException.
        backgroundAlpha(0.2f); // 透明度

    }

    /**
     * Each layout button commits its choice synchronously before opening its fragment. The
     * fragment is added on top of fragment_container instead of replacing it, and is put on the
     * back stack so Back removes it again. mContext must be a BaseActivity.
     */
    public void itemClickProcessList() {

        btnClassicRemote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "click Classic Remote button");
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("type", "Classic");
                editor.commit();
                FragmentTransaction fragmentTransaction = ((BaseActivity) mContext).getFragmentManager()
                        .beginTransaction();
                RemoteClassicFragment remoteCallFragment = new RemoteClassicFragment(); // 新建一个目标Fragment
                fragmentTransaction.add(R.id.fragment_container, remoteCallFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit(); // 提交事务

                // Closes through dismissNoAnim, so the isDismissing check in dismiss cannot keep
                // the menu open after a choice.
                dismissNoAnim();
            }
        });
        btnTouchRemote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "click Touch Remote button");
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("type", "Touch");
                editor.commit();
                FragmentTransaction fragmentTransaction = ((BaseActivity) mContext).getFragmentManager()
                        .beginTransaction();
                RemoteTouchFragment remoteTouchFragment = new RemoteTouchFragment(); // 新建一个目标Fragment
                fragmentTransaction.add(R.id.fragment_container, remoteTouchFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit(); // 提交事务

                dismissNoAnim();
            }
        });
        btnEditTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "click Touch Remote Edit button");
                // The editor runs as its own activity rather than as a fragment, and the menu
                // closes right after starting it.
                Intent intent = new Intent(mContext, RemoteEditTouchActivity.class);
                mContext.startActivity(intent);
                dismissNoAnim();
            }
        });
    }

    /**
     * These methods only change visibility. GONE also frees the row's space, so the menu shrinks
     * to the remaining options.
     */
    public void hideClassicBtn() {
        btnClassicRemote.setVisibility(View.GONE);
    }

    public void showClassicBtn() {
        btnClassicRemote.setVisibility(View.VISIBLE);
    }

    public void hideTouchBtn() {
        btnTouchRemote.setVisibility(View.GONE);
    }

    public void showTouchBtn() {
        btnTouchRemote.setVisibility(View.VISIBLE);
    }

    /**
     * 显示窗体，设置显示的位置。
     *
     * @param parent
     *            显示的位置将会相对于parent来进行计算
     * @param gravity
     *            unused
     * @param x
     *            unused
     * @param y
     *            unused
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Puts the dialog's top-left corner 20 px right of the anchor's left edge and 20 px below
        // its vertical middle, in screen coordinates. For an anchor at (100, 400) with height 80:
        // x = 100 + 20 = 120 and y = 400 + 40 + 20 = 460.
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        popupMenuLayout.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Log.d(TAG, "the location x:y is " + location[0] + ":" + location[1]);
        Log.d(TAG, "the popupWindow.getWidth() is " + popupMenuLayout.getMeasuredWidth());
        Log.d(TAG, "the popupWindow.getHeight() is " + popupMenuLayout.getMeasuredHeight());
        Log.d(TAG, "the parent height is " + parent.getMeasuredHeight());
        Log.d(TAG, "ApplicationManager.getScreenWidth()*0.5 is "
                + ScreenSizeManager.getScreenWidth() * 0.5);

        // Dialog
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        Log.d(TAG, "the wl.width is " + wl.width);
        Log.d(TAG, "the wl.height is " + wl.height);
        wl.x = location[0] + 20;
        wl.y = location[1] + parent.getMeasuredHeight() / 2 + 20;
        Log.w(TAG, "the show x:y is " + wl.x + ":" + wl.y);
        // LEFT|TOP makes x and y offsets from the screen's top-left corner rather than from the
        // centred default position.
        wl.gravity = Gravity.LEFT | Gravity.TOP;
        // The width is fixed at 160 dp converted to pixels; the height keeps the window's existing
        // value.
        wl.width = dip2px(mContext, 160.0f);
        wl.verticalWeight = -2.f;

        // The attributes are applied before show(), so the dialog first appears at the computed
        // position.
        getWindow().setAttributes(wl);
        show();

        WindowManager.LayoutParams w1 = getWindow().getAttributes();
        Log.w(TAG, "after set x:y is " + w1.x + ":" + w1.y);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 1.5, 160 dp gives
     * 240.5, which becomes 240; at density 2.0 it gives 320.5, which becomes 320.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void backgroundAlpha(float bgAlpha) {
        ((Activity) mContext).getWindow().getAttributes();
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void dismiss() {
        Log.i(TAG, "dismiss");
        if (isDismissing) {
            Log.i(TAG, "Dismiss is in progress, return.");
            return;
        }
        super.dismiss();
    }

    /**
     * Calls Dialog.dismiss directly, skipping the isDismissing guard in the override above; all
     * three option handlers use it.
     */
    public void dismissNoAnim() {
        Log.i(TAG, "dismiss");
        super.dismiss();
    }
}
