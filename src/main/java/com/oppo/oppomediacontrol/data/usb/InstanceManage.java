/*
 * Keeps a list of distinct objects in insertion order, where distinct means the same reference
 * (==), not equals. addInstance ignores an object already present, and removeInstance drops the
 * matching entry. getInstance and getInstanceCount give indexed access to the list.
 */
package com.oppo.oppomediacontrol.data.usb;

import android.util.Log;

import java.util.ArrayList;

public class InstanceManage<E> {
    private static final String TAG = "InstanceManage";
    private ArrayList<E> instanceList = null;

    public InstanceManage() {
        instanceList = new ArrayList<E>();
    }

    /**
     * Null is not rejected here. isInstanceExist returns false for null, so null is appended.
     */
    public void addInstance(E e) {
        if (instanceList == null) {
            instanceList = new ArrayList<E>();
        }

        if (isInstanceExist(e)) {
            Log.w(TAG, "<addInstance> " + e.getClass() + " already exist");
        } else {
            instanceList.add(e);
        }
    }

    public void removeInstance(E e) {
        if (e == null) {
            Log.w(TAG, "<removeInstance> e = null");
            return ;
        }

        if (instanceList != null) {
            int i = 0;
            int instanceCount = instanceList.size();
            for (; i < instanceCount; i++) {
                if (e == (instanceList.get(i))) {
                    // Breaking right after the removal is required. The list has shrunk while
                    // instanceCount still holds the old size, so continuing the loop could index
                    // past the end.
                    instanceList.remove(i);
                    break;
                }
            }

        } else {
            Log.w(TAG, "<removeInstance> instanceList = null");
        }
    }

    /**
     * No bounds check is made, so an index outside 0 to count minus 1 throws
     * IndexOutOfBoundsException from ArrayList.
     */
    public E getInstance(int idx) {
        return instanceList.get(idx);
    }

    public int getInstanceCount() {
        return (instanceList == null) ? 0 : instanceList.size();
    }

    public boolean isInstanceExist(E e) {
        boolean is_exist = false;

        if (e == null) {
            Log.w(TAG, "<isInstanceExist> e = null");
            return is_exist;
        }

        if (instanceList != null) {
            for (int i = 0, instanceCount = instanceList.size(); i < instanceCount; i++) {
                if (e == (instanceList.get(i))) {
                    is_exist = true;
                    break;
                }
            }

        } else {
            Log.w(TAG, "<isInstanceExist> instanceList = null");
        }

        return is_exist;
    }
}
