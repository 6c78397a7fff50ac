/*
 * Single-method callback that hands the caller an updated object.
 */
package com.oppo.oppomediacontrol.data;

public interface CallBackInterface {
    public void updateData(Object object);
}
