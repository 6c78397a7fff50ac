package com.oppo.oppomediacontrol.view.browser;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.model.DialogClass;
import com.oppo.oppomediacontrol.util.ObserverHelper;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.IOnConfigurationChange;
import com.oppo.oppomediacontrol.view.browser.network.SmbLoginFragment;

public class BrowserActivity extends BaseActivity {

    private static final String TAG = "BrowserActivity";

    private ObserverHelper mObserverHelper;

    /**
     * Set in onCreate and cleared in onDestroy. Callers get null when no instance is alive.
     */
    private static BrowserActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i(TAG, "<onCreate> start");

        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFirstFragment();
        }
        instance = this;

        if (mObserverHelper == null) {
            mObserverHelper = new ObserverHelper(TAG);
        }

        setSearchButtonVisible(View.VISIBLE);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment)fragment;
            // Only fragments reporting isAddToBackStack are tracked, so the stack size used by
            // back counts only those.
            if (baseFragment.isAddToBackStack()) {
                pushStackItem(fragment);
            }
        }
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void back(int from) {

        Log.i(TAG, "<back> from = " + from);

        Fragment ft = peekStackItem();

        if (ft != null){
            Log.i(TAG, "<back> " + ft.getClass());
        }

        // The bottom fragment is never popped. At the root, back shows dialog type 2 instead.
        if (getFragmentStack().size() > 1) {
            // Fragments implementing IOnBackClicked handle back themselves, and nothing is popped
            // for them here.
            if (ft instanceof IOnBackClicked) {
                IOnBackClicked temp = (IOnBackClicked) ft;
                temp.onBackClicked();
            }
            else {
                popStackItem();
            }

            // Skip the SMB login page when going back
            Fragment ft1 = peekStackItem();

            // If the page now on top is the SMB login page, pop it as well, so back skips past it.
            // Only one such page is skipped.
            if (ft1 instanceof SmbLoginFragment) {
                popStackItem();
            }
        } else {
            DialogClass.creatDialog(BrowserActivity.this, 2);
        }
    }

    private void showFirstFragment() {
        android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BrowserMainFragment fragment = new BrowserMainFragment();
        fragmentTransaction.add(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public static BrowserActivity getInstance(){
        return instance;
    }

    public ObserverHelper getObserverHelper() {
        return mObserverHelper;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        Log.i(TAG, "<onConfigurationChanged> start");

        if (getFragmentStack() == null) {
            Log.i(TAG, "<onConfigurationChanged> fragmentStack is null");
            return;
        } else {
            int fragmentCount = getFragmentStack().size();
            Log.i(TAG, "<onConfigurationChanged> fragmentCount = " + fragmentCount);
            // Walks the stack from the bottom up and notifies every fragment implementing
            // IOnConfigurationChange, including hidden ones.
            for (int i = 0; i < fragmentCount; i++) {
                Fragment temp = getFragmentStack().get(i);
                Log.i(TAG, "<onConfigurationChanged> " + temp.getClass());
                if (temp instanceof IOnConfigurationChange) {
                    ((IOnConfigurationChange)temp).onConfigurationChanged();
                }
            }
        }
    }
}
