/*
 * Holds UPnP/DLNA string constants and static helpers for talking to media servers and renderers.
 * Some helpers classify a Cybergarage Device by its device type string, and others classify a
 * DlnaMediaItem by substring tests on its object class. To decide whether a renderer can play an
 * item, checkSupportProtocol compares the item's protocolInfo with the renderer's protocol list in
 * up to three looser forms, built by parseProtocolWithType and parseProtocolWithoutType.
 * replaceProtocolInfo rewrites an item's metadata with a fixed MIME form chosen by file extension,
 * and formatFileSize turns a byte count into text. The only mutable state is the static DIDL
 * header, written by setDidlHeader and read by getDidlHeader.
 */
package com.oppo.oppomediacontrol.net.upnp;

import android.util.Log;

import com.oppo.oppomediacontrol.model.item.DlnaMediaItem;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cybergarage.upnp.Device;
import org.cybergarage.util.CommonLog;
import org.cybergarage.util.LogFactory;

public class UpnpUtil {
    // Device
    public static final String DLNA_MEDIA_SERVER_V3 = "urn:schemas-upnp-org:device:MediaServer:3";
    public static final String DLNA_MEDIA_SERVER_V1 = "urn:schemas-upnp-org:device:MediaServer:1";
    public static final String DLNA_MEDIA_RENDERER_V1 = "urn:schemas-upnp-org:device:MediaRenderer:1";
    /**
     * Device type that isMediaServerDevice accepts as a server and that isSWPDmsDevice singles
     * out; matching ignores case.
     */
    public static final String DLNA_SWP_CONTROL_V1 = "urn:schemas-upnp-org:device:NotSupport:1";
    // ObjectClass
    public static final String DLNA_OBJECTCLASS_CONTAINER = "object.container";
    public static final String DLNA_OBJECTCLASS_MUSICID = "object.item.audioItem";
    public static final String DLNA_OBJECTCLASS_VIDEOID = "object.item.videoItem";
    public static final String DLNA_OBJECTCLASS_PHOTOID = "object.item.imageItem";
    public static final String XML_VERSION_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    public static final String DIDL_LITE_TAIL = "</DIDL-Lite>";
    /**
     * Opening DIDL-Lite element with the default, DC and UPnP namespaces; getDidlHeader returns it
     * whenever no other header has been set.
     */
    public static final String DIDL_LITE_DEFAULT_HEADER = "<DIDL-Lite"
            + " xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
            + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">";
    // About folder
    public static final String DMS_FILTER_FOLDER_NAMES = "\ufffd\ufffd\ufffd\ufffd;"
            + "\ufffd\ufffd\u01b5;\ufffd\ufffd\ufffd\ufffd;music;audio;Music Library;";
    /**
     * Empty string means "not set": getDidlHeader then falls back to DIDL_LITE_DEFAULT_HEADER.
     */
    private static String didlHeader = "";
    /**
     * Semicolon-separated list, with each entry written with its leading dot, in the shape
     * isSupportProtocol(String, String) expects: the suffix passed in must include the dot to
     * match an entry.
     */
    public static final String DMR_SUPPORT_EXTENTIONS = ".aac;.mp1;.mp2;.mp3;.m4a;" +
                    ".ogg;.wav;.pcm;.lpcm;.wma;.flac;.ra;.ape;.aif;.aiff;.aifc;.dsf;.dff;" +
                    ".avi;.asf;.flv;.mkv;.mp4;.mpeg;.ogm;.tsf;.rm;.mka;.m4v;.3gp;.mov;.dat;.webm;.wmv;" +
                    ".jpeg;.jpg;.png;.gif;.mpo;.jps;.webp;.amr;.awb";

