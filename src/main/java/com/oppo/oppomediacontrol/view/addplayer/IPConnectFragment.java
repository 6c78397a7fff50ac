/*
 * Connects to a player by an IP address the user types in. initContent opens the keyboard on the
 * IP field. The Connect button shows the spinner, hides the warning and keyboard, and passes the
 * text to PlayerManager.ipConnect. A failure is reported back by posting
 * MSG_TYPE_SHOW_CONNECT_FAILED to this fragment's handler, which shows the warning and hides the
 * spinner. The static instance lets code outside the fragment reach that handler while the
 * fragment exists.
 */
package com.oppo.oppomediacontrol.view.addplayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.PlayerManager;

import java.lang.ref.WeakReference;

public class IPConnectFragment extends AddPlayerBaseFragment {
    private static final String TAG = "IPConnectFragment";
    public static final int MSG_TYPE_SHOW_CONNECT_FAILED = 0;
    /**
     * Set in onCreateView and cleared in onDestroy, so getInstance returns null before the view is
     * first created and after destruction.
     */
    private static IPConnectFragment instance = null;

    private View warmingView = null;
    private EditText ipEditText = null;
    private ProgressBar loadingBar = null;
    private Button connectButton = null;

    private String ipAdress = null;

    private Handler handler = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "<onCreateView> start");

        instance = this;
        // The handler has to exist before initContent runs, because showInputKeyBoard posts to it.
        handler = new MyHandler(this);

        // The base class inflates the layout and is expected to call initContent, which uses the
        // handler created above.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");

        super.onDestroy();
        instance = null;
    }

    /**
     * Posts the focus and keyboard request so it runs on a later turn of the main looper, after
     * the current view setup has returned, rather than immediately.
     */
    public void showInputKeyBoard(final EditText editText) {
        Log.i(TAG, "<showInputKeyBoard> start");

        handler.post(new Runnable() {
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);

                editText.requestFocus();

                editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                // SHOW_FORCED keeps the keyboard open until it is explicitly hidden, which
                // onConnectButtonClick does with hideSoftInputFromWindow.
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    @Override
    protected void initContent() {
        Log.i(TAG, "<initContent> start");

        warmingView = myView.findViewById(R.id.warming);
        ipEditText = (EditText) myView.findViewById(R.id.ip_edit_text);
        loadingBar = (ProgressBar) myView.findViewById(R.id.loading_icon);
        loadingBar.setVisibility(View.INVISIBLE);

        connectButton = (Button) myView.findViewById(R.id.connect_button);
        connectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "<connectButton:onClick> start");

                onConnectButtonClick();
            }
        });

        showInputKeyBoard(ipEditText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ip_connect_fragment_layout;
    }

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar> start");

        getBaseActivity().setToolbarVisibility(View.VISIBLE);
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        getBaseActivity().getTxtRight().setVisibility(View.GONE);
        getBaseActivity().getImgAdd().setVisibility(View.GONE);
        getBaseActivity().getImgSearch().setVisibility(View.GONE);

        setToolbarTitle(R.string.manually_connect_player_via_ip);
    }

    public static IPConnectFragment getInstance() {
        return instance;
    }

    /**
     * Undoes the loading state set in onConnectButtonClick and shows the warning; it touches
     * views, so it runs on the main thread through the handler.
     */
    public void showConnectFailed() {
        Log.i(TAG, "<showConnectFailed> start");

        warmingView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Exposed so other code, reached through getInstance, can post MSG_TYPE_SHOW_CONNECT_FAILED to
     * the fragment.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Static class with a weak reference, so a queued message does not keep a destroyed fragment
     * in memory.
     */
    private static class MyHandler extends Handler {
        private static final String TAG = "MyHandler";
        private WeakReference<IPConnectFragment> weakReference = null;

        public MyHandler(IPConnectFragment fragment) {
            weakReference = new WeakReference<IPConnectFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "<handleMessage>" + msg.what);

            IPConnectFragment fragment = weakReference.get();
            // The fragment was garbage collected after the message was queued, so the message is
            // logged and dropped.
            if (fragment == null) {
                Log.w(TAG, "<handleMessage> fragment = null");
            } else {
                switch (msg.what) {
                    case MSG_TYPE_SHOW_CONNECT_FAILED:
                        fragment.showConnectFailed();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    private void onConnectButtonClick() {
        Log.i(TAG, "<onConnectButtonClick> start");

        // The text is passed on as typed; no address format is checked in this method.
        ipAdress = ipEditText.getText().toString();
        Log.i(TAG, "<onConnectButtonClick> ipAdress = " + ipAdress);

        // Spinner shown and warning hidden before the request, so an earlier failure message
        // disappears while the new attempt is running.
        loadingBar.setVisibility(View.VISIBLE);
        warmingView.setVisibility(View.INVISIBLE);

        InputMethodManager m = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(ipEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        PlayerManager.ipConnect(ipAdress);
    }
}
