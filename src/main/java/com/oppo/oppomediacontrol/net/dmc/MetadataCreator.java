/*
 * Builds a UPnP DIDL-Lite metadata document for one SyncMediaItem and returns it as an XML string.
 * The document holds a single item with a title, an album, an artist and a res element that
 * carries the play URL. The DOM tree is built first and then serialized in memory by a
 * Transformer. Any parser or transformer exception is printed and swallowed, so the caller gets an
 * empty string instead of an exception.
 */
package com.oppo.oppomediacontrol.net.dmc;

import android.util.Log;

import com.oppo.oppomediacontrol.model.item.SyncMediaItem;

import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MetadataCreator {
	private static final String TAG = "MetadataCreator";

	// ===========================================================
	// UPnP Static
	// ===========================================================
	private static final String DIDL_NAMESPACE = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/";
	private static final String DIDL_NAMESPACE_DC = "http://purl.org/dc/elements/1.1/";
	private static final String DIDL_NAMESPACE_UPNP = "urn:schemas-upnp-org:metadata-1-0/upnp/";
	private static final String DIDL_NAMESPACE_DLNA = "urn:schemas-dlna-org:metadata-1-0/";

	private static final String DIDL_LITE = "DIDL-Lite";

	private static final String DIDL_ITEM = "item";
	private static final String DIDL_ITEM_ID = "id";
	private static final String DIDL_ITEM_parentID = "parentID";
	private static final String DIDL_ITEM_RESTRICTED = "restricted";
	private static final String DIDL_ITEM_TITLE = "dc:title";
	private static final String DIDL_ITEM_CLASS = "upnp:class";
	private static final String DIDL_ITEM_ALBUM = "upnp:album";
	private static final String DIDL_ITEM_ARTIST = "upnp:artist";
	private static final String DIDL_ITEM_DATE = "dc:date";

	private static final String DIDL_RES = "res";
	private static final String DIDL_RES_INFO = "protocolInfo";
	private static final String DIDL_RES_SIZE = "size";
	private static final String DIDL_RES_DURATION = "duration";

	/**
	 * Returns the serialized document, or the initial empty string if the DocumentBuilder cannot
	 * be created or the transform fails, because each catch only prints the stack trace.
	 */
	public static String createMetadata(SyncMediaItem mItem) {
		String metaData = "";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
			Document document = builder.newDocument();
			document.setXmlVersion("1.0");

			Element item;
			Element res;
			Element dc_title;
			Element upnp_album;
			Element upnp_artist;

			Element root = document.createElement(DIDL_LITE);
			// The elements are created with createElement, not createElementNS, so names such as
			// "dc:title" are plain literal names in the DOM. These xmlns attributes are what bind
			// the dc, upnp and dlna prefixes once the document is written out as text.
			root.setAttribute("xmlns", DIDL_NAMESPACE);
			root.setAttribute("xmlns:dc", DIDL_NAMESPACE_DC);
			root.setAttribute("xmlns:upnp", DIDL_NAMESPACE_UPNP);
			root.setAttribute("xmlns:dlna", DIDL_NAMESPACE_DLNA);
			document.appendChild(root);
			item = document.createElement(DIDL_ITEM);
			item.setAttribute(DIDL_ITEM_ID, mItem.getId());
			// parentID is always "0" and restricted is always "1", whatever the item's real
			// location.
			item.setAttribute(DIDL_ITEM_parentID, "0");
			item.setAttribute(DIDL_ITEM_RESTRICTED, "1");

			dc_title = document.createElement(DIDL_ITEM_TITLE);
			dc_title.setTextContent(mItem.getName());
			item.appendChild(dc_title);

			upnp_album = document.createElement(DIDL_ITEM_ALBUM);
			upnp_album.setTextContent(mItem.getAlbum());
			item.appendChild(upnp_album);

			upnp_artist = document.createElement(DIDL_ITEM_ARTIST);
			upnp_artist.setTextContent(mItem.getArtist());
			item.appendChild(upnp_artist);

			res = document.createElement(DIDL_RES);
			// Appending "" turns the duration into its String.valueOf form, so a getDuration() of
			// 215 is written as duration="215" with no further formatting.
			res.setAttribute(DIDL_RES_DURATION, mItem.getDuration() + "");
			// The protocolInfo is fixed to "http-get:*:audio/mpeg:" for every item, with the
			// fourth field left empty.
			res.setAttribute(DIDL_RES_INFO, "http-get:*:" + "audio/mpeg" + ":");
			// The play URL is the text content of res, which is where a renderer reads the
			// resource address.
			res.setTextContent(mItem.getPlayUrl());
			item.appendChild(res);

			// The item is attached to the root only after all its children are added, so the
			// output order is title, album, artist, res.
			root.appendChild(item);
			try {

				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer t;

				t = tf.newTransformer();
				// Sets the encoding named in the XML declaration of the output.
				t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				t.transform(new DOMSource(document), new StreamResult(bos));
				metaData = bos.toString();
				// Writes the whole generated document to the log at warning level on every call.
				Log.w(TAG, metaData);
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}

		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}

		return metaData;
	}
}