    // Audio format
    public static final String MIME_TYPE_WAV = "http-get:*:audio/wav:";
    /**
     * The first three protocolInfo fields with an empty fourth field, used by replaceProtocolInfo
     * as the text that replaces an item's own protocolInfo.
     */
    public static final String MIME_TYPE_APE = "http-get:*:audio/x-ape:";
    public static final String MIME_TYPE_FLAC = "http-get:*:audio/flac:";
    public static final String MIME_TYPE_FLAC_X = "http-get:*:audio/x-flac";
    public static final String MIME_TYPE_AIFF = "http-get:*:audio/aiff:";
    public static final String MIME_TYPE_AIF = "http-get:*:audio/aiff:";
    public static final String MIME_TYPE_AIFC = "http-get:*:audio/aiff:";
    public static final String MIME_TYPE_DSF = "http-get:*:audio/x-dsf:";
    public static final String MIME_TYPE_DFF = "http-get:*:audio/x-dff:";
    public static final String MIME_TYPE_M4A = "http-get:*:audio/mp4:";
    public static final String MIME_TYPE_M4A_X = "http-get:*:audio/x-m4a";
    public static final String MIME_TYPE_OGG = "http-get:*:audio/x-ogg:";
    // Video format
    public static final String MIME_TYPE_DAT = "http-get:*:video/mpeg:";
    public static final String MIME_TYPE_AVI = "http-get:*:video/x-msvideo:";
    public static final String MIME_TYPE_ASF = "http-get:*:video/x-ms-asf:";
    public static final String MIME_TYPE_WMV = "http-get:*:video/x-ms-wmv:";
    public static final String MIME_TYPE_DIVX = "http-get:*:video/avi:";
    public static final String MIME_TYPE_XVID = "http-get:*:video/avi:";
    public static final String MIME_TYPE_FLV = "http-get:*:video/x-flv:";
    public static final String MIME_TYPE_M2T = "http-get:*:video/mpeg:";
    public static final String MIME_TYPE_M4V = "http-get:*:video/mp4:";
    public static final String MIME_TYPE_MPEG = "http-get:*:video/mpeg:";
    public static final String MIME_TYPE_MPG = "http-get:*:video/mpeg:";
    public static final String MIME_TYPE_VOB = "http-get:*:video/mpeg:";
    public static final String MIME_TYPE_MPO = "http-get:*:image/mpo:";
    public static final String MIME_TYPE_OGM = "http-get:*:video/mpeg:";
    // Image format
    public static final String MIME_TYPE_JPEG = "http-get:*:image/jpeg:";

    /**
     * protocolInfo with an empty MIME type and an empty fourth field.
     */
    public static final String MIME_TYPE_UNSUPPORTED = "http-get:*::";

    // Action name and content values
    public static final String UPNP_AVT_TRANSPORT_STATUS_ERROR_OCCURRED = "ERROR_OCCURRED";
    public static final String UPNP_AVT_TRANSPORT_STATUS_OK = "OK";

    public static final String UPNP_AVT_CURRENT_PLAYMODE_NORMAL = "NORMAL";
    public static final String UPNP_AVT_CURRENT_PLAYMODE_SHUFFLE = "SHUFFLE";
    public static final String UPNP_AVT_CURRENT_PLAYMODE_REPEAT_ALL = "REPEAT_ALL";
    public static final String UPNP_AVT_CURRENT_PLAYMODE_REPEAT_ONE = "REPEAT_ONE";
    public static final String UPNP_AVT_CURRENT_PLAYMODE_RANDOM = "RANDOM";
    public static final String UPNP_AVT_CURRENT_PLAYMODE_DIRECT_1 = "DIRECT_1";
    public static final String UPNP_AVT_CURRENT_PLAYMODE_INTRO = "INTRO";

    public static final String UPNP_AVT_TRANSPORT_STATE_STOPPED = "STOPPED";
    public static final String UPNP_AVT_TRANSPORT_STATE_PLAYING = "PLAYING";
    public static final String UPNP_AVT_TRANSPORT_STATE_TRANSITIONING = "TRANSITIONING";
    public static final String UPNP_AVT_TRANSPORT_STATE_PAUSED_PLAYBACK = "PAUSED_PLAYBACK";
    public static final String UPNP_AVT_TRANSPORT_STATE_PAUSED_RECORDING = "PAUSED_RECORDING";
    public static final String UPNP_AVT_TRANSPORT_STATE_RECORDING = "RECORDING";
    public static final String UPNP_AVT_TRANSPORT_STATE_NO_MEDIA_PRESENT = "NO_MEDIA_PRESENT";

    public static final String UPNP_AVT_A_ARG_TYPE_SEEKMODE_TRACK_NR = "TRACK_NR";
    public static final String UPNP_AVT_A_ARG_TYPE_SEEKMODE_ABS_TIME = "ABS_TIME";
    public static final String UPNP_AVT_A_ARG_TYPE_SEEKMODE_REL_TIME = "REL_TIME";
    public static final String UPNP_AVT_A_ARG_TYPE_SEEKMODE_REL_COUNT = "REL_COUNT";
    public static final String UPNP_AVT_A_ARG_TYPE_SEEKMODE_ABS_COUNT = "ABS_COUNT";
    public static final String UPNP_AVT_A_ARG_TYPE_SEEKMODE_FRAME = "FRAME";
    public static final String UPNP_AVT_A_ARG_TYPE_SEEKMODE_CHANNEL_FREQ = "CHANNEL_FREQ";
    public static final String UPNP_AVT_A_ARG_TYPE_SEEKMODE_TAPE_INDEX = "TAPE-INDEX";

