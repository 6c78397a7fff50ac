// Part of the player stand-in (a plain program that plays the networked disc/media player's part
// on this machine): the player as a UPnP MediaRenderer:1, served on the player's HTTP server under
// /dmr/. It serves its device description (friendly name = the player's name, UDN kept in the state
// folder), the SCPDs of AVTransport, RenderingControl and ConnectionManager, and answers their SOAP
// control requests from real state: the transport (Transport) and the player's own volume and
// mute (PlayerState), so a volume set over UPnP is the volume /getvolume reports. It sends no
// SSDP: runs name the description URL, http://<host>:<port>/dmr/description.xml, in the control
// point's dlna.device.urls setting. Subscriptions are not offered (no evented variables).
package playerstandin;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

final class Renderer {
    static final String PATH = "/dmr/";
    private static final String XML = "text/xml; charset=\"utf-8\"";
    private static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    /** The volume and mute the FactoryDefaults preset brings back (those of a new player). */
    private static final int FACTORY_VOLUME = 30;
    /** What the player plays: the GetProtocolInfo sink. */
    private static final String[] SINK_TYPES = {
            "audio/mpeg", "audio/mp4", "audio/x-m4a", "audio/aac", "audio/wav", "audio/x-wav", "audio/L16",
            "audio/flac", "audio/x-flac", "audio/x-ape", "audio/aiff", "audio/x-aiff", "audio/x-dsf",
            "audio/x-dff", "audio/ogg", "audio/x-ogg", "audio/x-ms-wma", "audio/x-pn-realaudio",
            "audio/x-matroska", "audio/amr", "audio/amr-wb",
            "video/mp4", "video/mpeg", "video/x-matroska", "video/x-msvideo", "video/avi",
            "video/x-ms-asf", "video/x-ms-wmv", "video/x-flv", "video/quicktime", "video/3gpp",
            "video/webm", "video/vnd.rn-realvideo",
            "image/jpeg", "image/png", "image/gif", "image/webp", "image/mpo"};

    private static Renderer instance;

    private final PlayerStandIn player;
    private final String udn;
    private final Transport transport = new Transport();
    private final Map<String, ServiceSpec> services = new LinkedHashMap<>();

    /** The renderer of this player, made on first use. */
    static synchronized Renderer of(PlayerStandIn player) {
        if (instance == null) {
            instance = new Renderer(player);
        }
        return instance;
    }

