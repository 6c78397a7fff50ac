/*
 * Callback through which a scan thread reports that one media type, given by its type code, has
 * finished.
 */
package com.oppo.oppomediacontrol.data.dlna;

import android.content.Context;

/*
 * 这个是一个观察者模式的Listener， 如果ScanMediaThread成功的获取了数据， 并把数据放到list里
 * 那么应该调用这个Listener里的mediaScanDone（）方法，然后相关功能模块就会被调用。
 */
public interface IMediaScanListener {
    
    void mediaScanDone(Context context, int type);
    
}
