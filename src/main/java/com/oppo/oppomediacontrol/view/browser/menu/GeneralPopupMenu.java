/*
 * Shows a popup for one item with a cover image, a title, an optional subtitle and a favorite
 * icon, as a menu that slides up over a fading background. The constructor stores its arguments,
 * builds the view in showView and then attaches click handlers in itemClickProcessList. Closing
 * happens in two steps: dismiss() only starts the slide-out and fade-out animations, and the
 * slide-out's end callback removes the window. The isDismissing flag, shared by dismiss() and that
 * callback, makes repeated dismiss() calls return early while the slide-out is running.
 */
package com.oppo.oppomediacontrol.view.browser.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.util.picasso.Picasso;

/**
 * 菜单类<br>
 * <b>description</b>：<br/>
 * 1.弹出菜单
 */
public class GeneralPopupMenu extends PopupWindow {

    private final static String TAG = "GeneralPopupMenu";

    private String coverUrl = null;
    private String title = null;
    private String subTitle = null;
    private boolean isFavorite = false;
    private Object data = null;
    private int defaultIconId = 0;
    /**
     * True from the moment the slide-out animation starts until it ends; while it is true,
     * dismiss() returns without starting another animation.
     */
    private boolean isDismissing = false;

    private Context context = null;
    private LayoutInflater inflater = null;
    private RelativeLayout layout = null;
    private ImageView coverIconImageView = null;
    private TextView titleTextView = null;
    private TextView subtitleTextView = null;
    private View musicInfoView = null;
    private ImageView fastFavImageView = null;
    private Button favoriteButton = null;
    private Button cancelButton = null;
    private ImageView backgroundImageView = null;
    private LinearLayout menuLinearLayout = null;

    /**
     * 构造函数
     */
    public GeneralPopupMenu(Context context, String coverUrl, int defaultIconId, String title, String subTitle, boolean isFavorite, Object data) {
        super(context);
        this.context = context;
        this.defaultIconId = defaultIconId;
        this.coverUrl = coverUrl;
        this.title = title;
        this.subTitle = subTitle;
        this.isFavorite = isFavorite;
        this.data = data;
        // showView must run first, because itemClickProcessList sets listeners on the views that
        // showView looks up; in the other order those fields would still be null.
        showView();
        itemClickProcessList();
    }

    /**
     * dismiss
     */
    @Override
    public void dismiss() {
        Log.i(TAG, "<dismiss> start");

        if (isDismissing) {
            Log.i(TAG, "<dismiss> Dismiss is in progress, return.");
            return;
        }

        // The window stays on screen here; only the end of this slide-out removes it, so the menu
        // can animate out first. The background fade has no listener, so its length does not
        // decide when the window closes.
        slideOutAnim(menuLinearLayout);
        fideOutAnim(backgroundImageView);

    }