    private Renderer(PlayerStandIn player) {
        this.player = player;
        this.udn = udn(new File(player.stateDir, "renderer.properties"));
        ServiceSpec avt = new ServiceSpec("AVTransport");
        avt.variable("TransportState", "string", Transport.NO_MEDIA_PRESENT + "," + Transport.STOPPED + ","
                + Transport.PLAYING + "," + Transport.PAUSED_PLAYBACK);
        avt.variable("TransportStatus", "string", "OK,ERROR_OCCURRED");
        avt.variable("PlaybackStorageMedium", "string", "NETWORK,NONE");
        avt.variable("RecordStorageMedium", "string", "NOT_IMPLEMENTED");
        avt.variable("PossiblePlaybackStorageMedia", "string", null);
        avt.variable("PossibleRecordStorageMedia", "string", null);
        avt.variable("PossibleRecordQualityModes", "string", null);
        avt.variable("CurrentPlayMode", "string", String.join(",", Transport.PLAY_MODES));
        avt.variable("TransportPlaySpeed", "string", "1");
        avt.variable("RecordMediumWriteStatus", "string", "NOT_IMPLEMENTED");
        avt.variable("NumberOfTracks", "ui4", "0..1");
        avt.variable("CurrentTrack", "ui4", "0..1");
        avt.variable("CurrentTrackDuration", "string", null);
        avt.variable("CurrentMediaDuration", "string", null);
        avt.variable("CurrentTrackMetaData", "string", null);
        avt.variable("CurrentTrackURI", "string", null);
        avt.variable("AVTransportURI", "string", null);
        avt.variable("AVTransportURIMetaData", "string", null);
        avt.variable("NextAVTransportURI", "string", null);
        avt.variable("NextAVTransportURIMetaData", "string", null);
        avt.variable("RelativeTimePosition", "string", null);
        avt.variable("AbsoluteTimePosition", "string", null);
        avt.variable("RelativeCounterPosition", "i4", null);
        avt.variable("AbsoluteCounterPosition", "i4", null);
        avt.variable("CurrentTransportActions", "string", null);
        avt.variable("A_ARG_TYPE_SeekMode", "string", "TRACK_NR,REL_TIME,ABS_TIME");
        avt.variable("A_ARG_TYPE_SeekTarget", "string", null);
        avt.variable("A_ARG_TYPE_InstanceID", "ui4", null);
        // UPnP AVTransport:1 also requires GetTransportSettings and Next. This stub lists neither
        // in the SCPD or in run, so a control point that calls either one gets fault 401 Invalid
        // Action from control.
        avt.action("SetAVTransportURI", "in InstanceID A_ARG_TYPE_InstanceID",
                "in CurrentURI AVTransportURI", "in CurrentURIMetaData AVTransportURIMetaData");
        avt.action("SetNextAVTransportURI", "in InstanceID A_ARG_TYPE_InstanceID",
                "in NextURI NextAVTransportURI", "in NextURIMetaData NextAVTransportURIMetaData");
        avt.action("GetMediaInfo", "in InstanceID A_ARG_TYPE_InstanceID", "out NrTracks NumberOfTracks",
                "out MediaDuration CurrentMediaDuration", "out CurrentURI AVTransportURI",
                "out CurrentURIMetaData AVTransportURIMetaData", "out NextURI NextAVTransportURI",
                "out NextURIMetaData NextAVTransportURIMetaData", "out PlayMedium PlaybackStorageMedium",
                "out RecordMedium RecordStorageMedium", "out WriteStatus RecordMediumWriteStatus");
        avt.action("GetTransportInfo", "in InstanceID A_ARG_TYPE_InstanceID",
                "out CurrentTransportState TransportState", "out CurrentTransportStatus TransportStatus",
                "out CurrentSpeed TransportPlaySpeed");
        avt.action("GetPositionInfo", "in InstanceID A_ARG_TYPE_InstanceID", "out Track CurrentTrack",
                "out TrackDuration CurrentTrackDuration", "out TrackMetaData CurrentTrackMetaData",
                "out TrackURI CurrentTrackURI", "out RelTime RelativeTimePosition",
                "out AbsTime AbsoluteTimePosition", "out RelCount RelativeCounterPosition",
                "out AbsCount AbsoluteCounterPosition");
        avt.action("GetDeviceCapabilities", "in InstanceID A_ARG_TYPE_InstanceID",
                "out PlayMedia PossiblePlaybackStorageMedia", "out RecMedia PossibleRecordStorageMedia",
                "out RecQualityModes PossibleRecordQualityModes");
        avt.action("Stop", "in InstanceID A_ARG_TYPE_InstanceID");
        avt.action("Play", "in InstanceID A_ARG_TYPE_InstanceID", "in Speed TransportPlaySpeed");
        avt.action("Pause", "in InstanceID A_ARG_TYPE_InstanceID");
        avt.action("Seek", "in InstanceID A_ARG_TYPE_InstanceID", "in Unit A_ARG_TYPE_SeekMode",
                "in Target A_ARG_TYPE_SeekTarget");
        avt.action("Previous", "in InstanceID A_ARG_TYPE_InstanceID");
        avt.action("SetPlayMode", "in InstanceID A_ARG_TYPE_InstanceID", "in NewPlayMode CurrentPlayMode");
        avt.action("GetCurrentTransportActions", "in InstanceID A_ARG_TYPE_InstanceID",
                "out Actions CurrentTransportActions");

        ServiceSpec rc = new ServiceSpec("RenderingControl");
        rc.variable("PresetNameList", "string", null);
        rc.variable("Mute", "boolean", null);
        rc.variable("Volume", "ui2", "0.." + PlayerState.MAX_VOLUME);
        rc.variable("A_ARG_TYPE_Channel", "string", "Master");
        rc.variable("A_ARG_TYPE_InstanceID", "ui4", null);
        rc.variable("A_ARG_TYPE_PresetName", "string", "FactoryDefaults");
        // UPnP RenderingControl:1 requires ListPresets as well as SelectPreset. This stub offers
        // no ListPresets: PresetNameList is declared, but no action returns it, so that call gets
        // fault 401.
        rc.action("SelectPreset", "in InstanceID A_ARG_TYPE_InstanceID", "in PresetName A_ARG_TYPE_PresetName");
        rc.action("GetMute", "in InstanceID A_ARG_TYPE_InstanceID", "in Channel A_ARG_TYPE_Channel",
                "out CurrentMute Mute");
        rc.action("SetMute", "in InstanceID A_ARG_TYPE_InstanceID", "in Channel A_ARG_TYPE_Channel",
                "in DesiredMute Mute");
        rc.action("SetVolume", "in InstanceID A_ARG_TYPE_InstanceID", "in Channel A_ARG_TYPE_Channel",
                "in DesiredVolume Volume");

        ServiceSpec cm = new ServiceSpec("ConnectionManager");
        cm.variable("SourceProtocolInfo", "string", null);
        cm.variable("SinkProtocolInfo", "string", null);
        // UPnP ConnectionManager:1 also requires GetCurrentConnectionIDs and
        // GetCurrentConnectionInfo. Only GetProtocolInfo is offered here, so the other two get
        // fault 401 Invalid Action.
        cm.action("GetProtocolInfo", "out Source SourceProtocolInfo", "out Sink SinkProtocolInfo");

        for (ServiceSpec s : new ServiceSpec[] {avt, rc, cm}) {
            services.put(s.name, s);
        }
    }

