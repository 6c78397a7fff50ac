/*
 * Abstract scanner thread; subclasses implement exit() and scanMedia, storing their query cursor
 * in the protected field.
 */
package com.oppo.oppomediacontrol.data.dlna;

import android.database.Cursor;

public abstract class ScanMediaThread extends Thread {

    protected Cursor cursor = null;

    abstract void exit();

    protected abstract Cursor scanMedia(IMediaScanListener listener, ICancelalbeScanMediaThread cancelObser) throws Exception;
}
