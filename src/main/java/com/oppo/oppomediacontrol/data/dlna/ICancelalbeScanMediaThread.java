/*
 * Lets a scan loop poll whether it should stop; true means stop.
 */
package com.oppo.oppomediacontrol.data.dlna;

interface ICancelalbeScanMediaThread {
    boolean ifCancel();
}