    /** Answers a request under PATH. */
    Response serve(IHTTPSession session) {
        String path = session.getUri();
        if ("/dmr/description.xml".equals(path)) {
            return xml(Response.Status.OK, description());
        }
        for (ServiceSpec s : services.values()) {
            if (path.equals(PATH + s.name + ".xml")) {
                return xml(Response.Status.OK, s.scpd());
            }
            if (path.equals(PATH + "control/" + s.name)) {
                return control(s, session);
            }
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
    }

    private String description() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sb.append("<root xmlns=\"urn:schemas-upnp-org:device-1-0\">");
        sb.append("<specVersion><major>1</major><minor>0</minor></specVersion><device>");
        sb.append("<deviceType>").append(DEVICE_TYPE).append("</deviceType>");
        sb.append("<friendlyName>").append(escape(player.state.name())).append("</friendlyName>");
        sb.append("<manufacturer>Player stand-in</manufacturer>");
        sb.append("<modelName>").append(escape(player.type)).append("</modelName>");
        sb.append("<modelNumber>").append(escape(player.firmware)).append("</modelNumber>");
        sb.append("<UDN>").append(udn).append("</UDN><serviceList>");
        for (ServiceSpec s : services.values()) {
            sb.append("<service><serviceType>").append(s.type).append("</serviceType>");
            sb.append("<serviceId>urn:upnp-org:serviceId:").append(s.name).append("</serviceId>");
            sb.append("<SCPDURL>").append(PATH).append(s.name).append(".xml</SCPDURL>");
            sb.append("<controlURL>").append(PATH).append("control/").append(s.name).append("</controlURL>");
            sb.append("<eventSubURL></eventSubURL></service>");
        }
        sb.append("</serviceList></device></root>\n");
        return sb.toString();
    }

    /** One SOAP control request: the action named in the body, with its in arguments. */
    private Response control(ServiceSpec service, IHTTPSession session) {
        String actionName = "?";
        try {
            if (session.getMethod() != NanoHTTPD.Method.POST) {
                throw new Transport.Fault(401, "Invalid Action");
            }
            String length = session.getHeaders().get("content-length");
            InputStream in = session.getInputStream();
            byte[] body = in.readNBytes(length == null ? 0 : Integer.parseInt(length.trim()));
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            Element call = firstChild((Element) doc.getElementsByTagNameNS("*", "Body").item(0));
            if (call == null || !service.type.equals(call.getNamespaceURI())
                    || !service.actions.containsKey(call.getLocalName())) {
                throw new Transport.Fault(401, "Invalid Action");
            }
            actionName = call.getLocalName();
            List<String[]> args = service.actions.get(actionName);
            Map<String, String> inArgs = new LinkedHashMap<>();
            for (String[] arg : args) {
                if ("in".equals(arg[0])) {
                    Element e = child(call, arg[1]);
                    if (e == null) {
                        throw new Transport.Fault(402, "Invalid Args");
                    }
                    inArgs.put(arg[1], e.getTextContent());
                }
            }
            Map<String, String> out = run(actionName, inArgs);
            PlayerStandIn.log("dmr %s %s -> %s", actionName, brief(inArgs), brief(out));
            StringBuilder sb = envelope();
            sb.append("<u:").append(actionName).append("Response xmlns:u=\"").append(service.type).append("\">");
            for (String[] arg : args) {
                if ("out".equals(arg[0])) {
                    String v = out.get(arg[1]);
                    sb.append('<').append(arg[1]).append('>').append(escape(v == null ? "" : v))
                            .append("</").append(arg[1]).append('>');
                }
            }
            sb.append("</u:").append(actionName).append("Response></s:Body></s:Envelope>\n");
            return xml(Response.Status.OK, sb.toString());
        } catch (Transport.Fault fault) {
            PlayerStandIn.log("dmr %s failed: %d %s", actionName, fault.code, fault.getMessage());
            return fault(fault.code, fault.getMessage());
        } catch (Exception e) {
            PlayerStandIn.log("dmr %s: unreadable request: %s", actionName, e);
            return fault(402, "Invalid Args");
        }
    }

