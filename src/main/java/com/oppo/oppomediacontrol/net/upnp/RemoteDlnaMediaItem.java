/*
 * Holds one entry returned from a media server query, either a playable item or a container, on
 * top of the shared DlnaMediaItem model. Setters map null strings to "" for most fields. Resource
 * details live in one ResInfo holder, and its setters also copy derived values, such as duration
 * in seconds and the play URL, into inherited fields. Ids are prefixed with a device name, and the
 * metadata getters pass DIDL-Lite text through UpnpUtil to rewrite protocol info.
 */
package com.oppo.oppomediacontrol.net.upnp;

import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.model.item.DlnaMediaItem;

import org.cybergarage.upnp.Device;

/**
 * <p>
 * 查询获得的item信息
 * <p>
 *
 */
public class RemoteDlnaMediaItem extends DlnaMediaItem {

    /**
     * Resource attributes of the item; resDuration is in milliseconds, since the setters divide it
     * by 1000 to get the inherited duration in seconds, and size goes to UpnpUtil.formatFileSize
     * as a byte count.
     */
    public static class ResInfo {
        public String protocolInfo = "";
        public String resolution = "";
        public long size = 0;
        public float sizeM = 0;
        public String res = "";
        public int resDuration = 0;
    }

    /**
     * Null until the full constructor sets it; setId reads it to choose the id prefix, so it must
     * be assigned before setId runs.
     */
    private String friendlyName = null;
    private String objectId = "";
    private String parentID = "";
    private String title = "";
    private String genre = "";
    private String year = "";
    private String albumarturi = "";
    private String childCount = "";
    private String date = "";
    private String metaData = "";
    private String itemMetaData = "";
    private String extention = "";
    private ResInfo resInfo = new ResInfo();

    public RemoteDlnaMediaItem() {
        setItemType("3");
    }

    /**
     * friendlyName is assigned first because setId below prefixes the id with it; objectClass must
     * not be null, since contains is called on it.
     */
    public RemoteDlnaMediaItem(String frindlyName, String objId, String parentID,
                               String title, String artist, String album, String gener,
                               String year, String objectClass) {

        this.friendlyName = frindlyName;
        setId(objId);
        setObjectId(objId);
        setParentID(parentID);
        setTitle(title);
        setArtist(artist);
        setAlbum(album);
        setGenre(gener);
        setYear(year);
        setObjectClass(objectClass);
        setItemType("3");

        // Checks run in this order and match substrings, so "object.item.videoItem.movie" gives 2;
        // a class matching none of the four leaves the media type unchanged.
        if (objectClass.contains("object.item.audioItem")) {
            setMediaType(0);
        } else if (objectClass.contains("object.item.videoItem")) {
            setMediaType(2);
        } else if (objectClass.contains("object.item.imageItem")) {
            setMediaType(1);
        } else if (objectClass.contains("object.container")) {
            setMediaType(3);
        }
    }

