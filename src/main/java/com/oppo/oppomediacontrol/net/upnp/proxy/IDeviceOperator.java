/*
 * Splits device operations into a base add, remove and clear contract and three nested ones. These
 * cover DMS item selection with next and previous items, the DMS device list with selected and
 * clicked devices, and the DMR device list with a selected device. ControlProxy implements all
 * four, so one object serves every role.
 */
package com.oppo.oppomediacontrol.net.upnp.proxy;

import com.oppo.oppomediacontrol.model.item.DlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.RemoteDlnaMediaItem;

import java.util.List;

import org.cybergarage.upnp.Device;

public interface IDeviceOperator {

    public void addDevice(Device d);

    public void removeDevice(Device d);

    public void clearDevice();

    public interface IDMSItemOperator {
        public DlnaMediaItem getDMSSelectedItem();

        public void setDMSSelectedItem(DlnaMediaItem item);

        public RemoteDlnaMediaItem getDMSNextItem();

        public void setDMSNextItem(RemoteDlnaMediaItem item);

        public RemoteDlnaMediaItem getDMSPrevItem();

        public void setDMSPrevItem(RemoteDlnaMediaItem item);

    }

    public interface IDMSDeviceOperator {
        public List<Device> getDMSDeviceList();

        public Device getDMSSelectedDevice();

        public void setDMSSelectedDevice(Device d);

        public Device getDMSClickedDevice();

        public void setDMSClickedDevice(Device d);

    }

    public interface IDMRDeviceOperator {
        public List<Device> getDMRDeviceList();

        public Device getDMRSelectedDevice();

        public void setDMRSelectedDevice(Device d);
    }


}