    private Map<String, String> run(String action, Map<String, String> in) throws Transport.Fault {
        Map<String, String> out = new LinkedHashMap<>();
        if (in.containsKey("InstanceID") && !"0".equals(in.get("InstanceID").trim())) {
            throw new Transport.Fault(services.get("AVTransport").actions.containsKey(action) ? 718 : 702,
                    "Invalid InstanceID");
        }
        if (in.containsKey("Channel") && !"Master".equals(in.get("Channel").trim())) {
            throw new Transport.Fault(402, "Invalid Args");
        }
        PlayerState state = player.state;
        switch (action) {
            case "SetAVTransportURI":
                transport.setUri(in.get("CurrentURI").trim(), in.get("CurrentURIMetaData"));
                break;
            case "SetNextAVTransportURI":
                transport.setNextUri(in.get("NextURI").trim(), in.get("NextURIMetaData"));
                break;
            case "GetMediaInfo": {
                boolean media = transport.hasMedia();
                out.put("NrTracks", media ? "1" : "0");
                out.put("MediaDuration", transport.duration());
                out.put("CurrentURI", transport.uri());
                out.put("CurrentURIMetaData", transport.metaData());
                out.put("NextURI", transport.nextUri());
                out.put("NextURIMetaData", transport.nextMetaData());
                out.put("PlayMedium", media ? "NETWORK" : "NONE");
                out.put("RecordMedium", "NOT_IMPLEMENTED");
                out.put("WriteStatus", "NOT_IMPLEMENTED");
                break;
            }
            case "GetTransportInfo":
                out.put("CurrentTransportState", transport.state());
                out.put("CurrentTransportStatus", "OK");
                out.put("CurrentSpeed", "1");
                break;
            case "GetPositionInfo": {
                String position = transport.position();
                out.put("Track", transport.hasMedia() ? "1" : "0");
                out.put("TrackDuration", transport.duration());
                out.put("TrackMetaData", transport.metaData());
                out.put("TrackURI", transport.uri());
                out.put("RelTime", position);
                out.put("AbsTime", position);
                // no byte counters are kept: the value UPnP gives for "not implemented"
                out.put("RelCount", String.valueOf(Integer.MAX_VALUE));
                out.put("AbsCount", String.valueOf(Integer.MAX_VALUE));
                break;
            }
            case "GetDeviceCapabilities":
                out.put("PlayMedia", "NETWORK");
                out.put("RecMedia", "NOT_IMPLEMENTED");
                out.put("RecQualityModes", "NOT_IMPLEMENTED");
                break;
            case "Stop":
                transport.stop();
                break;
            case "Play":
                transport.play(in.get("Speed"));
                break;
            case "Pause":
                transport.pause();
                break;
            case "Seek":
                transport.seek(in.get("Unit").trim(), in.get("Target"));
                break;
            case "Previous":
                transport.previous();
                break;
            case "SetPlayMode":
                transport.setPlayMode(in.get("NewPlayMode").trim());
                break;
            case "GetCurrentTransportActions":
                out.put("Actions", transport.actions());
                break;
            case "SelectPreset":
                if (!"FactoryDefaults".equals(in.get("PresetName").trim())) {
                    throw new Transport.Fault(701, "Invalid Name");
                }
                setVolume(FACTORY_VOLUME);
                setMuted(false);
                break;
            case "GetMute":
                out.put("CurrentMute", state.muted() ? "1" : "0");
                break;
            case "SetMute":
                setMuted(parseBoolean(in.get("DesiredMute")));
                break;
            case "SetVolume": {
                int volume;
                try {
                    volume = Integer.parseInt(in.get("DesiredVolume").trim());
                } catch (NumberFormatException e) {
                    throw new Transport.Fault(402, "Invalid Args");
                }
                if (volume < 0 || volume > PlayerState.MAX_VOLUME) {
                    throw new Transport.Fault(402, "Invalid Args");
                }
                setVolume(volume);
                break;
            }
            case "GetProtocolInfo": {
                List<String> sink = new ArrayList<>();
                for (String type : SINK_TYPES) {
                    sink.add("http-get:*:" + type + ":*");
                }
                out.put("Source", "");
                out.put("Sink", String.join(",", sink));
                break;
            }
            default:
                throw new Transport.Fault(401, "Invalid Action");
        }
        return out;
    }

