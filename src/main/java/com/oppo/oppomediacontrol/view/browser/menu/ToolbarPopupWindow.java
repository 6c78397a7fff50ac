/*
 * A drop-down menu of three media items (music, movie, photo) whose order is set by the type
 * passed to the constructor. The constructor inflates the layout, reorders the items, and sets up
 * the window so that it wraps its content and can be dismissed by touching outside it.
 * showPopupWindow toggles it under an anchor view. setOnClickListener gives all three items one
 * shared listener.
 */
package com.oppo.oppomediacontrol.view.browser.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.util.DisplayUtils;

public class ToolbarPopupWindow extends PopupWindow{
	private View conentView;
	private View musicItem;
	private View movieItem;
	private View photoItem;
	private Context mContext;
	private int mediaType = 0;

	// 按下时半透明，抬起时恢复
	private View.OnTouchListener mOnTouchLinstener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.getBackground().setAlpha(127);
				break;
			case MotionEvent.ACTION_UP:
				v.getBackground().setAlpha(255);
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the view's normal click handling
			// still runs after the alpha change.
			return false;
		}
	};
	
	public ToolbarPopupWindow(Activity context, int type) {
		this.mContext = context;
		this.mediaType = type;
		initViews();
		this.setContentView(conentView);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// An empty background drawable is set so that, combined with outside-touchable, a touch
		// outside the window can dismiss it on older platform versions.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.update();
		this.setAnimationStyle(android.R.style.Animation_Toast);
	}
	
	private void initViews(){
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.toolbar_popup_layout, null);
		musicItem = conentView.findViewById(R.id.popup_menu_item_music);
		movieItem = conentView.findViewById(R.id.popup_menu_item_movie);
		photoItem = conentView.findViewById(R.id.popup_menu_item_photo);
		
		((LinearLayout)conentView).removeView(musicItem);
		((LinearLayout)conentView).removeView(movieItem);
		((LinearLayout)conentView).removeView(photoItem);
		switch (mediaType) {
		case 0:
			((LinearLayout)conentView).addView(musicItem);
			((LinearLayout)conentView).addView(movieItem);
			((LinearLayout)conentView).addView(photoItem);
			break;
		case 1:
			((LinearLayout)conentView).addView(photoItem);
			((LinearLayout)conentView).addView(musicItem);
			((LinearLayout)conentView).addView(movieItem);
			break;
		case 2:
			((LinearLayout)conentView).addView(movieItem);
			((LinearLayout)conentView).addView(musicItem);
			((LinearLayout)conentView).addView(photoItem);
			break;

		// Any other type re-adds nothing, so the popup opens with no items.
		default:
			break;
		}
		
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent anchor
	 */
	public void showPopupWindow(View parent) {
		// Calling this again while the popup is open closes it, so one anchor button can both open
		// and close the menu.
		if (!this.isShowing()) {
			// The 10 dp and 28 dp offsets are converted to pixels and negated, which shifts the
			// popup left and up from the anchor's bottom-left corner.
			this.showAsDropDown(parent, -DisplayUtils.dip2px(10.0F),-DisplayUtils.dip2px(28.0F));
		} else {
			this.dismiss();
		}
	}
	
	/**
	 * Because the same listener serves all three items, it must tell them apart by the clicked
	 * view's id.
	 */
	public void setOnClickListener(View.OnClickListener l) {
		musicItem.setOnClickListener(l);
		movieItem.setOnClickListener(l);
		photoItem.setOnClickListener(l);
	}

}