    public String getShowString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("objectId = " + objectId +
                "\nparentID = " + parentID +
                "\ntitle = " + title +
                "\nartist = " + artist +
                "\nalbum = " + album +
                "\ngenre = " + genre +
                "\nyear = " + year +
                "\nobjectClass = " + objectClass +
                "\nres = " + resInfo.res +
                "\nresDuration = " + resInfo.resDuration +
                "\nalbumUri = " + albumarturi +
                "\nchildCount = " + childCount +
                "\ndate = " + date + "\nsize = " +
                resInfo.size);
        return buffer.toString();
    }

    public ResInfo getResInfo() {
        return resInfo;
    }

    /**
     * The holder is replaced first, then its values are copied into inherited fields; duration
     * uses integer division, so 215999 ms becomes 215 s, and setSize writes the size back into the
     * new holder unchanged.
     */
    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
        setDuration(resInfo.resDuration / 1000);
        setPlayUrl(resInfo.res);
        setSize(resInfo.size);
    }

    @Override
    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId == null ? "" : objectId;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID == null ? "" : parentID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    @Override
    public void setGenre(String genre) {
        this.genre = genre == null ? "" : genre;
    }

    @Override
    public String getGenre() {
        return genre;
    }

    public void setYear(String year) {
        this.year = year == null ? "" : year;
    }

    public String getYear() {
        return year;
    }

    public void setRes(String res) {
        this.resInfo.res = res == null ? "" : res;
    }

    public String getRes() {
        return this.resInfo.res;
    }

    /**
     * Keeps milliseconds in ResInfo and whole seconds in the inherited duration, e.g. 90500
     * becomes 90.
     */
    public void setResDuration(int resDuration) {
        this.resInfo.resDuration = resDuration;
        setDuration(resDuration / 1000);
    }

    public int getResDuration() {
        return this.resInfo.resDuration;
    }

    public String getAlbumUri() {
        return albumarturi;
    }

    /**
     * The cover URL follows the album art URI, so null becomes an empty cover URL.
     */
    public void setAlbumUri(String albumFor) {
        this.albumarturi = albumFor == null ? "" : albumFor;
        setCoverUrl(this.albumarturi);
    }

    public String getchildCount() {
        return childCount;
    }

    public void setchildCount(String childCount) {
        this.childCount = childCount == null ? "" : childCount;
    }

    public long getSize() {
        return this.resInfo.size;
    }

    public void setSize(long size) {
        this.resInfo.size = size;
    }

    public String getStringSize() {
        return UpnpUtil.formatFileSize(getSize());
    }

    public String getResolution() {
        return this.resInfo.resolution;
    }

    public void setResolution(String fileType) {
        this.resInfo.resolution = fileType == null ? "" : fileType;
    }

    public String getprotocolInfo() {
        return this.resInfo.protocolInfo;
    }

    public void setprotocolInfo(String prot) {
        this.resInfo.protocolInfo = prot == null ? "" : prot;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOriginalMetaData() {
        return metaData;
    }

    /**
     * Returns the stored metadata after UpnpUtil rewrites its protocol info; getOriginalMetaData
     * gives the raw text.
     */
    @Override
    public String getMetaData() {
        return getFixedMetaData();
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getFixedMetaData() {
        return UpnpUtil.replaceProtocolInfo(this);
    }

    public String getFixedMetaData(String metaData) {
        return UpnpUtil.replaceProtocolInfo(this, metaData);
    }

    public String getExtention() {
        return extention;
    }

    public void setExtention(String extention) {
        this.extention = extention;
    }

    /**
     * itemMetaData must not be null here, since equals is called on it; an empty value is returned
     * without any rewrite.
     */
    public String getItemMetaData() {
        if (itemMetaData.equals("")) {
            return itemMetaData;
        }
        if (itemMetaData.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")) {

        }
        // Replaces the XML declaration with a DIDL-Lite root carrying the DIDL-Lite, Dublin Core
        // and UPnP namespaces, and stores the result in the field; a later call finds no
        // declaration and the closing tag already present, so the text is not wrapped twice.
        itemMetaData = itemMetaData.replace(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
                "<DIDL-Lite" +
                        " xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"" +
                        " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"" +
                        " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        if (!itemMetaData.endsWith("</DIDL-Lite>")) {
            itemMetaData = itemMetaData + "\n</DIDL-Lite>";
        }
        // The wrapped text then gets the same protocol info rewrite as getMetaData.
        return getFixedMetaData(itemMetaData);
    }

    public void setItemMetaData(String itemMetaData) {
        this.itemMetaData = itemMetaData;
    }

    public void resetAtrist() {
        artist = "";
    }

    public void resetAlbum() {
        album = "";
    }

    /**
     * The name comes from the title, so setName does not change what getName returns.
     */
    @Override
    public String getName() {
        return getTitle();
    }


    @Override
    public void setName(String Name) {
        name = Name;
    }


    @Override
    public String getCoverUrl() {
        return coverUrl;
    }


    @Override
    public void setCoverUrl(String url) {
        coverUrl = url;
    }

    /**
     * 使用本类写的方法setId()后，设置的是【设备friendlyName】+"/"+【节点id】
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * 使用本类写的方法setId()后，设置的是【设备friendlyName】+"/"+【节点id】
     */
    @Override
    public void setId(String id) {
        // With device name "Den": "64/1" gives "Den/64/1", "/64" gives "Den/64", and "Den/64" is
        // kept since it already contains "Den/".
        if (id == null) {
            this.id = "";
        } else if (friendlyName != null) {//有设备名
            if (id.contains(friendlyName + "/")) {//节点id包含设备名
                this.id = id;
            } else if (id.startsWith("/")) {
                this.id = friendlyName + id;
            } else {
                this.id = friendlyName + "/" + id;
            }
        } else {//没有设备名
            // Without a stored device name, the selected media server's friendly name is the
            // prefix; if none is selected, the current time in milliseconds is used, so setting
            // the same object id twice can give different ids.
            Device dev = ApplicationManager
                    .getInstance()
                    .getControlProxy()
                    .getDMSSelectedDevice();
            if (dev == null) {
                String timeStr = System.currentTimeMillis() + "";
                this.id = timeStr + "/" + id;
            } else {
                String deviceName = dev.getFriendlyName();
                this.id = deviceName + "/" + id;
            }
        }
    }

    @Override
    public boolean isCanPlay() {
        return canPlay;
    }

    @Override
    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    @Override
    public long getArtistId() {
        return artistId;
    }

    @Override
    public void setArtistId(long aritstId) {
        artistId = aritstId;
    }

    @Override
    public long getAlbumId() {
        return albumId;
    }

    @Override
    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    @Override
    public String getPlayUrl() {
        return playUrl;
    }

    @Override
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * Always reports "3", whatever setItemType stored in itemType.
     */
    @Override
    public String getItemType() {
        return "3";
    }

    @Override
    public void setItemType(String type) {
        itemType = type;
    }

}
