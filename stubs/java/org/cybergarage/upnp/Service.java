// Stand-in for the UPnP library's Service: a small working replacement written from the app's
// calls. Its actions come from the service description (SCPD), which ControlPoint fetches when it
// first reads the device.
package org.cybergarage.upnp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

public class Service {
    private final Device device;
    private final String serviceType;
    private final String controlURL;
    private final String scpdURL;
    private final List<Action> actionList = new ArrayList<Action>();

    Service(Device device, Element service) {
        this.device = device;
        serviceType = XmlUtil.childText(service, "serviceType");
        controlURL = XmlUtil.childText(service, "controlURL");
        scpdURL = XmlUtil.childText(service, "SCPDURL");
    }

    String getServiceType() {
        return serviceType;
    }

    String getSCPDURL() {
        return device.getAbsoluteURL(scpdURL);
    }

    String getControlURL() {
        return device.getAbsoluteURL(controlURL);
    }

    void loadSCPD(Document scpd) {
        Element actions = XmlUtil.child(scpd.getDocumentElement(), "actionList");
        for (Element action : XmlUtil.children(actions, "action")) {
            ArgumentList args = new ArgumentList();
            for (Element arg : XmlUtil.children(XmlUtil.child(action, "argumentList"), "argument")) {
                args.add(new Argument(XmlUtil.childText(arg, "name"),
                        "out".equalsIgnoreCase(XmlUtil.childText(arg, "direction"))));
            }
            actionList.add(new Action(this, XmlUtil.childText(action, "name"), args));
        }
    }

    /**
     * A new Action with fresh, empty arguments on each call, so threads that run the same action
     * at once do not share argument values. Null when the SCPD lists no action of that name.
     */
    public Action getAction(String name) {
        for (Action action : actionList) {
            if (action.getName().equals(name)) {
                return new Action(action);
            }
        }
        return null;
    }
}