    /** The player's own volume: phones hear of a change as they do of one made over HTTP. */
    private void setVolume(int volume) {
        if (player.state.setVolume(volume)) {
            player.pusher.pushAll(Json.obj("msg_type", "ACFG_VOL_SET"), null);
        }
    }

    private void setMuted(boolean muted) {
        if (player.state.muted() != muted) {
            player.state.setMuted(muted);
            player.pusher.pushAll(Json.obj("msg_type", "ACFG_MUTE_SET"), null);
        }
    }

    private static boolean parseBoolean(String text) throws Transport.Fault {
        switch (text.trim().toLowerCase()) {
            case "1":
            case "true":
            case "yes":
                return true;
            case "0":
            case "false":
            case "no":
                return false;
            default:
                throw new Transport.Fault(402, "Invalid Args");
        }
    }

    private static Response fault(int code, String description) {
        StringBuilder sb = envelope();
        sb.append("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>");
        sb.append("<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>").append(code);
        sb.append("</errorCode><errorDescription>").append(escape(description));
        sb.append("</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>\n");
        return xml(Response.Status.INTERNAL_ERROR, sb.toString());
    }

    private static StringBuilder envelope() {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
    }

    private static Response xml(Response.Status status, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return NanoHTTPD.newFixedLengthResponse(status, XML, new ByteArrayInputStream(bytes), bytes.length);
    }

    /** The renderer's UDN, made once and kept in the state folder like the player's other state. */
    private static String udn(File file) {
        Properties p = PlayerStandIn.loadProperties(file);
        String udn = p.getProperty("udn");
        if (udn == null || udn.isEmpty()) {
            udn = "uuid:" + UUID.randomUUID();
            p.setProperty("udn", udn);
            PlayerStandIn.storeProperties(p, file, "player stand-in renderer");
        }
        return udn;
    }

    private static Element firstChild(Element parent) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /** Arguments for the log, long values (metadata) cut short. */
    private static Map<String, String> brief(Map<String, String> args) {
        Map<String, String> b = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : args.entrySet()) {
            String v = e.getValue();
            b.put(e.getKey(), v != null && v.length() > 60 ? v.substring(0, 57) + "..." : v);
        }
        return b;
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** A service's actions and state variables, as its SCPD lists them. */
    private static final class ServiceSpec {
        final String name;
        final String type;
        /** Action name -> its arguments, each {direction, name, relatedStateVariable}. */
        final Map<String, List<String[]>> actions = new LinkedHashMap<>();
        /** Each {name, dataType, allowed values "a,b" or range "min..max", or null}. */
        final List<String[]> variables = new ArrayList<>();

        ServiceSpec(String name) {
            this.name = name;
            this.type = "urn:schemas-upnp-org:service:" + name + ":1";
        }

        void action(String name, String... args) {
            List<String[]> list = new ArrayList<>();
            for (String arg : args) {
                list.add(arg.split(" "));
            }
            actions.put(name, list);
        }

        void variable(String name, String dataType, String allowed) {
            variables.add(new String[] {name, dataType, allowed});
        }

        String scpd() {
            StringBuilder sb = new StringBuilder();
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
            sb.append("<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">");
            sb.append("<specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
            for (Map.Entry<String, List<String[]>> action : actions.entrySet()) {
                sb.append("<action><name>").append(action.getKey()).append("</name><argumentList>");
                for (String[] arg : action.getValue()) {
                    sb.append("<argument><name>").append(arg[1]).append("</name><direction>").append(arg[0])
                            .append("</direction><relatedStateVariable>").append(arg[2])
                            .append("</relatedStateVariable></argument>");
                }
                sb.append("</argumentList></action>");
            }
            sb.append("</actionList><serviceStateTable>");
            for (String[] v : variables) {
                sb.append("<stateVariable sendEvents=\"no\"><name>").append(v[0]).append("</name><dataType>")
                        .append(v[1]).append("</dataType>");
                if (v[2] != null && v[2].contains("..")) {
                    String[] range = v[2].split("\\.\\.");
                    sb.append("<allowedValueRange><minimum>").append(range[0]).append("</minimum><maximum>")
                            .append(range[1]).append("</maximum><step>1</step></allowedValueRange>");
                } else if (v[2] != null) {
                    sb.append("<allowedValueList>");
                    for (String value : v[2].split(",")) {
                        sb.append("<allowedValue>").append(value).append("</allowedValue>");
                    }
                    sb.append("</allowedValueList>");
                }
                sb.append("</stateVariable>");
            }
            sb.append("</serviceStateTable></scpd>\n");
            return sb.toString();
        }
    }
}
