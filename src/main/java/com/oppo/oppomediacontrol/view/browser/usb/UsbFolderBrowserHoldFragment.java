/*
 * Hosts a frame into which folder-browser fragments are swapped, and exposes itself through a
 * static instance set in onCreate and cleared in onDestroy. Its first view creation shows a
 * DeviceFolderBrowserFragment for path and usbDevice. showFragment(Fragment) pushes each shown
 * fragment onto DeviceFolderBrowserFragmentStack. back pops that stack and shows the new top with
 * a slide animation, so the stack and the frame's content change together.
 */
package com.oppo.oppomediacontrol.view.browser.usb;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.DeviceFolderBrowserFragmentStack;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.FragmentSlideHelper;
import com.oppo.oppomediacontrol.view.browser.devicefolder.DeviceFolderBrowserFragment;

@SuppressLint("ValidFragment")
public class UsbFolderBrowserHoldFragment extends BaseFragment {
    private final static String TAG = "UsbFolderBrowserHoldFragment";

    /**
     * Inflated once and reused, so initContent runs only on this object's first successful
     * onCreateView.
     */
    private View myView = null;
    private FragmentManager fragmentManager = null;
    private FragmentTransaction fragmentTransaction = null;
    /**
     * Holds the most recently created holder; it is null before onCreate and after onDestroy.
     */
    private static UsbFolderBrowserHoldFragment instance = null;

    private String path = null;
    private int mediaType = 0;
    private UsbDevice usbDevice = null;

    public UsbFolderBrowserHoldFragment(String path, int mediaType, UsbDevice usbDevice) {
        this.path = path;
        this.mediaType = mediaType;
        this.usbDevice = usbDevice;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "<onCreateView> start");
        View result = null;
        // Without a container, no view is made and initContent does not run.
        if (container == null) {
            Log.w(TAG, "<onCreateView> container = null");
        } else {
            if (null == myView) {
                myView = inflater.inflate(R.layout.usb_folder_browser_hold_fragment_layout, container, false);
                //Initialize the content view.
                initContent(inflater);
            }
            result = myView;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "<onCreate> start");
        super.onCreate(savedInstanceState);
        // Makes this holder reachable through getInstance, which UsbFolderBrowserFragment uses to
        // open child folders.
        instance = this;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        instance = null;
        super.onDestroy();
    }

    @Override
    public void initToolBar() {
    }

    @Override
    public boolean isAddToBackStack() {
        return false;
    }

    public void showFragment(Fragment targetFragment) {
        Log.i(TAG, "<showFragment> " + targetFragment.getClass());
        // With an empty stack, the target directly replaces the frame's content; otherwise
        // FragmentSlideHelper moves from the current top. In both cases the target becomes the new
        // top.
        Fragment oldFragment = DeviceFolderBrowserFragmentStack.peek();
        if (oldFragment == null) {
            Log.w(TAG, "<showFragment> oldFragment = null");
            if (fragmentManager == null) {
                fragmentManager = getFragmentManager();
            }
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame_layout, targetFragment);
            fragmentTransaction.commit();
            DeviceFolderBrowserFragmentStack.push(targetFragment);
        } else {
            FragmentSlideHelper.showNotAddToBackStackFragment(oldFragment, targetFragment, R.id.frame_layout);
            DeviceFolderBrowserFragmentStack.push(targetFragment);
        }
    }

    /**
     * back passes isAdd false because the target is already on the stack.
     */
    public void showFragment(Fragment targetFragment, boolean isAdd) {
        Log.i(TAG, "<showFragment> " + targetFragment.getClass());
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }
        if (isAdd) {
            DeviceFolderBrowserFragmentStack.push(targetFragment);
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        // Animations are set before replace so that they apply to this transaction.
        fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_in_left, R.animator.fragment_slide_out_right);
        fragmentTransaction.replace(R.id.frame_layout, targetFragment);
        fragmentTransaction.commit();
    }

    public void back() {
        Log.i(TAG, "<back> start");
        // A fragment must remain after the pop, because the new top is shown directly.
        DeviceFolderBrowserFragmentStack.pop();
        Fragment fragment = DeviceFolderBrowserFragmentStack.peek();
        showFragment(fragment, false);
    }

    public static UsbFolderBrowserHoldFragment getInstance() {
        return instance;
    }

    public void setHeaderViewVisibility(int visibility) {
        Log.i(TAG, "<setHeaderViewVisibility> visibility = " + visibility);
        // The stack's top must be a DeviceFolderBrowserFragment or null, or this cast fails.
        DeviceFolderBrowserFragment usbFolderBrowserFragment = (DeviceFolderBrowserFragment) DeviceFolderBrowserFragmentStack.peek();
        if (usbFolderBrowserFragment != null) {
            usbFolderBrowserFragment.showHeadView(visibility);
        }
    }

    private void initContent(final LayoutInflater inflater) {
        Log.i(TAG, "<initContent> start");
        // This becomes the first stack entry, since showFragment pushes it.
        DeviceFolderBrowserFragment deviceFolderBrowserFragment = new DeviceFolderBrowserFragment(path, usbDevice, 2);
        showFragment(deviceFolderBrowserFragment);
    }
}
