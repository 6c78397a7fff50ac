/*
 * Runs an embedded NanoHTTPD server on port 4360. GET and POST requests go to a listener callback
 * and get a 200 reply, except GETs whose path holds the cover endpoint, which get a resized JPEG
 * of a local media item. Other methods get a 404. parseURLRequest, with truncateUrlPage, splits a
 * URL's query into a lowercase key/value map, and checkParamsResult logs such a map.
 */
package com.oppo.oppomediacontrol.net;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingCoverProcess;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NanoServer extends NanoHTTPD {
    public final static String TAG = "NanoServer";
    public static final int APP_RECV_MSG_PORT = 4360; //The port that the HTTP server listen to
    private HttpServer.HttpRequestListener listener;

    private static final String REQUEST_ROOT = "/";

    private static final String REQUEST_GETLOCALMUSICCOVER="/getlocalmusiccover";

    /**
     * A null callback leaves listener unset, so the caller must pass one before any GET or POST
     * arrives.
     */
    public NanoServer(HttpServer.HttpRequestListener callback) {
        super(APP_RECV_MSG_PORT);
        if(callback!=null){
            listener = callback;
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        // Path and raw query are joined, so a GET hands the listener text such as "GET
        // /play?id=5".
        String uri = session.getUri() + "?" + session.getQueryParameterString();
        switch (session.getMethod()) {
            case GET:
                Log.w(TAG, "NanoHTTP: GET");
                // This is a substring test, so a path such as "/a/getlocalmusiccover" also takes
                // the cover branch.
                if (session.getUri().contains(REQUEST_GETLOCALMUSICCOVER)) {
                    return uploadLocalCover(session);
                }
                listener.httpRequestRecieved("GET " + uri, "GET");
                return responseSuccess();
            case POST:
                Log.w(TAG, "NanoHTTP: POST");
                final Map<String, String> files = new HashMap<String, String>();
                Method method = session.getMethod();
                if (Method.PUT.equals(method) || Method.POST.equals(method)) {
                    try {
                        Log.i(TAG, "start parseBody");
                        // The body must be parsed before the query string is read. Read or
                        // protocol errors go back to the client as error responses, and the
                        // listener is not called.
                        session.parseBody(files);
                        Log.i(TAG, "end parseBody");
                    } catch (IOException ioe) {
                        return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
                    } catch (ResponseException re) {
                        return newFixedLengthResponse(re.getStatus(), MIME_PLAINTEXT, re.getMessage());
                    }
                }
                String postBody = session.getQueryParameterString();
                listener.httpRequestRecieved(postBody, "POST");
                return responseSuccess();
            // PUT, DELETE and any other method fall through to here.
            default:
                Log.i(TAG, "request method is not GET nor POST");
                return response404();
        }
    }

    /**
     * Synchronized, so only one cover is decoded at a time across the server's request threads.
     */
    private synchronized Response uploadLocalCover(IHTTPSession session) {
        String uri = session.getParameters().get("uri").get(0);
        try {
            Log.i(TAG, "uploadLocalCover uri: " + uri);
            // Only this phone's own media are served: media store covers, or files on its shared storage
            Uri localUri = Uri.parse(uri);
            if (!("content".equals(localUri.getScheme()) && MediaStore.AUTHORITY.equals(localUri.getAuthority()))
                    && !("file".equals(localUri.getScheme()) && new File(localUri.getPath()).getCanonicalPath()
                            .startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + "/"))) {
                return response404();
            }
            // get() is synchronous, so this request thread blocks until the image is loaded and
            // has passed through the resize transform.
            Bitmap bitmap = Picasso.with(ApplicationManager.getInstance()).load(uri).transform(NowplayingCoverProcess.myPicassoImageResize(800)).get();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The cover is encoded as JPEG at quality 60. A null bitmap or a failed compress falls
            // through to the 404 at the end.
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos)) {
                return newFixedLengthResponse(Response.Status.OK, "image/jpeg", new ByteArrayInputStream(
                        baos.toByteArray()), baos.toByteArray().length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (AssertionError e) {
            e.printStackTrace();
        }
        return response404();
    }

    /**
     * 遍历参数
     *
     * @param paramsMap
     */
    public void checkParamsResult(Map<String, String> paramsMap) {
        Set<String> keySet = paramsMap.keySet();
        for (String key : keySet) {
            String value = paramsMap.get(key);
            Log.i(TAG, "params_Key: -> " + key + " ,params_Value: -> " + value);
        }
    }

    /**
     * 解析Url请求到Map中
     *
     * @return
     */
    public Map<String, String> parseURLRequest(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        String strUrlParam = truncateUrlPage(URL);
        // A null from truncateUrlPage, such as for "/path?" with nothing after the "?", yields an
        // empty map.
        if (strUrlParam == null)
            return mapRequest;

        String[] arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = strSplit.split("[=]");
            if (arrSplitEqual.length > 1) {  // 解析出键值
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                // A bare key becomes an empty value. Empty pieces, as from "a=1&&b=2", are
                // skipped.
                if (!arrSplitEqual[0].isEmpty()) { // 只有参数没有值，值为空串
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    /**
     * 去掉URL中的路径，留下请求参数部分
     *
     * @param strURL url地址
     * @return url请求参数部分
     */
    private String truncateUrlPage(String strURL) {
        String strAllParam = null;
        // The whole URL is lowercased, so values lose their case as well as keys.
        strURL = strURL.trim().toLowerCase();

        if (strURL.contains("?")) {
            // Only the text between the first and second "?" is kept, e.g. "/p?a=1?b=2" gives
            // "a=1".
            String[] arrSplit = strURL.split("[?]");  //这里的问号是正则里的判断，需要加[]
            if (strURL.length() > 1 && arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        } else if (strURL.startsWith("/")) {
            strAllParam = strURL.substring(strURL.indexOf("/") + 1);
            Log.i(TAG, " strAllParam substring result : -> " + strAllParam);
        } else {
            strAllParam = strURL;
        }

        return strAllParam;
    }
    // Returns a 200 OK response.
    private Response responseSuccess() {
        Log.w(TAG, "response 200 OK");
        // A null message gives status OK with an empty body.
        return newFixedLengthResponse(null);
    }

    // Returns a 404 Not Found response.
    private Response response404() {
        Log.w(TAG, "response 404");
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_HTML, null);
    }
}