    /**
     * 显示窗口界面
     */
    private void showView() {
        Log.i(TAG, "<showView> start");

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 加载自定义的布局文件
        layout = (RelativeLayout) inflater.inflate(R.layout.general_popup_menu_layout, null);
        coverIconImageView = (ImageView) layout.findViewById(R.id.menu_music_icon);
        titleTextView = (TextView) layout.findViewById(R.id.menu_music_title);
        subtitleTextView = (TextView) layout.findViewById(R.id.menu_music_info);
        musicInfoView = layout.findViewById(R.id.music_info_item);

        fastFavImageView = (ImageView) layout.findViewById(R.id.menu_music_favorite_icon);
        favoriteButton = (Button) layout.findViewById(R.id.menu_music_favorite);
        cancelButton = (Button) layout.findViewById(R.id.menu_music_cancel);
        backgroundImageView = (ImageView) layout.findViewById(R.id.menu_music_bg);
        menuLinearLayout = (LinearLayout) layout.findViewById(R.id.menu_music_menu);

        setContentView(layout);
        // Gives the window a non-null background, which PopupWindow needs on older platform
        // versions before outside touches close it.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        // A null title leaves whatever text the layout defines.
        if (title != null) {
            titleTextView.setText(title);
        }

        // A null or empty subtitle is set to GONE rather than left blank, so its row takes no
        // space.
        if (subTitle != null && !subTitle.equals("")) {
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setText(subTitle);
        } else {
            subtitleTextView.setVisibility(View.GONE);
        }

        // Picasso shows defaultIconId while loading and when the load fails. The catch handles
        // exceptions thrown while the request is built or started, and sets the default icon
        // directly.
        try {
            Picasso.with(context).load(coverUrl)
                    .placeholder(defaultIconId).error(defaultIconId)
                    .fit().centerInside()
                    .into(coverIconImageView);
        } catch (Exception e) {
            e.printStackTrace();
            coverIconImageView.setImageResource(defaultIconId);
        }

        // The pressed-style icon marks an item that is already a favorite.
        if (isFavorite) {
            fastFavImageView.setImageResource(R.drawable.menu_music_fav_icon_prs);
        } else {
            fastFavImageView.setImageResource(R.drawable.menu_music_fav_icon);
        }

        // The root has to be focusable in touch mode, or it would not receive the key events that
        // LayouOnKeyEvent handles.
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.setOnKeyListener(new LayouOnKeyEvent());

        // The entry animations start while the view is being built, so they run when the window
        // first appears.
        slideInAnim(menuLinearLayout);
        fideInAnim(backgroundImageView);
    }

    /**
     * 向上滑入动画
     *
     * @param view
     */
    private void slideInAnim(View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.activity_slide_in_bottom);
        view.startAnimation(animation);
    }

    /**
     * 显示时淡入动画
     *
     * @param view
     */
    private void fideInAnim(View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.actionbar_slide_in_alpha);
        view.startAnimation(animation);
    }

    /**
     * 消失时淡出动画
     *
     * @param view
     */
    private void fideOutAnim(View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.actionbar_slide_out_alpha);
        view.startAnimation(animation);
    }

    /**
     * 向下滑出动画
     *
     * @param view
     */
    private void slideOutAnim(View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.activity_slide_out_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isDismissing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before the window is removed, so a later dismiss() can close the menu
                // again.
                isDismissing = false;
                // Removes the window on a later pass of the current thread's looper, not inside
                // the callback of the animation still attached to the view.
                new Handler().post(new Runnable() {
                    public void run() {
                        Log.i(TAG, "dismiss NowplayingPopupMenu");
                        // Calls PopupWindow's dismiss directly, since the overridden dismiss()
                        // would start the slide-out again instead of closing.
                        GeneralPopupMenu.super.dismiss();
                    }
                });
            }
        });

        view.startAnimation(animation);
    }

    /**
     * 菜单按键事件监听器
     */
    class LayouOnKeyEvent implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            Log.i(TAG, "keyCode:" + keyCode);

            // Only the key-down event is acted on, so one press does not close the menu twice.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == android.view.KeyEvent.KEYCODE_MENU) {
                    if (GeneralPopupMenu.this.isShowing()) {
                        dismiss();
                    }

                }
            }

            // Returning false leaves every key event unconsumed, so the Back key and others still
            // reach their normal handlers.
            return false;
        }

    }

    /**
     * 按钮点击事件处理
     */
    private void itemClickProcessList() {
        fastFavImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.i(TAG, "<fastFavImageView:onClick> start");

                if (isFavorite) {
                }

                // The flip only changes this window's field and closes the menu; the new state is
                // not stored anywhere else shown here.
                isFavorite = !isFavorite;
                dismiss();
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.i(TAG, "<favoriteButton:onClick> start");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.i(TAG, "<cancelButton:onClick> start");
                dismiss();
            }
        });

        // A tap on the background image outside the menu closes it with the same animation as the
        // cancel button.
        backgroundImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.i(TAG, "<backgroundImageView:onClick> start");
                dismiss();
            }
        });

    }
}
