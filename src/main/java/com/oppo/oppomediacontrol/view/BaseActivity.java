/*
 * Shared base for the app's activities: it builds a toolbar with title, side buttons, progress bar
 * and a swappable search bar, and keeps a Stack of fragments that mirrors the FragmentManager back
 * stack. Subclasses may choose another layout with setActivityLayoutId before onCreate runs, but
 * that layout must contain id_toolbar and every child view initToolbarViews looks up. Fragments
 * are shown through FragmentSlideHelper with the current stack top, recorded with pushStackItem
 * and removed with popStackItem, which pops both stacks together. Touches hide the keyboard
 * outside a focused EditText, volume keys drive a Volumebar, and configuration changes are
 * forwarded to several singletons.
 */
package com.oppo.oppomediacontrol.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.SlidingDrawerManager;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.globalsearch.fragment.GlobalSearchMovieFragment;
import com.oppo.oppomediacontrol.view.globalsearch.fragment.GlobalSearchMusicFragment;
import com.oppo.oppomediacontrol.view.globalsearch.fragment.GlobalSearchPhotoFragment;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingManager;
import com.oppo.oppomediacontrol.widget.colorUI.ColorEditText;

import java.util.Stack;

public class BaseActivity extends AppCompatActivity
{
	/**
	 * Instance field, so a subclass may assign its own tag; the static hideSoftInputKeyBoard logs
	 * with a literal instead.
	 */
	public String TAG = "BaseActivity";

	private Toolbar toolbar;
	
	private ImageView imgLeft;
	private ImageView imgMenu;
	private TextView txtLeft;
	private TextView txtTitle;
	private TextView txtRight;
	private ImageButton imgBtnRight;
	private ImageButton imgBtnRight2;
	private LinearLayout spinner;
	
	private ImageView imgSearch;
	private ImageView imgAdd;
	private ProgressBar progress;
	
	// toolbar里的搜索布局
	private View toolbarLayout;
	private View searchLayout;

	private Button searchButton;
	private Button searchCancelButton;
	private ColorEditText searchEditText;
	private View searchClearButtonLayout;

	private Stack<Fragment> fragmentStack;
	public FragmentManager fragmentManager;

	/**
	 * Zero selects activity_structure; setActivityLayoutId only takes effect if called before
	 * onCreate reads this.
	 */
	private int activityLayoutId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.i(TAG, "<onCreate>");
		super.onCreate(savedInstanceState);

		getWindow().getDecorView().setSystemUiVisibility(1280);

		ApplicationManager.getInstance().initOrientation(this);

		if(activityLayoutId == 0)
		{
			Log.i(TAG, "<onCreate> activityLayoutId = 0, use default layout");
			setContentView(R.layout.activity_structure);
		}
		else
		{
			Log.i(TAG, "<onCreate> use activityLayoutId");
			setContentView(activityLayoutId);
		}

		// Fragments restored by super.onCreate are already on the stack.
		if (fragmentStack == null)
			fragmentStack = new Stack<>();
		fragmentManager = getFragmentManager();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Makes sp equal dp, so text ignores the system font scale: with density 3.0 and font
		// scale 1.3, 14sp becomes 42 px instead of 54.6 px.
		dm.scaledDensity = dm.density;

		toolbar = (Toolbar) findViewById(R.id.id_toolbar);
		// getSupportActionBar on the next line relies on this toolbar being installed first.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false); // disable the default  title of toolbar

