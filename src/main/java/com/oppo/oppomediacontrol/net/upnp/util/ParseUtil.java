package com.oppo.oppomediacontrol.net.upnp.util;

import android.util.Log;

import com.oppo.oppomediacontrol.net.upnp.RemoteDlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.UpnpUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cybergarage.upnp.Argument;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Turns the DIDL-Lite Result of a ContentDirectory Browse or Search into RemoteDlnaMediaItems.
 */
public class ParseUtil {
	private static final String TAG = "ParseUtil";

	private static final Pattern DIDL_HEADER = Pattern.compile("<DIDL-Lite[^>]*>");
	/** A whole item or container element as the server wrote it; self-closing ones first. */
	private static final Pattern DIDL_OBJECT = Pattern.compile(
			"<(item|container)\\b[^>]*/>|<(item|container)\\b[^>]*>[\\s\\S]*?</\\2>");
	private static final Pattern DURATION = Pattern.compile("(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

	private static String currentParentID = null;

	public static void setCurrentParentID(String parentID) {
		currentParentID = parentID;
	}

	/**
	 * One item per item or container element, in the order of the result; an empty list when the
	 * result is empty. A Browse of children and a Browse of one object's metadata give the same
	 * DIDL-Lite form, so isBrowseDirectChildren changes nothing in the parsing. Each item keeps its
	 * own element, wrapped in the result's DIDL-Lite header, as metaData (what SetAVTransportURI
	 * sends), and the element after an XML declaration as itemMetaData.
	 */
	public static List<RemoteDlnaMediaItem> parseResult(String friendlyName, Argument result,
			boolean isBrowseDirectChildren) {
		List<RemoteDlnaMediaItem> list = new ArrayList<RemoteDlnaMediaItem>();
		String didl = result == null ? null : result.getValue();
		if (didl == null || didl.length() == 0) {
			Log.w(TAG, "empty result, isBrowseDirectChildren = " + isBrowseDirectChildren);
			return list;
		}
		Matcher header = DIDL_HEADER.matcher(didl);
		if (header.find()) {
			UpnpUtil.setDidlHeader(header.group());
		}
		Matcher object = DIDL_OBJECT.matcher(didl);
		while (object.find()) {
			String metaData = UpnpUtil.getDidlHeader() + object.group() + UpnpUtil.DIDL_LITE_TAIL;
			try {
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new StringReader(metaData))).getDocumentElement();
				RemoteDlnaMediaItem item = parseObject(friendlyName, firstElement(root, null));
				item.setMetaData(metaData);
				item.setItemMetaData(UpnpUtil.XML_VERSION_HEADER + object.group());
				list.add(item);
			} catch (Exception e) {
				Log.e(TAG, "cannot parse " + object.group() + ": " + e);
			}
		}
		Log.d(TAG, list.size() + " items parsed from " + friendlyName);
		return list;
	}

	private static RemoteDlnaMediaItem parseObject(String friendlyName, Element element) {
		String artist = text(element, "upnp:artist");
		if (artist.length() == 0) {
			artist = text(element, "dc:creator");
		}
		String date = text(element, "dc:date");
		String year = date.matches("\\d{4}.*") ? date.substring(0, 4) : "";
		RemoteDlnaMediaItem item = new RemoteDlnaMediaItem(friendlyName, element.getAttribute("id"),
				element.getAttribute("parentID"), text(element, "dc:title"), artist,
				text(element, "upnp:album"), text(element, "upnp:genre"), year,
				text(element, "upnp:class"));
		item.setDate(date);
		item.setAlbumUri(text(element, "upnp:albumArtURI"));
		item.setchildCount(element.getAttribute("childCount"));
		item.setVideoDirector(text(element, "upnp:director"));
		item.setDeviceName(friendlyName);

		Element res = firstElement(element, "res");
		String url = "";
		if (res != null) {
			RemoteDlnaMediaItem.ResInfo resInfo = new RemoteDlnaMediaItem.ResInfo();
			url = res.getTextContent().trim();
			resInfo.res = url;
			resInfo.protocolInfo = res.getAttribute("protocolInfo");
			resInfo.resolution = res.getAttribute("resolution");
			try {
				resInfo.size = Long.parseLong(res.getAttribute("size"));
			} catch (NumberFormatException e) {
				resInfo.size = 0;
			}
			resInfo.sizeM = resInfo.size / 1024f / 1024f;
			resInfo.resDuration = parseDuration(res.getAttribute("duration"));
			item.setResInfo(resInfo);
		}
		int query = url.indexOf('?');
		String extention = getExtention(query < 0 ? url : url.substring(0, query));
		item.setExtention(extention.length() > 0 ? extention : getExtention(item.getTitle()));
		return item;
	}

	/** "H:MM:SS" or "H:MM:SS.fff" in milliseconds; 0 when absent. */
	private static int parseDuration(String duration) {
		Matcher m = DURATION.matcher(duration);
		if (!m.find()) {
			return 0;
		}
		return Integer.parseInt(m.group(1)) * 3600000 + Integer.parseInt(m.group(2)) * 60000
				+ Math.round(Float.parseFloat(m.group(3)) * 1000);
	}

	/** The first child element of that tag name (any when null), or null. */
	private static Element firstElement(Element parent, String tagName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (tagName == null || tagName.equals(n.getNodeName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element parent, String tagName) {
		Element e = firstElement(parent, tagName);
		return e == null ? "" : e.getTextContent().trim();
	}

	/**
	 * The extension of a file name or URL path in lower case with its dot, e.g. "Song.FLAC" gives
	 * ".flac"; "" when there is none (null, no dot, a trailing dot, or a dot before the last "/").
	 */
	public static String getExtention(String name) {
		if (name == null) {
			return "";
		}
		int dot = name.lastIndexOf('.');
		if (dot < 0 || dot == name.length() - 1 || name.indexOf('/', dot) >= 0) {
			return "";
		}
		return name.substring(dot).toLowerCase();
	}
}
