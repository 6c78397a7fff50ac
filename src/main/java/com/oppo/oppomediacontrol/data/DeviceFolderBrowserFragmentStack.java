package com.oppo.oppomediacontrol.data;

import android.app.Fragment;
import android.util.Log;

import java.util.Stack;

/**
 * Process-wide static stack of folder fragments. It is created on the first push.
 */
public class DeviceFolderBrowserFragmentStack {
    private static final String TAG = "DeviceFolderBrowserFragmentStack";
    private static Stack<Fragment> fragmentStack = null;

    /**
     * push the fragment to stack
     * 
     * @param fragment the fragment need to push into the stack
     */
    public static void push(Fragment fragment) {
        Log.i(TAG, "<push> " + fragment.getClass());
        if (null == fragmentStack) {
            fragmentStack = new Stack<Fragment>();
        }
        
        fragmentStack.push(fragment);
    }
    
    /**
     * pop the fragment from the stack
     * 
     * @return the fragment poped from the stack
     */
    public static Fragment pop() {
        // Callers must check empty() first. Before any push this throws NullPointerException, and
        // on an empty stack it throws EmptyStackException.
        return fragmentStack.pop();
    }
    
    /**
     * get the fragment from the stack
     * 
     * @return the fragment the stack top point
     */
    public static Fragment peek() {
        // Returns null when nothing was pushed, unlike pop.
        if( null == fragmentStack || fragmentStack.empty() ) {
            return null;
        }
        
        return fragmentStack.peek();
    }
    
    /**
     * whether the stack empty
     * 
     * @return whether the stack empty
     */
    public static boolean empty() {
        if( null == fragmentStack ) {
            return true;
        }
        
        return fragmentStack.empty();
    }
    
    /**
     * clear all the item from fragment stack
     */
    public static void clear() {
        Log.i(TAG, "<clear> start");
        // Keeps the stack instance, so empty() returns true afterwards.
        if( null != fragmentStack ) {
            fragmentStack.clear();
        }
    }
}