		initToolbarViews();

	}

	@Override
	protected void onRestart()
	{
		Log.i(TAG, "<onRestart>");
		super.onRestart();

		// Reapplied on return to the foreground so the override from onCreate still holds.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		dm.scaledDensity = dm.density;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		Log.i(TAG, "<dispatchTouchEvent> start");

		// Only the first touch of a gesture is checked, and the event is always passed on, so the
		// tap still reaches its target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			View view = getCurrentFocus();

			if (view != null)
			{
				if (isHideInput(view, ev))
				{
					hideSoftInputKeyBoard(view);
				}
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	// 手动设置activity的layout
	public void setActivityLayoutId(int activityLayoutId)
	{
		this.activityLayoutId = activityLayoutId;
	}

	public void showFragment(Fragment newFragment)
	{
		Log.i(TAG, "<showFragment> " + newFragment.getClass().toString());

		// FragmentSlideHelper receives the current top, or null when the stack is empty; this
		// method itself does not push newFragment.
		FragmentSlideHelper.showFragment(peekStackItem(), newFragment);
	}
	
	public void showFragmentWithNoAnim(Fragment newFragment)
	{
		Log.i(TAG, "<showFragment> " + newFragment.getClass().toString());

		FragmentSlideHelper.showFragmentWithNoAnim(peekStackItem(), newFragment);
	}

	// 初始化toolbar里的控件
	private void initToolbarViews()
	{
		txtTitle = (TextView) toolbar.findViewById(R.id.txt_title);
		txtLeft = (TextView) toolbar.findViewById(R.id.txt_left);
		txtRight = (TextView) toolbar.findViewById(R.id.txt_right);
		// Dims the right text to half alpha on press and restores it on release only while it is
		// clickable, so a view greyed by greyView does not flash; returning false leaves click
		// handling untouched.
		txtRight.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				Log.i(TAG, "<txtRight:onTouch>" + event.getAction());
				if (txtRight.isClickable())
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						txtRight.setAlpha((float) 0.5);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						txtRight.setAlpha((float) 1);
					}
				}
					

				return false;
			}
		});
		imgBtnRight = (ImageButton) toolbar.findViewById(R.id.img_btn_right);
		imgBtnRight2 = (ImageButton) toolbar.findViewById(R.id.img_btn_right2);
		imgLeft = (ImageView) toolbar.findViewById(R.id.img_left);
		imgMenu = (ImageView) toolbar.findViewById(R.id.menu_icon);
		spinner = (LinearLayout) toolbar.findViewById(R.id.menu_layout);
		progress = (ProgressBar) toolbar.findViewById(R.id.loading_bar);
		imgSearch = (ImageView) toolbar.findViewById(R.id.img_search);
		imgAdd = (ImageView) toolbar.findViewById(R.id.img_add);
		
		toolbarLayout = toolbar.findViewById(R.id.toolbar_layout);
		searchLayout = toolbar.findViewById(R.id.toolbar_search_layout);
		searchCancelButton = (Button) toolbar.findViewById(R.id.cancel);
		searchEditText = (ColorEditText) toolbar.findViewById(R.id.toolbar_search_edit_text);
		searchClearButtonLayout = toolbar.findViewById(R.id.clear_btn_layout);
		// 搜索按钮
		searchButton = (Button) toolbar.findViewById(R.id.toolbar_search_btn);
		searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSearchButtonClick();
			}
		});
	}

	protected void onSearchButtonClick()
	{
		Log.i(TAG, "<onSearchButtonClick> current media type = " + MediaTypeManager.getCurrentMediaType());

		// Values other than 0, 1 and 2 show nothing; subclasses may override this protected
		// method.
		switch (MediaTypeManager.getCurrentMediaType())
		{
			case 0: // music
				showFragment(new GlobalSearchMusicFragment());
				break;
			case 1: // photo
				showFragment(new GlobalSearchPhotoFragment());
				break;
			case 2: // movie
				showFragment(new GlobalSearchMovieFragment());
				break;
		}
	}

	public void showSearchLayout()
	{
		Log.i(TAG, "<showSearchLayout> start");

		toolbarLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		// showToolbarLayout does not show imgLeft again; callers restore it with
		// setLeftButtonVisible.
		imgLeft.setVisibility(View.GONE);
	}

	public void showToolbarLayout()
	{
		Log.i(TAG, "<showToolbarLayout> start");

		toolbarLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
	}

	public void setToolbarVisibility(int visibility)
	{
		Log.i(TAG, "<setToolbarVisibility> visibility = " + visibility);

		toolbar.setVisibility(visibility);
	}

	public void setLeftButtonVisible(int visible)
	{
		Log.i(TAG, "<setLeftButtonVisible> visible = " + visible);

		imgLeft.setVisibility(visible);
	}

	public void setSearchButtonVisible(int visible)
	{
		Log.i(TAG, "<setSearchButtonVisible> visible = " + visible);

		searchButton.setVisibility(visible);
	}



	public ImageView getImgLeft()
	{
		return imgLeft;
	}

	public ImageView getImgMenu()
	{
		return imgMenu;
	}

	public Button getSearchButton()
	{
		return searchButton;
	}

	public TextView getTxtLeft()
	{
		return txtLeft;
	}

	public TextView getTxtRight()
	{
		return txtRight;
	}

	public ImageButton getImgBtnRight2()
	{
		return imgBtnRight2;
	}

	public ImageButton getImgBtnRight()
	{
		return imgBtnRight;
	}

	public ImageView getImgSearch()
	{
		return imgSearch;
	}

	public ImageView getImgAdd()
	{
		return imgAdd;
	}

	public TextView getTxtTitle()
	{
		return txtTitle;
	}

	public LinearLayout getSpinner()
	{
		return spinner;
	}

	public ProgressBar getProgressBar()
	{
		return progress;
	}

	public Button getSearchCancelButton()
	{
		return searchCancelButton;
	}

	public ColorEditText getSearchEditText()
	{
		return searchEditText;
	}

	public View getSearchClearButtonLayout()
	{
		return searchClearButtonLayout;
	}

	public Stack<Fragment> getFragmentStack()
	{
		// Returns the live stack, not a copy, so changes made by callers affect peek and pop here.
		return fragmentStack;
	}

	// 添加Fragment
	public void pushStackItem(Fragment fragment)
	{
		Log.i(TAG, "<pushStackItem> " + (fragment != null ? fragment.getClass() : null));

		// Null fragments are ignored; only the mirror stack grows, and this method does not touch
		// the FragmentManager.
		if (fragment != null)
		{
			Log.i(TAG, "<pushStackItem>");

			if (null == fragmentStack)
			{
				fragmentStack = new Stack<Fragment>();
			}

			fragmentStack.add(fragment);
		}
	}

	// 取得顶层Fragment
	public Fragment peekStackItem()
	{
		Fragment returnItem = null;

		// Requires onCreate to have run, since the stack is not null-checked here.
		if (fragmentStack.empty())
		{
			returnItem = null;
		}
		else
		{
			Log.i(TAG, "<peekStackItem>");
			returnItem = fragmentStack.peek();
		}

		return returnItem;
	}

	/**
	 * close current page
	 */
	public Fragment popStackItem()
	{
		Fragment returnItem = null;

		if (fragmentStack.empty())
		{
			returnItem = null;
		}
		else
		{
			Log.i(TAG, "<popStackItem>" + peekStackItem().getClass());

			// The FragmentManager pop and the mirror pop happen together, so the two stay aligned
			// only if each pushed fragment added one back-stack entry; popBackStack is
			// asynchronous, so the fragment is still attached when this returns.
			fragmentManager.popBackStack();

			returnItem = fragmentStack.pop();
		}

		return returnItem;
	}

	public void clearStackItems()
	{
		Log.i(TAG, "<clearStackItems>");

		// Stops at one entry so the root fragment stays: a stack of 4 pops 3 times and leaves size
		// 1.
		while (fragmentStack.size() > 1)
		{
			popStackItem();
		}
	}

	/**
	 * Empty hook; onBackPressed calls it with 0 instead of the default behavior, so a subclass
	 * that does not override it leaves Back doing nothing.
	 */
	public void back(int from)
	{

	}

	@Override
	public void onBackPressed()
	{
		Log.i(TAG, "onBackPressed");

		back(0);
	}

	public void backToTop()
	{
		Log.i(TAG, "<backToTop>");

		// Same result as clearStackItems; the null check cannot fire while size is above 1.
		while (getFragmentStack().size() > 1)
		{
			Fragment ft = peekStackItem();
			if (ft == null)
			{
				break;
			}
			else
			{
				popStackItem();
			}
		}
	}

	static public interface IOnBackClicked
	{
		void onBackClicked();
	}

	/**
	 * 隐藏软件键盘
	 **/
	public static void hideSoftInputKeyBoard(View v)
	{
		Log.i("BaseActivity", "<hideSoftInputKeyBoard> start");

		Context context = v.getContext();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}

	}

	/**
	 * 获取InputView的宽高 && 触摸位置判断是否隐藏软键盘
	 * 
	 * @param v
	 * @param ev
	 * @return
	 */
	private boolean isHideInput(View v, MotionEvent ev)
	{
		// Focus on anything but an EditText never hides the keyboard.
		if (v != null && (v instanceof EditText))
		{
			int[] leftTop =
			{ 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Bounds are window coordinates and the test is strict: for an EditText at (100, 200)
			// sized 300x50, a tap at (250, 220) keeps the keyboard, while one at (250, 260) or
			// exactly at x = 100 hides it.
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom)
			{
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			}
			else
			{
				return true;
			}
		}
		return false;
	}

	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
      switch (keyCode)
      {
        case KeyEvent.KEYCODE_MENU:
          break;
        case KeyEvent.KEYCODE_HOME:
          break;
        case KeyEvent.KEYCODE_BACK:
          break;
        case KeyEvent.KEYCODE_CALL:
          break;
        case KeyEvent.KEYCODE_VOLUME_UP:
          Log.i(TAG, "KEYCODE_VOLUME_UP");
          // The first volume press builds a Volumebar over the decor view and shows it unless the
          // sliding drawer is open; each press then sends 1 for up or 0 for down to its handler if
          // one exists, and returning true keeps the system volume handling from running.
          if (Volumebar.getInstance() == null)
          {
            Volumebar vb = new Volumebar(this, getWindow().getDecorView());
            if (!SlidingDrawerManager.getInstance().getDrawIsOpen())
            {
              vb.show();
            }
          }
          if (Volumebar.mMsghandler != null)
          {
            Volumebar.mMsghandler.sendEmptyMessage(1);
          }
          return true;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
          Log.i(TAG, "KEYCODE_VOLUME_DOWN");
          if (Volumebar.getInstance() == null)
          {
            Volumebar vb = new Volumebar(this, getWindow().getDecorView());
            if (!SlidingDrawerManager.getInstance().getDrawIsOpen())
            {
              vb.show();
            }
          }
          if (Volumebar.mMsghandler != null)
          {
            Volumebar.mMsghandler.sendEmptyMessage(0);
          }
          return true;
        // Mute is consumed and otherwise ignored.
        case KeyEvent.KEYCODE_MUTE:
          return true;
      }
      return super.onKeyDown(keyCode, event);
    }
    /**
     * Lets subclasses that override onKeyDown reach the framework handling and skip this class's
     * volume logic.
     */
    public boolean runSuperOnKeyDown(int keyCode, KeyEvent event)
    {
      return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
      switch (keyCode)
      {
        case KeyEvent.KEYCODE_MENU:
          break;
        case KeyEvent.KEYCODE_HOME:
          break;
        case KeyEvent.KEYCODE_BACK:
          break;
        case KeyEvent.KEYCODE_CALL:
          break;
        // Consuming the up events too keeps the system from acting on the second half of a volume
        // or mute press.
        case KeyEvent.KEYCODE_VOLUME_UP:
          Log.i(TAG, "onKeyUp KEYCODE_VOLUME_UP");
          return true;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
          Log.i(TAG, "onKeyUp KEYCODE_VOLUME_DOWN");
          return true;
        case KeyEvent.KEYCODE_MUTE:
          return true;
      }
      return super.onKeyUp(keyCode, event);
    }
    public void greyView(View view)
    {
        // Half alpha plus unclickable is the disabled look; txtRight's touch listener reads the
        // same clickable flag.
        view.setAlpha(0.5f);
        view.setClickable(false);
    }
    public void ungreyView(View view)
    {
        view.setAlpha(1f);
        view.setClickable(true);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.i(TAG, "<onConfigurationChanged> start");
        super.onConfigurationChanged(newConfig);
        
        // Each singleton gets the change only when it currently exists.
        if(BrowserActivity.getInstance() != null)
        {
            BrowserActivity.getInstance().onConfigurationChanged(newConfig);
        }
        
        if(NowplayingManager.getInstance() != null)
        {
            NowplayingManager.getInstance().onConfigurationChanged();
        }
        
        if(SlidingDrawerManager.getInstance() != null)
        {
            SlidingDrawerManager.getInstance().onConfigurationChanged();
        }
    }
    
}
