/*
 * Single shared facade over the device and media-item state kept in a MediaServerMng, plus control
 * of the discovery service. Callers get the one instance through getInstance, which builds it with
 * the first Context passed and ignores any later ones. Starting and resetting the search go out as
 * package-scoped service intents, while exitSearch stops DlnaService by class; reset and exit also
 * empty the device lists. Device lists, selected and clicked devices, and the selected, next and
 * previous items are read and written straight through to the manager, so every caller sees the
 * same selection.
 */
package com.oppo.oppomediacontrol.net.upnp.proxy;

import android.content.Context;
import android.content.Intent;

import com.oppo.oppomediacontrol.model.item.DlnaMediaItem;
import com.oppo.oppomediacontrol.net.dmc.action.ActionManager;
import com.oppo.oppomediacontrol.net.dmc.action.DMCGetSearchCapabilities;
import com.oppo.oppomediacontrol.net.upnp.AbstractMediaMng;
import com.oppo.oppomediacontrol.net.upnp.MediaServerMng;
import com.oppo.oppomediacontrol.net.upnp.RemoteDlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.center.DlnaService;
import com.oppo.oppomediacontrol.net.upnp.util.LogFactory;

import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.util.CommonLog;

public class ControlProxy implements IDeviceOperator, IDeviceOperator.IDMSDeviceOperator,
        IDeviceOperator.IDMRDeviceOperator, IDeviceOperator.IDMSItemOperator {
    private final static CommonLog log = LogFactory.createLog();

    private Context mContext = null;

    /**
     * Created lazily in getInstance; the class-level synchronization there keeps concurrent first
     * calls from building two instances.
     */
    private static ControlProxy mControlProxy = null;

    private AbstractMediaMng mDeviceMediaMng = null;

    private ControlProxy(Context c) {
        mContext = c;
        mDeviceMediaMng = new MediaServerMng(c);
    }

    public static synchronized ControlProxy getInstance(Context c) {
        if (mControlProxy == null) {
            mControlProxy = new ControlProxy(c);
        }
        return mControlProxy;
    }

    public void startSearch() {
        log.i("Control Proxy--------start DlnaService");
        // setPackage keeps the intent inside this app's package, so only this app's service can
        // receive the search action.
        Intent it = new Intent("com.oppo.oppomediacontrol.dlna.search_device");
        it.setPackage(mContext.getPackageName());
        mContext.startService(it);
    }

    public void resetSearch() {
        log.i("Control Proxy--------restart DlnaService");
        Intent it = new Intent(
                "com.oppo.oppomediacontrol.dlna.reset_search_device");
        it.setPackage(mContext.getPackageName());
        mContext.startService(it);
        // The list is emptied right after the reset request, so callers see no devices until
        // addDevice is called again.
        clearDevice();
    }

    public void exitSearch() {
        log.i("Control Proxy--------stop DlnaService");
        // Stops the service by class rather than by action, then halts repeating actions and
        // empties the device lists, in that order.
        mContext.stopService(new Intent(mContext, DlnaService.class));
        stopAction();
        clearDevice();
    }

    @Override
    public List<Device> getDMSDeviceList() {
        // getDMSList is called twice, once for the logged size and once for the return, so the
        // logged size can differ from the returned list if it changes between the calls.
        log.w("getDMSDeviceList size is "
                + mDeviceMediaMng.getDMSList().size());
        return mDeviceMediaMng.getDMSList();
    }

    @Override
    public Device getDMSSelectedDevice() {
        return mDeviceMediaMng.getSelectedDMSDevice();
    }

    @Override
    public void setDMSSelectedDevice(Device d) {
        mDeviceMediaMng.setSelectedDMSDevice(d);
    }

    @Override
    public Device getDMSClickedDevice() {
        return mDeviceMediaMng.getClickedDMSDevice();
    }

    @Override
    public void setDMSClickedDevice(Device d) {
        mDeviceMediaMng.setClickedDMSDevice(d);
    }

    @Override
    public List<Device> getDMRDeviceList() {
        return mDeviceMediaMng.getDMRList();
    }

    @Override
    public Device getDMRSelectedDevice() {
        return mDeviceMediaMng.getSelectedDMRDevice();
    }

    @Override
    public void setDMRSelectedDevice(Device d) {
        mDeviceMediaMng.setSelectedDMRDevice(d);
    }

    @Override
    public DlnaMediaItem getDMSSelectedItem() {
        return mDeviceMediaMng.getSelectedDMSItem();
    }

    @Override
    public void setDMSSelectedItem(DlnaMediaItem item) {
        mDeviceMediaMng.setSelectedDMSItem(item);
    }

    @Override
    public RemoteDlnaMediaItem getDMSNextItem() {
        return mDeviceMediaMng.getNextDMSItem();
    }

    @Override
    public void setDMSNextItem(RemoteDlnaMediaItem item) {
        mDeviceMediaMng.setNextDMSItem(item);
    }

    @Override
    public RemoteDlnaMediaItem getDMSPrevItem() {
        return mDeviceMediaMng.getPrevDMSItem();
    }

    @Override
    public void setDMSPrevItem(RemoteDlnaMediaItem item) {
        mDeviceMediaMng.setPrevDMSItem(item);
    }

    @Override
    public void addDevice(Device d) {
        mDeviceMediaMng.addDevice(d);
        // The capability lookup runs only after the device is already in the manager's list.
        DMCGetSearchCapabilities.syncGetDeviceCapabilities(d, null);
        log.w("\nNew Device:\nFriendly Name: " + d.getFriendlyName()
                + "\nManufacture: " + d.getManufacture() + "\nLocation: "
                + d.getLocation() + "\nUUID: " + d.getUDN() + "\nurn: "
                + d.getDeviceType() + "\n");
    }

    @Override
    public void removeDevice(Device d) {
        mDeviceMediaMng.removeDevice(d);
    }

    @Override
    public void clearDevice() {
        mDeviceMediaMng.clear();
    }

    public void stopAction() {
        ActionManager.stopRepeatAction();
    }

    /**
     * A null device is ignored. Otherwise the device is dropped from the manager, then from
     * DlnaService's control point, and the search intent is sent again.
     */
    public void removeDeviceByUser(Device d) {
        if (d != null) {
            removeDevice(d);
            DlnaService.getControlPoint().removeDevice(d);
            startSearch();
        }
    }

    /**
     * Matching is by UDN string rather than object identity, so a new Device object for the same
     * server still counts as online. For example, a device with UDN uuid:x is online if any entry
     * in getDMSDeviceList has that same UDN; a null device gives false.
     */
    public boolean isDmsDeviceOnline(Device d) {
        if (d != null) {
            for (Device device : getDMSDeviceList()) {
                if (device.getUDN().equals(d.getUDN())) {
                    return true;
                }
            }
        }

        return false;
    }

}