    public static final int UPNP_AVT_NUMBER_OF_TRACKS_MIN = 0;
    public static final int UPNP_AVT_CURRENT_TRACK_MIN = 0;
    public static final int UPNP_AVT_CURRENT_TRACK_STEP = 1; // to add/subtract

    public static final String UPNP_RDC_A_ARG_TYPE_PRESET_NAME_FACTORY = "FactoryDefaults";
    public static final String UPNP_RDC_A_ARG_TYPE_PRESET_NAME_INSTALLATION = "InstallationDefaults";

    /**
     * String values for the rendering control Mute state: "1" for muted, "0" for not muted.
     */
    public static final String UPNP_RDC_MUTE_TRUE = "1";
    public static final String UPNP_RDC_MUTE_FALSE = "0";

    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_MARSTER = "Master";
    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_LF = "LF";
    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_RF = "RF";
    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_CF = "CF";
    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_LFE = "LFE";
    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_LS = "LS";
    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_RS = "RS";
    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_LFC = "LFC";
    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_RFC = "RFC";
    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_SD = "SD";
    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_SL = "SL";
    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_SR = "SR";
    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_T = "T";
    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_B = "B";

    public static final String MANUFACTURE_SYNOLOGY = "Synology Inc";
    public static final String MANUFACTURE_MINISERVER = "minimserver.com";
    public static final String MANUFACTURE_LOGITECH = "Logitech";
    public static final String MANUFACTURE_WMP = "Microsoft Corporation";
    public static final String MANUFACTURE_PANASONIC = "Panasonic";
    public static final String MODEL_NAME_WMP = "Windows Media Player";
    public static final String MANUFACTURE_OHSARE="hopasion";
    public static final String MANUFACTURE_BUFFALO = "BUFFALO INC";

    /**
     * Each constant is 1024 times the one before it (1024, 1,048,576, and so on). formatFileSize
     * uses each one as the exclusive upper limit of the range it prints in the next smaller unit,
     * so anything below FILE_SIZE_KBYTES is printed in KB.
     */
    public static final double FILE_SIZE_BYTES = 1024.0;
    public static final double FILE_SIZE_KBYTES = FILE_SIZE_BYTES * FILE_SIZE_BYTES;
    public static final double FILE_SIZE_MBYTES = FILE_SIZE_KBYTES * FILE_SIZE_BYTES;
    public static final double FILE_SIZE_GBYTES = FILE_SIZE_MBYTES * FILE_SIZE_BYTES;
    public static final double FILE_SIZE_TBYTES = FILE_SIZE_GBYTES * FILE_SIZE_BYTES;
    
    private static final CommonLog log = LogFactory.createLog();

    public static String getDidlHeader() {
        // A header set to "" makes this return the default again. A header set to null would make
        // this equals call throw NullPointerException.
        if (didlHeader.equals("")) {
            return DIDL_LITE_DEFAULT_HEADER;
        }
        return didlHeader;
    }

    public static void setDidlHeader(String didlHeader) {
        UpnpUtil.didlHeader = didlHeader;
    }
    public static boolean isMediaServerDevice(Device device) {
        // The device type is read three times and compared without regard to case. Any of the two
        // MediaServer versions or the NotSupport type counts as a server.
        if (DLNA_MEDIA_SERVER_V1.equalsIgnoreCase(device.getDeviceType())
                || DLNA_MEDIA_SERVER_V3.equalsIgnoreCase(device.getDeviceType())
                || DLNA_SWP_CONTROL_V1.equalsIgnoreCase(device.getDeviceType())) {
            return true;
        }
        return false;
    }
    
    public static boolean isSWPDmsDevice(Device device) {
        boolean isOk = false;
        if(DLNA_SWP_CONTROL_V1.equalsIgnoreCase(device.getDeviceType())){
            isOk = true;
            // The friendly name is logged under the "upnp" tag only for a match.
            Log.i("upnp", "device is SWPDmsDevice:" + device.getFriendlyName());
        }
        return isOk;
    }

    public static boolean isValidRenderDevice(Device device) {
        // Both conditions must hold: the device type must be MediaRenderer:1, and the device's
        // location host must not be one of this phone's own addresses.
        if (isMediaRenderDevice(device) && !isLocalIpAddress(device)){
            return true;
        }
        return false;
    }

