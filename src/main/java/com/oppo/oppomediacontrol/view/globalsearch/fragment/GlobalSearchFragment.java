/*
 * Abstract tab host for global search. It binds the activity's search box, clear button and cancel
 * button, and sends typed text to the GlobalSearchResultFragment pages that subclasses put in
 * searchResultFragments. Typing clears every page and restarts a 500 ms Timer; the timer posts
 * MSG_TYPE_SEARCH to MyHandler, which then searches the current page with the latest searchKey. A
 * static instance, set in onCreate and cleared in onDestroy, lets other screens report USB list
 * changes and offline DLNA servers; these are routed through the same handler and passed on to
 * every page. onCreate creates the handler and views, so every method that posts messages needs it
 * to have run first.
 */
package com.oppo.oppomediacontrol.view.globalsearch.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.IOnConfigurationChange;
import com.oppo.oppomediacontrol.view.ThemeNotifier;
import com.oppo.oppomediacontrol.view.browser.usb.MediaBrowserFragment;
import com.oppo.oppomediacontrol.view.general.GeneralTabBrowserFragment;
import com.oppo.oppomediacontrol.widget.colorUI.ColorEditText;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cybergarage.upnp.Device;

public abstract class GlobalSearchFragment extends GeneralTabBrowserFragment implements BaseActivity.IOnBackClicked,
                                                                                        IOnConfigurationChange
{
    private static final String TAG = "GlobalSearchFragment";
    /**
     * Set to the most recently created fragment and reset to null in onDestroy; getInstance and
     * getHandler return null while no search screen is alive.
     */
    private static GlobalSearchFragment instance = null;

    private static final int MSG_TYPE_SEARCH = 0;
    /**
     * Public so other code can post USB list updates to the handler returned by getHandler.
     */
    public static final int MSG_TYPE_USB_DEVICE_LIST_UPDATE = 1;
    private static final int MSG_TYPE_DMS_DEVICE_OFFLINE = 2;

    private Button searchCancelButton = null;
    private View searchClearButtonLayout = null;
    private ColorEditText searchEditText = null;
    /**
     * Each entry is cast to GlobalSearchResultFragment. Its index matches the tab position
     * returned by getCurPager. When null, search and the device handlers do nothing.
     */
    protected List<Fragment> searchResultFragments = null;
    /**
     * The trimmed text of the last search; null while the box is empty. The delayed search reads
     * it when the message arrives, so the latest text is always the one searched.
     */
    private String searchKey = null;
    /**
     * 500 ms, used both as the typing pause before a search and as the delay before the keyboard
     * is shown.
     */
    private static final int SEARCH_WAITING_TIME = 500;
    /**
     * Holds at most one pending delayed search; each new keystroke cancels it and replaces it.
     */
    private Timer searchTimer = null;
    private Handler handler = null;
    /**
     * Compares the trimmed text with searchKey, so edits that only add or remove outer spaces do
     * not search again. For example, "abc" followed by "abc " trims to the same key and is
     * skipped.
     */
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if(searchKey == null ||!searchKey.equals(s.toString().trim()))
            {
                Log.i(TAG, "<onTextChanged> (" + s + ", " + start + ", " + before + ", " + count + ")");
                // The key is stored before search is called because the delayed MSG_TYPE_SEARCH
                // reads the field, not the argument.
                searchKey = s.toString().trim();
                // Empty text clears every page at once and resets the key to null, so typing the
                // previous word again is not treated as a repeat.
                if (s.toString().trim().equals(""))
                {
                    searchClearButtonLayout.setVisibility(View.GONE);
                    search(null, true);
                    searchKey = null;
                }
                else
                {
                    searchClearButtonLayout.setVisibility(View.VISIBLE);
                    search(s.toString().trim(), false);
                }
            }
            else
            {
                Log.i(TAG, "<onTextChanged> searchKey is " + searchKey + ", no need search again");
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    @Override
    public boolean isAddToBackStack()
    {
        return true;
    }

    @Override
    protected int getLayoutSourceId()
    {
        Log.i(TAG, "<getLayoutSourceId> start");
        return R.layout.global_search_fragment_layout;
    }

    @Override
    public void initToolBar()
    {
        Log.i(TAG, "<getBrowserFragments> start");
        getBaseActivity().showSearchLayout();
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
    }

    /**
     * After the tab changes, the new page is searched at once with the current key; a null key
     * clears every page instead.
     */
    @Override
    protected void onPageChanaged(int pager)
    {
        Log.i(TAG, "<onPageChanaged> pager = " + pager);
        super.onPageChanaged(pager);
        search(searchKey, true);
    }

    /**
     * Clearing the text fires the watcher, which empties all result pages before this screen is
     * popped.
     */
    @Override
    public void onBackClicked()
    {
        Log.i(TAG, "<onBackClicked> start");
        BaseActivity.hideSoftInputKeyBoard(searchEditText);
        searchEditText.setText(null);
        getBaseActivity().popStackItem();
    }

    /**
     * Cancelling the timer stops a delayed search that has not fired yet, and removing
     * MSG_TYPE_SEARCH drops one already posted, so neither reaches a destroyed fragment.
     */
    @Override
    public void onDestroy()
    {
        instance = null;
        searchEditText.removeTextChangedListener(textWatcher);
        if(searchTimer != null)
        {
            searchTimer.cancel();
        }
        handler.removeMessages(MSG_TYPE_SEARCH);
        super.onDestroy();
        if(searchResultFragments != null)
        {
            int count = searchResultFragments.size();
            for(int i=0; i<count; i++)
            {
                GlobalSearchResultFragment searchResultFragment = (GlobalSearchResultFragment)searchResultFragments.get(i);
                ThemeNotifier.getInstance().unRegisterThemeChanged(searchResultFragment);
            }
        }
    }

    /**
     * The cancel button, clear button and edit text are shared widgets owned by the activity, so
     * every listener is attached again on each creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        Log.i(TAG, "<onViewCreated> start");
        handler = new MyHandler(this);
        searchCancelButton = getBaseActivity().getSearchCancelButton();
        // Gives pressed feedback by dimming the button; returning false lets the click listener
        // still run.
        searchCancelButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    searchCancelButton.setAlpha(0.5f);
                }
                else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    searchCancelButton.setAlpha(1.0f);
                }
                return false;
            }
        });
        searchCancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onSearchCancelButtonClick();
            }
        });
        searchClearButtonLayout = getBaseActivity().getSearchClearButtonLayout();
        searchClearButtonLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onSearchClearButtonClick();
            }
        });
        searchEditText = getBaseActivity().getSearchEditText();
        // The text is reset before the watcher is attached, so this reset never triggers a search.
        searchEditText.setText("");
        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if(actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // A search action with text hides the keyboard and goes through the same
                    // delayed path as typing. With empty text it returns true, so the action is
                    // consumed and nothing is searched.
                    if(!searchEditText.getText().toString().trim().equals(""))
                    {
                        BaseActivity.hideSoftInputKeyBoard(searchEditText);
                        search(searchEditText.getText().toString().trim(), false);
                        return false;
                    }
                    else
                    {
                        return true;
                    }
                }
                else
                {
                    return false;
                }
            }
        });
        showInputKeyBoard();
    }

    /**
     * Waits 500 ms, then focuses the search box, sets the search action and forces the soft
     * keyboard open.
     */
    public void showInputKeyBoard()
    {
        Log.i(TAG, "<showInputKeyBoard> start");
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                searchEditText.requestFocus();
                searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                InputMethodManager inputManager = (InputMethodManager)searchEditText.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
            }
        }, SEARCH_WAITING_TIME);
    }

    public static GlobalSearchFragment getInstance()
    {
        return instance;
    }

    /**
     * Returns null when no search screen exists, so callers must check before posting.
     */
    public static Handler getHandler()
    {
        return ((instance != null) ? instance.handler : null);
    }

    /**
     * Hands the list to the handler so usbDeviceListUpdateHandler runs on the handler's thread,
     * not on the caller's.
     */
    public void onUsbDeviceListUpdate(List<UsbDevice> usbDevices)
    {
        Log.i(TAG, "<onUsbDeviceListUpdate> start");
        Message msg = new Message();
        msg.what = MSG_TYPE_USB_DEVICE_LIST_UPDATE;
        msg.obj = usbDevices;
        handler.sendMessage(msg);
    }

    /**
     * Called from the DLNA list page's disconnect dialog; the device is forwarded through the
     * handler to dmsDeviceOfflineHandler.
     */
    public void onDmsDeviceOffline(Device dms)
    {
        Log.i(TAG, "<onDmsDeviceOffline> start");
        Message msg = new Message();
        msg.what = MSG_TYPE_DMS_DEVICE_OFFLINE;
        msg.obj = dms;
        handler.sendMessage(msg);
    }

    /**
     * The keyboard is hidden first, and the back navigation is posted with zero delay so it runs
     * after the current click has been handled.
     */
    protected void onSearchCancelButtonClick()
    {
        Log.i(TAG, "<onSearchCancelButtonClick> start");
        BaseActivity.hideSoftInputKeyBoard(searchEditText);
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ((BaseActivity)getActivity()).back(0);
            }
        }, 0);
    }

    /**
     * Setting null text fires the watcher, which sees empty text and clears every page.
     */
    protected void onSearchClearButtonClick()
    {
        Log.i(TAG, "<onSearchClearButtonClick> start");
        searchClearButtonLayout.setVisibility(View.GONE);
        searchEditText.setText(null);
    }

    /**
     * When now is true, a null word clears all pages and any other word updates only the current
     * page. When now is false, all pages are cleared and a search is scheduled for 500 ms later.
     * For example, typing "a" and then "b" 200 ms later cancels the first timer, so one search for
     * "ab" runs 500 ms after the last key.
     */
    protected void search(String searchWord, boolean now)
    {
        Log.i(TAG, "<search> searchWord = " + searchWord);
        if(searchResultFragments != null)
        {
            GlobalSearchResultFragment curSearchResultPage = (GlobalSearchResultFragment)searchResultFragments.get(getCurPager());
            if(now)
            {
                if(searchWord == null)
                {
                    int searchResultFragmentCount = searchResultFragments.size();
                    for(int i=0; i<searchResultFragmentCount; i++)
                    {
                        ((GlobalSearchResultFragment)searchResultFragments.get(i)).clearSearchResult();
                    }
                }
                else
                {
                    curSearchResultPage.updateSearchResult(searchWord);
                }
            }
            else
            {
                int searchResultFragmentCount = searchResultFragments.size();
                for(int i=0; i<searchResultFragmentCount; i++)
                {
                    ((GlobalSearchResultFragment)searchResultFragments.get(i)).clearSearchResult();
                }
                // debounce: search only after typing pauses
                if(searchTimer != null)
                {
                    searchTimer.cancel();
                }
                searchTimer = new Timer();
                // The TimerTask runs on the Timer's own thread, so it only posts a message; the
                // search itself runs when the handler delivers it.
                searchTimer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        handler.sendEmptyMessage(MSG_TYPE_SEARCH);
                    }
                }, SEARCH_WAITING_TIME);
            }
        }
    }

    /**
     * Pops MediaBrowserFragment entries off the top of the back stack while their selected USB
     * device no longer exists. It stops at the first entry that is not a MediaBrowserFragment, or
     * whose device still exists.
     */
    private void turnToGlobalSearchFragment()
    {
        Log.i(TAG, "<turnToGlobalSearchFragment> start");
        Fragment fragment = getBaseActivity().peekStackItem();
        while(true)
        {
            if(fragment == null || !(fragment instanceof MediaBrowserFragment))
            {
                break;
            }
            else
            {
                MediaBrowserFragment mediaBrowserFragment = (MediaBrowserFragment)fragment;
                if(!UsbDeviceListManager.isUsbDeviceExist((UsbDevice)mediaBrowserFragment.getCurSelectedDevice()))
                {
                    getBaseActivity().popStackItem();
                }
                else
                {
                    break;
                }
                fragment = getBaseActivity().peekStackItem();
            }
        }
    }

    private void usbDeviceListUpdateHandler(List<UsbDevice> usbDevices)
    {
        Log.i(TAG, "<usbDeviceListUpdateHandler> start");
        if(searchResultFragments == null)
        {
            Log.w(TAG, "<usbDeviceOfflineHandler> searchResultFragments = null");
        }
        else
        {
            // The stack is trimmed before the pages are notified, so no browser for a removed USB
            // device stays on top.
            turnToGlobalSearchFragment();
            int fragmentCount = searchResultFragments.size();
            for(int i=0; i<fragmentCount; i++)
            {
                GlobalSearchResultFragment fragment = (GlobalSearchResultFragment)searchResultFragments.get(i);
                fragment.onUsbDeviceListUpdate(usbDevices);
            }
        }

    }

    /**
     * Passes the offline server to every result page, not only the visible one.
     */
    private void dmsDeviceOfflineHandler(Device dms)
    {
        Log.i(TAG, "<dmsDeviceOfflineHandler> start");
        if(searchResultFragments == null)
        {
            Log.w(TAG, "<dmsDeviceOfflineHandler> searchResultFragments = null");
        }
        else
        {
            int fragmentCount = searchResultFragments.size();
            for(int i=0; i<fragmentCount; i++)
            {
                GlobalSearchResultFragment fragment = (GlobalSearchResultFragment)searchResultFragments.get(i);
                fragment.onDmsDeviceOffline(dms);
            }
        }
    }

    /**
     * Recomputes the tab sizes, then moves the pager back to the remembered page.
     */
    @Override
    public void onConfigurationChanged()
    {
        Log.i(TAG, "<onConfigurationChanged> start");
        resizeTab();
        browserViewPager.setCurrentItem(curPager);
    }

    /**
     * Holds the fragment only through a weak reference, so queued messages do not keep a destroyed
     * fragment in memory; once it has been collected, messages are logged and dropped.
     */
    private static class MyHandler extends Handler
    {
        private WeakReference<GlobalSearchFragment> reference = null;
        private GlobalSearchFragment fragment = null;

        public MyHandler(GlobalSearchFragment fragment)
        {
            reference = new WeakReference<GlobalSearchFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            fragment = reference.get();
            if(fragment == null)
            {
                Log.w(TAG, "<handleMessage> fragment = null");
            }
            else
            {
                switch(msg.what)
                {
                    case MSG_TYPE_SEARCH:
                        Log.i(TAG, "<handleMessage> MSG_TYPE_SEARCH");
                        // Uses the key stored when the message is handled, so the text typed last
                        // is the one searched.
                        fragment.search(fragment.searchKey, true);
                        break;
                    case MSG_TYPE_USB_DEVICE_LIST_UPDATE:
                        Log.i(TAG, "<handleMessage> MSG_TYPE_USB_DEVICE_LIST_UPDATE");
                        fragment.usbDeviceListUpdateHandler((List<UsbDevice>)msg.obj);
                        break;
                    case MSG_TYPE_DMS_DEVICE_OFFLINE:
                        Log.i(TAG, "<handleMessage> MSG_TYPE_DMS_DEVICE_OFFLINE");
                        fragment.dmsDeviceOfflineHandler((Device) msg.obj);
                        break;
                }
            }
        }
    }
}
