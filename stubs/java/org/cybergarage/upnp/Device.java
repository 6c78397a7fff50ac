// Stand-in for the UPnP library's Device: a small working replacement written from the app's
// calls. A root device read from its description document (the LOCATION of an SSDP answer, or a
// URL named by the setting ControlPoint reads). Embedded devices are not read.
package org.cybergarage.upnp;

import android.graphics.Bitmap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Device {
    private final String location;
    private final String urlBase;
    private final String deviceType;
    private final String friendlyName;
    private final String manufacture;
    private final String modelName;
    private final String udn;
    private final IconList iconList = new IconList();
    private final List<Service> serviceList = new ArrayList<Service>();
    private Bitmap iconBitmap;
    private SearchCapabilities searchCapabilities = new SearchCapabilities();

    Device(String location, Document description) {
        this.location = location;
        Element root = description.getDocumentElement();
        String base = XmlUtil.childText(root, "URLBase");
        urlBase = base.length() > 0 ? base : location;
        Element dev = XmlUtil.child(root, "device");
        deviceType = XmlUtil.childText(dev, "deviceType");
        friendlyName = XmlUtil.childText(dev, "friendlyName");
        manufacture = XmlUtil.childText(dev, "manufacturer");
        modelName = XmlUtil.childText(dev, "modelName");
        udn = XmlUtil.childText(dev, "UDN");
        for (Element icon : XmlUtil.children(XmlUtil.child(dev, "iconList"), "icon")) {
            iconList.add(new Icon(XmlUtil.childText(icon, "url")));
        }
        for (Element service : XmlUtil.children(XmlUtil.child(dev, "serviceList"), "service")) {
            serviceList.add(new Service(this, service));
        }
    }

    List<Service> getServiceList() {
        return serviceList;
    }

    /** The service of exactly that type, e.g. urn:schemas-upnp-org:service:AVTransport:1, or null. */
    public Service getService(String serviceType) {
        for (Service service : serviceList) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getManufacture() {
        return manufacture;
    }

    public String getModelName() {
        return modelName;
    }

    /** The URL of the device description. */
    public String getLocation() {
        return location;
    }

    public String getUDN() {
        return udn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public IconList getIconList() {
        return iconList;
    }

    public Icon getIcon(int n) {
        return iconList.get(n);
    }

    /** Resolves a URL of the description against URLBase, or the description's own URL. */
    public String getAbsoluteURL(String url) {
        try {
            return new URL(new URL(urlBase), url).toString();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    public void setIconBitmap(Bitmap bitmap) {
        iconBitmap = bitmap;
    }

    public SearchCapabilities getSearchCapabilities() {
        return searchCapabilities;
    }

    public void setSearchCapabilities(SearchCapabilities searchCapabilities) {
        this.searchCapabilities = searchCapabilities;
    }

    /**
     * What the ContentDirectory's GetSearchCapabilities reported: the raw list and the flags the
     * app derives from it. A new device starts with all flags false.
     */
    public static class SearchCapabilities {
        private String searchCapabilities = "";
        private boolean upnpClassAble = false;
        private boolean itemAble = false;
        private boolean artistAble = false;
        private boolean albumAble = false;

        public SearchCapabilities() {
        }

        public String getSearchCapabilities() {
            return searchCapabilities;
        }

        public void setSearchCapabilities(String searchCapabilities) {
            this.searchCapabilities = searchCapabilities;
        }

        public void setUpnpClassAble(boolean able) {
            upnpClassAble = able;
        }

        public boolean isItemAble() {
            return itemAble;
        }

        public void setItemAble(boolean able) {
            itemAble = able;
        }

        public boolean isArtistAble() {
            return artistAble;
        }

        public void setArtistAble(boolean able) {
            artistAble = able;
        }

        public boolean isAlbumAble() {
            return albumAble;
        }

        public void setAlbumAble(boolean able) {
            albumAble = able;
        }
    }
}
