/*
 * Keeps a list of update listeners and calls each one's onUpdate on request. Registering ignores
 * null and any listener already present by equals, and unregistering removes a present one.
 * notifyUpdate walks the list in registration order on the caller's thread. The tag passed in is
 * used only for log lines, and no locking is used.
 */
package com.oppo.oppomediacontrol.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ObserverHelper
{    
    private List<IUpdateListener> notifyList;
    private String TAG = "ObserverUpdateNotify";
    
    public ObserverHelper(String tag)
    {
        TAG = tag;
        notifyList = new ArrayList<IUpdateListener>();
    }
    
    public void registerRefreshView(IUpdateListener updateListener)
    {
        if(null == updateListener)
        {
            return;
        }
 
        if (null == notifyList)
        {
            notifyList = new ArrayList<IUpdateListener>();
        }
        else if (!notifyList.contains(updateListener))
        {
            notifyList.add(updateListener);
            Log.i(TAG, "Add listener sucessfully, listener count: " + notifyList.size());
        }
    }
    
    public void unRegisterRefreshView(IUpdateListener updateListener)
    {
        if(null == updateListener)
        {
            return;
        }
        
        if (null == notifyList)
        {
            notifyList = new ArrayList<IUpdateListener>();
        }
        else if (notifyList.contains(updateListener))
        {
            notifyList.remove(updateListener);
            Log.w(TAG, "Remove listener sucessfully, listener count: " + notifyList.size());
        }
    }
    
    /**
     * A null entry is removed in place and i is stepped back, so the entry that shifts into slot i
     * is not skipped.
     */
    public void notifyUpdate()
    {    
        for(int i = 0; i < notifyList.size(); i++)
        {
            IUpdateListener updateListener = notifyList.get(i);
            if(null == updateListener)
            {
                notifyList.remove(i);
                i--;
            }
            else
            {
                updateListener.onUpdate();
            }
        }
    }
    
    public interface IUpdateListener
    {
        public void onUpdate();
    }
}