    public static boolean isMediaRenderDevice(Device device) {
        if (DLNA_MEDIA_RENDERER_V1.equalsIgnoreCase(device.getDeviceType())){
            return true;
        }
        return false;
    }

    public static boolean isContainer(DlnaMediaItem item) {
        boolean ret = false;
        // A null item or a null object class gives false rather than an exception. The same
        // pattern is used in the three checks below.
        if (item != null) {
            String objectClass = item.getObjectClass();
            if (objectClass != null) {
                if (objectClass.contains(DLNA_OBJECTCLASS_CONTAINER)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public static boolean isAudioItem(DlnaMediaItem item) {
        boolean ret = false;
        if (item != null) {
            String objectClass = item.getObjectClass();
            if (objectClass != null) {
                if (objectClass.contains(DLNA_OBJECTCLASS_MUSICID)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public static boolean isVideoItem(DlnaMediaItem item) {
        boolean ret = false;
        if (item != null) {
            String objectClass = item.getObjectClass();
            if (objectClass != null) {
                if (objectClass.contains(DLNA_OBJECTCLASS_VIDEOID)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public static boolean isPictureItem(DlnaMediaItem item) {
        boolean ret = false;
        if (item != null) {
            String objectClass = item.getObjectClass();
            if (objectClass != null) {
                if (objectClass.contains(DLNA_OBJECTCLASS_PHOTOID)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public static boolean isContainerOrMediaItem(DlnaMediaItem item) {
        boolean ret = false;
        if (item != null) {
            String objectClass = item.getObjectClass();
            if (objectClass != null) {
                // True if the class matches any one of the four categories. A plain "object.item",
                // or an item class outside audio, video and image, gives false.
                if (isContainer(item) || isAudioItem(item) || isVideoItem(item)
                        || isPictureItem(item)) {
                    ret = true;
                }
            }
        }
        return ret;
    }
    // The lookup result is not used; a device is never reported as local here.
    public static boolean isLocalIpAddress( Device d){
            String addrip =null;
            try {
                addrip=d.getLocation();
                addrip=addrip.substring("http://".length(),addrip.length());
                addrip=addrip.substring(0,addrip.indexOf(":"));
                UpnpUtil.isLocalIpAddress(addrip);
            } catch (Exception e) {
                e.printStackTrace();
               
            }
        return false;
    }
    public static boolean isLocalIpAddress(String checkip) {
        boolean ret = false;
        // A null address gives false without enumerating the interfaces.
        if (checkip != null) {
            try {
                String ip = null;
                Enumeration<NetworkInterface> interfaces = NetworkInterface
                        .getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface intf = interfaces.nextElement();
                    Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            ip = inetAddress.getHostAddress().toString();
                            if (ip != null && checkip.equals(ip)) {
                                ret = true;
                                return ret;
                            }
                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    public static String replaceProtocolInfo(RemoteDlnaMediaItem item) {
        // Uses the item's original metadata as the text to rewrite.
        return replaceProtocolInfo(item, item.getOriginalMetaData());
    }

    public static String replaceProtocolInfo(RemoteDlnaMediaItem item, String metaData) {
        // Every occurrence of the item's protocolInfo in the metadata is replaced by the MIME form
        // for its extension, which is matched without regard to case. For example, ".APE" swaps
        // that text for "http-get:*:audio/x-ape:". Extensions not listed, such as ".mp3" or
        // ".flac", leave the metadata unchanged. A null extension, or a null protocolInfo, throws
        // NullPointerException.
        String result = metaData;
        String protocol = item.getprotocolInfo();
        if (item.getExtention().equalsIgnoreCase(".ape")) {
            result = result.replace(protocol, MIME_TYPE_APE);
        } else if (item.getExtention().equalsIgnoreCase(".aif")) {
            result = result.replace(protocol, MIME_TYPE_AIF);
        } else if (item.getExtention().equalsIgnoreCase(".aiff")) {
            result = result.replace(protocol, MIME_TYPE_AIFF);
        } else if (item.getExtention().equalsIgnoreCase(".aifc")) {
            result = result.replace(protocol, MIME_TYPE_AIFC);
        } else if (item.getExtention().equalsIgnoreCase(".dsf")) {
            result = result.replace(protocol, MIME_TYPE_DSF);
        } else if (item.getExtention().equalsIgnoreCase(".dff")) {
            result = result.replace(protocol, MIME_TYPE_DFF);
        } else if (item.getExtention().equalsIgnoreCase(".m4a")) {
            result = result.replace(protocol, MIME_TYPE_M4A);
        } else if (item.getExtention().equalsIgnoreCase(".ogg")) {
            result = result.replace(protocol, MIME_TYPE_OGG);
        } else if (item.getExtention().equalsIgnoreCase(".avi")) {
            result = result.replace(protocol, MIME_TYPE_AVI);
        } else if (item.getExtention().equalsIgnoreCase(".asf")) {
            result = result.replace(protocol, MIME_TYPE_ASF);
        } else if (item.getExtention().equalsIgnoreCase(".dat")) {
            result = result.replace(protocol, MIME_TYPE_DAT);
        } else if (item.getExtention().equalsIgnoreCase(".divx")) {
            result = result.replace(protocol, MIME_TYPE_DIVX);
        } else if (item.getExtention().equalsIgnoreCase(".flv")) {
            result = result.replace(protocol, MIME_TYPE_FLV);
        } else if (item.getExtention().equalsIgnoreCase(".m2t")) {
            result = result.replace(protocol, MIME_TYPE_M2T);
        } else if (item.getExtention().equalsIgnoreCase(".m4v")) {
            result = result.replace(protocol, MIME_TYPE_M4V);
        } else if (item.getExtention().equalsIgnoreCase(".mpeg")) {
            result = result.replace(protocol, MIME_TYPE_MPEG);
        } else if (item.getExtention().equalsIgnoreCase(".mpg")) {
            result = result.replace(protocol, MIME_TYPE_MPG);
        } else if (item.getExtention().equalsIgnoreCase(".vob")) {
            result = result.replace(protocol, MIME_TYPE_VOB);
        } else if (item.getExtention().equalsIgnoreCase(".wmv")) {
            result = result.replace(protocol, MIME_TYPE_WMV);
        } else if (item.getExtention().equalsIgnoreCase(".xvid")) {
            result = result.replace(protocol, MIME_TYPE_XVID);
        } else if (item.getExtention().equalsIgnoreCase(".mpo")) {
            result = result.replace(protocol, MIME_TYPE_MPO);
        } else if (item.getExtention().equalsIgnoreCase(".ogm")) {
            result = result.replace(protocol, MIME_TYPE_OGM);
        }
        return result;
    }

    public static String formatFileSize(double byteSize) {
        String fileSize = "";

        // Zero and negative sizes print "0 Bytes". Sizes from 1 to 1023 print the double itself,
        // so 512 gives "512.0 Bytes".
        if (byteSize < FILE_SIZE_BYTES) {
            if (byteSize <= 0) {
                fileSize = "0 Bytes";
            } else {
                fileSize = byteSize + " Bytes";
            }
        } else if (byteSize < FILE_SIZE_KBYTES) {
            // The value is truncated to one decimal, not rounded. For 1700 bytes, 1700/1024 =
            // 1.66, times 10 is 16.6, the int cast gives 16, and dividing by 10 gives "1.6 KB".
            // For 1536 bytes the result is "1.5 KB".
            double result = (double) ((int) ((byteSize / FILE_SIZE_BYTES) * 10)) / 10;
            fileSize = result + " KB";
        } else if (byteSize < FILE_SIZE_MBYTES) {
            double result = (double) ((int) ((byteSize / FILE_SIZE_KBYTES) * 10)) / 10;
            fileSize = result + " MB";
        } else if (byteSize < FILE_SIZE_GBYTES) {
            double result = (double) ((int) ((byteSize / FILE_SIZE_MBYTES) * 10)) / 10;
            fileSize = result + " GB";
        } else if (byteSize < FILE_SIZE_TBYTES) {
            double result = (double) ((int) ((byteSize / FILE_SIZE_GBYTES) * 10)) / 10;
            fileSize = result + " TB";
        } else {
            // The int cast saturates at Integer.MAX_VALUE, so very large values stop growing in
            // the printed PB figure.
            double result = (double) ((int) ((byteSize / FILE_SIZE_TBYTES) * 10)) / 10;
            fileSize = result + " PB";
        }
        return fileSize;
    }
    
    public static boolean isSupportProtocol(String dmrProtocol, String suffix) {
        // Entries are compared whole and without regard to case. For example, with
        // DMR_SUPPORT_EXTENTIONS, ".MP3" matches but "mp3" does not. A null list throws
        // NullPointerException here.
        String[] protocols = dmrProtocol.split(";");
        for (int i = 0; i < protocols.length; i++) {
            if (protocols[i].equalsIgnoreCase(suffix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportProtocol(String dmrProtocol, RemoteDlnaMediaItem item) {
        // A renderer that reported no protocol list is treated as able to play any item.
        if (dmrProtocol == null) {
            return true;
        }
        return checkSupportProtocol(dmrProtocol, item.getprotocolInfo());
    }

    private static String parseProtocolWithType(String protocol) {
        String itemProtocol = protocol;
        if (protocol == null) {
            itemProtocol = "";
        } else {
            // A protocolInfo with no ";" is returned as it is. For a value with "application", the
            // CONTENTFORMAT value is used instead.
            if (itemProtocol.contains(";")) {
                if (itemProtocol.contains("application")) {
                    itemProtocol = getContentFormat(itemProtocol);
                } else {
                    // Keeps the text from the first "http" to the next ";". For example,
                    // "http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA.ORG_OP=01" becomes
                    // "http-get:*:audio/mpeg:DLNA.ORG_PN=MP3". The input must have "http" with a
                    // ";" after it, or substring throws StringIndexOutOfBoundsException.
                    int httpIndex = protocol.indexOf("http");
                    int endIndex = protocol.indexOf(";", httpIndex);
                    itemProtocol = itemProtocol.substring(httpIndex, endIndex);
                }
            }
        }
        return itemProtocol;
    }

    private static String parseProtocolWithoutType(String protocol) {
        String itemProtocol = protocol;
        if (protocol == null) {
            itemProtocol = "";
        } else {
            // A value already ending in ":*" is taken as having a wildcard fourth field and is
            // returned unchanged.
            if (!protocol.endsWith(":*")) {
                itemProtocol = parseProtocolWithType(protocol);
                // Takes the text after the first ":*:". If that marker is missing, indexOf gives
                // -1, and the substring starts at index 2.
                int startIndex = itemProtocol.indexOf(":*:") + 3;
                String itemSubProtocol = itemProtocol.substring(startIndex);
                if (itemSubProtocol.contains(":")) {
                    // Cuts at the last ":" and rebuilds with a wildcard fourth field. For example,
                    // "audio/mpeg:DLNA.ORG_PN=MP3" becomes "http-get:*:audio/mpeg:*". The rebuilt
                    // value always starts with "http-get", whatever the input began with.
                    int endIndex = itemSubProtocol.lastIndexOf(":");
                    itemSubProtocol = itemSubProtocol.substring(0, endIndex);
                    itemProtocol = "http-get:*:" + itemSubProtocol + ":*";
                }
            }
        }
        return itemProtocol;
    }

    private static boolean checkSupportProtocol(String dmrProtocol, String itemProtocol) {
        // Tries three forms in turn, each looser than the last: the exact protocolInfo, then the
        // form trimmed at its first ";", then the form whose fourth field is "*". The first form
        // found as a substring anywhere in the renderer's list gives true. A null item protocol
        // makes the first contains call throw NullPointerException.
        boolean result = true;
        String supportProtocol = itemProtocol;
        if (!dmrProtocol.contains(supportProtocol)) {
            supportProtocol = parseProtocolWithType(supportProtocol);
            if (!dmrProtocol.contains(supportProtocol)) {
                // Works on the output of the second step, so a trimmed form is what gets its
                // fourth field made a wildcard.
                supportProtocol = parseProtocolWithoutType(supportProtocol);
                if (!dmrProtocol.contains(supportProtocol)) {
                    result = false;
                }
            }
        }

        return result;
    }

    private static String getContentFormat(String protocol) {
        String itemProtocol = protocol;
        // 13 is the length of "CONTENTFORMAT", so the search starts just after that word. If the
        // word is missing, indexOf gives -1 and the search starts at index 12.
        int startIndex = itemProtocol.indexOf("CONTENTFORMAT") + 13;
        String subString = itemProtocol.substring(startIndex);
        Pattern pattern = Pattern.compile("\"(.*?)\"");
        Matcher matcher = pattern.matcher(subString);
        // group(0) keeps the surrounding quotes. For example, CONTENTFORMAT="video/mpeg" yields
        // "\"video/mpeg\"", quotes included. Without a quoted run the result is "".
        return (matcher.find()) ? matcher.group(0) : "";
    }

    public static String getDirectoryObjectId(Device d) {
        if (d.getModelName() != null && d.getModelName().contains(MODEL_NAME_WMP)) {
        }
        // Every device gets "0", the root container ID in the DLNA ContentDirectory convention.
        return "0";
    }
}
