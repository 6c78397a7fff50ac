/*
 * Sends commands with JSON parameters to one HTTP server, whose address comes from
 * HttpClientRequest, and runs each request on a shared cached thread pool that is created when
 * first needed. The sendGetCommand and sendPostCommand overloads turn a parameter map into JSON,
 * URL-encode it as UTF-8 and pass the resulting URL to get or post. Those either return a Future
 * for the result or deliver it to a CallBackInterface on the worker thread. The blocking workers
 * getUrl and postUrl each build a new DefaultHttpClient, shut its connection manager down after
 * the call, and return the status line text, or an empty string when no response arrived. GET
 * replies sent with a command type other than -1 are parsed by handleHttpGetResponse, and one post
 * overload instead writes the response body to a file.
 */
package com.oppo.oppomediacontrol.net.sync;

import android.util.Log;

import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.net.HttpClientRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

	/**
	 * Command type that makes handleHttpGetResponse parse the reply as JSON with success, playMode
	 * and msg fields.
	 */
	public static final int REQUEST_SET_TIDAL_PLAY_MODE = 0;
	/**
	 * Timeout in milliseconds; httpGetRequest uses it for both connecting and socket reads, so
	 * that call waits up to 5 s for each.
	 */
	public static final int HTTP_POST_REQUEST_TIME_OUT = 5000;
	public static final int HTTP_GET_REQUEST_TIME_OUT  = 2500;

	public static final String IOS_HTTPPORT = "4360";
	/**
	 * Port appended to this device's local IP to form the connectId that PlaybackControl sends
	 * with each command.
	 */
	public static final String ANDROID_HTTPPORT = "4360";
	/**
	 * Created by the first get or post call; a cached pool reuses idle threads and starts new ones
	 * when all are busy, so requests run at the same time without a fixed limit.
	 */
	private static ExecutorService m_pool= null;

	private static final String TAG = "HttpRequest";

	/**
	 * Queues getUrl on the shared pool and returns its Future, whose value is the status line text
	 * or an empty string; postContent is passed through to getUrl.
	 */
	protected static Future get (final String url, final String postContent,
			final int commandType) {
		Callable getCallable = new Callable(){
			@Override
			public Object call() throws Exception {
				// Raises the worker thread's priority; on Android a lower value means a higher
				// scheduling priority.
				android.os.Process.setThreadPriority(-19);
				String response = getUrl(url, postContent, commandType);
				Log.i(TAG, "response = " + response);
				return response;
			}

		};

		Future ft= null;
		if(m_pool == null){
			m_pool= Executors.newCachedThreadPool();
		}
		if(m_pool != null) {
			ft= m_pool.submit(getCallable);
		}

		return ft;
	}

	/**
	 * Callback form: the result reaches callback.updateData on the pool thread, not the main
	 * thread, so any UI work in the callback has to be posted back to the main thread.
	 */
	protected static void get (final String url, final String postContent,
			final int commandType, final CallBackInterface callback) {
		Runnable runnable = new Runnable(){

			@Override
			public void run() {
				android.os.Process.setThreadPriority(-19);
				String response = getUrl(url, postContent, commandType);
				Log.i(TAG, "response = " + response);
				if(callback != null) {
					callback.updateData(response);
				}
			}
		};

		if(m_pool == null){
			m_pool = Executors.newCachedThreadPool();
		}
		if(m_pool != null){
			m_pool.execute(runnable);
		}
	}

	/**
	 * Performs the GET synchronously with no timeouts set here, so it blocks its pool thread until
	 * the server answers or the connection fails.
	 */
	private static String getUrl(String url, String postContent,
			int commandType) {
		Log.i(TAG, "HttpRequest get=============>begin");

		Integer m_nstate = 0;

		HttpParams httpParameters = new BasicHttpParams();

		HttpClient mtempHttpClient = new DefaultHttpClient(httpParameters);

		HttpContext mhttpcontext = null;

		HttpGet mGetReuqest = new HttpGet(url);

		HttpResponse mtempResponse = null;

		try {
			mtempResponse = mtempHttpClient.execute(mGetReuqest, mhttpcontext);
			if (mtempResponse != null && mtempResponse.getEntity() != null) {
				// Buffering copies the body into memory, so it can still be read below after the
				// finally block shuts the connection manager down.
				mtempResponse.setEntity(new BufferedHttpEntity(mtempResponse.getEntity()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not execute threw; a new client is built on every call, so no
			// connection is reused between requests.
			mtempHttpClient.getConnectionManager().shutdown();
		}


		if (mtempResponse == null) {
			Log.w(TAG, "<getUrl> response is null");
			// The empty string marks a failed execute, which callers can tell apart from a normal
			// status line such as "HTTP/1.1 200 OK".
			return "";
		}
		try {
			byte[] data = EntityUtils.toByteArray(mtempResponse.getEntity());
			if (data != null) {
				// -1 marks requests whose response body needs no handling
				if(commandType != -1) {
					// Decodes the bytes with the platform default charset.
					String response = new String(data);
					Log.d(TAG, "Http GET commandType: " + commandType + ", response: " + response);
					handleHttpGetResponse(commandType, response);
				}
			}

		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}

		// Returns the status line even if reading or parsing the body failed; only
		// handleHttpGetResponse consumes the body.
		return mtempResponse.getStatusLine().toString();
	}

	/**
	 * Queues postUrl with postContent as the request body and returns its Future, which holds the
	 * status line or an empty string.
	 */
	protected static Future post(final String url, final String postContent) {
		Callable getCallable = new Callable(){
			@Override
			public Object call() throws Exception {
				android.os.Process.setThreadPriority(-19);
				String response = postUrl(url, postContent);
				Log.i(TAG, "response = " + response);
				return response;
			}

		};

		Future ft= null;
		if(m_pool == null){
			m_pool= Executors.newCachedThreadPool();
		}
		if(m_pool != null) {
			ft= m_pool.submit(getCallable);
		}

		return ft;
	}

	protected static void post (final String url, final String postContent, final CallBackInterface callback) {
		Runnable runnable = new Runnable(){

			@Override
			public void run() {
				android.os.Process.setThreadPriority(-19);
				String response = postUrl(url, postContent);
				Log.i(TAG, "response = " + response);
				if(callback != null) {
					callback.updateData(response);
				}
			}
		};

		if(m_pool == null){
			m_pool = Executors.newCachedThreadPool();
		}
		if(m_pool != null){
			m_pool.execute(runnable);
		}
	}

	/**
	 * Sends postContent as the body without reading the reply body. The sendPostCommand callers
	 * pass URL-encoded JSON, so {"id":1} goes out as %7B%22id%22%3A1%7D.
	 */
	private static String postUrl(String url, String postContent) {
		Log.i(TAG, "HttpRequest post=============>begin");

		Integer m_nstate = 0;

		HttpParams httpParameters = new BasicHttpParams();

		HttpClient mtempHttpClient = new DefaultHttpClient(httpParameters);

		HttpContext mhttpcontext = null;

		HttpPost mpostrequset = new HttpPost(url);
		try {
			// StringEntity uses its default charset; if it throws, the request is still sent,
			// without a body.
			mpostrequset.setEntity(new StringEntity(postContent));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpResponse response = null;

		try {

			response = mtempHttpClient.execute(mpostrequset, mhttpcontext);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mtempHttpClient.getConnectionManager().shutdown();
		}

		if (response == null) {
			Log.w(TAG, "<postUrl> response is null");
			return "";
		}

		Log.w(TAG, "response is " + response.toString());

		return response.getStatusLine().toString();
	}

	/**
	 * Only command type 0 is handled and every other type is ignored; the outcome is only logged
	 * and nothing goes back to the caller.
	 */
	private static void handleHttpGetResponse(int commandType, String response) {
		switch(commandType) {
		case REQUEST_SET_TIDAL_PLAY_MODE:
			try {
				JSONObject jsonObject = new JSONObject(response);
				boolean success = jsonObject.getBoolean("success");
				Log.i(TAG, "REQUEST_SET_TIDAL_PLAY_MODE success: " + success);
				if(!success) {

					// playMode and msg are read only when success is false; a missing key throws
					// JSONException, which is swallowed, so a partial reply just ends the logging.
					int playMode = jsonObject.getInt("playMode");
					String message = jsonObject.getString("msg");
					Log.w(TAG, "playMode: " + playMode + ", message: " + message);
				}
			} catch (JSONException e) {

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Blocking GET for callers that want the raw HttpResponse, returning null if execute throws;
	 * the entity is not buffered before the connection manager is shut down.
	 */
	public static HttpResponse httpGetRequest(String url) {
		Log.i(TAG, "HttpRequest getUrl=============>begin");
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_POST_REQUEST_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParameters, HTTP_POST_REQUEST_TIME_OUT);
		HttpClient mtempHttpClient = new DefaultHttpClient(httpParameters);

		HttpContext mhttpcontext = null;

		HttpGet mGetReuqest = new HttpGet(url);
		// Asks the server to close the connection after replying, matching the client built for
		// this call alone and shut down right after it.
		mGetReuqest.setHeader("Connection", "close");

		HttpResponse mtempResponse = null;
		try {
			Log.i(TAG, "\"Get\": " + url);
			mtempResponse = mtempHttpClient.execute(mGetReuqest, mhttpcontext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "Close connection manager: " + url);
		mtempHttpClient.getConnectionManager().shutdown();

		return mtempResponse;
	}

	public static String getRequestMsgId(){
		// The id combines the app UUID with the current time in milliseconds: UUID "abc" at 1000
		// ms gives "abc_1000", and two requests made in the same millisecond get the same id.
		return ApplicationManager.getInstance().getLocalAppUuid() + "_" + System.currentTimeMillis();
	}

	protected static String getTargetUrl(){
		// Built again on each call from HttpClientRequest's current server IP and port, so
		// commands follow any change of target.
		return new String("http://" + HttpClientRequest.mHttpServerIp + ":" + HttpClientRequest.bd_HTTPPORT);
	}

	protected static String getTestTargetUrl(){
		return new String("http://192.168.1.102:436");
	}

	/**
	 * Encodes paramsMap as a JSON query string: {"index":2} becomes "?%7B%22index%22%3A2%7D" after
	 * url + command. Returns null only when the target URL is empty; if encoding fails, turl stays
	 * empty and the request goes out with a bare "?".
	 */
	public static Future sendGetCommand(String command, int commandType, Map<String, Object> paramsMap
			, boolean isNeedGroupInfo) {
		Log.i(TAG, "sendCommand: " + command);
		JSONObject obj = new JSONObject(paramsMap);
		String request_content = "";
		String turl = "";
		try {
			request_content = obj.toString();
			turl = URLEncoder.encode(request_content, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = getTargetUrl();
		Log.i(TAG, "target url is: " + url);
		if (url.equals("")) {
			Log.w(TAG, "target url is null, so return");
		} else {
			Log.i(TAG, "post content: \n" + url + command + "?"
					+ request_content);
			return get(url + command+"?"+turl,command, commandType);
		}

		return null;
	}

	/**
	 * Callback form of the overload above; when the target URL is empty, nothing is sent and the
	 * callback is never called.
	 */
	public static void sendGetCommand(String command, int commandType, Map<String, Object> paramsMap
			, boolean isNeedGroupInfo,final CallBackInterface callback) {
		Log.i(TAG, "sendCommand: " + command);
		JSONObject obj = new JSONObject(paramsMap);
		Log.i(TAG, "sendCommand: " + obj.toString());
		String request_content = "";
		String turl = "";
		try {
			request_content = obj.toString();
			turl = URLEncoder.encode(request_content, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = getTargetUrl();
		Log.i(TAG, "target url is: " + url);
		if (url.equals("")) {
			Log.w(TAG, "target url is null, so return");
		} else {
			Log.i(TAG, "post content: \n" + url + command + "?"
					+ request_content);
			get(url + command+"?"+turl,command, commandType, callback);
		}
	}

	public static Future sendGetCommand(String command, int commandType, Map<String, Object> paramsMap){
		return sendGetCommand(command, commandType, paramsMap, false);
	}

	/**
	 * A commandType of -1 makes getUrl skip all handling of the response body.
	 */
	public static Future sendGetCommand(String command, Map<String, Object> paramsMap) {
		return sendGetCommand(command, -1, paramsMap, false);
	}

	public static void sendGetCommand(String command, Map<String, Object> paramsMap, final CallBackInterface callback){
		sendGetCommand(command, -1, paramsMap, false, callback);
	}


	/**
	 * Sends the URL-encoded JSON as the POST body to url + command instead of as a query string;
	 * returns null only when the target URL is empty.
	 */
	public static Future sendPostCommand(String command, Map<String, Object> paramsMap
			, boolean isNeedGroupInfo) {
		Log.i(TAG, "sendCommand: " + command);
		JSONObject obj = new JSONObject(paramsMap);

		String request_content = "";
		String turl = "";
		try {
			request_content = obj.toString();
			turl = URLEncoder.encode(request_content, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = getTargetUrl();
		if (url.equals("")) {
			Log.w(TAG, "target url is null, so return");
		} else {
			Log.i(TAG, "post url: \n" + url + command);
			Log.i(TAG, "post body (decoded): \n" + request_content);
			return post(url + command, turl);
		}

		return null;
	}

	public static void sendPostCommand(String command, Map<String, Object> paramsMap
			, boolean isNeedGroupInfo,final CallBackInterface callback) {
		Log.i(TAG, "sendCommand: " + command);
		JSONObject obj = new JSONObject(paramsMap);

		String request_content = "";
		String turl = "";
		try {
			request_content = obj.toString();
			turl = URLEncoder.encode(request_content, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = getTargetUrl();
		if (url.equals("")) {
			Log.w(TAG, "target url is null, so return");
		} else {
			Log.i(TAG, "post url: \n" + url + command);
			Log.i(TAG, "post body (decoded): \n" + request_content);
			post(url + command, turl, callback);
		}
	}

	public static Future sendPostCommand(String command, Map<String, Object> paramsMap){

		return sendPostCommand(command, paramsMap, false);

	}

	public static void sendPostCommand(String command, Map<String, Object> paramsMap, final CallBackInterface callback){

		sendPostCommand(command, paramsMap, false, callback);

	}

	/**
	 * Writes the reply to command into filepath/filename on a pool thread, with the JSON
	 * parameters URL-encoded into the query string. The Future from post is dropped, so callers
	 * cannot wait for the file to be written.
	 */
	public static void sendCommandandgetfile(String command, String filepath, String filename,Map<String, Object> paramsMap ,int tag) {
		Log.i(TAG, "sendCommand: " + command);
		JSONObject obj = new JSONObject(paramsMap);
		String request_content = obj.toString();
		String turl = null;
		try {
			 turl = URLEncoder.encode(request_content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = getTargetUrl();
		Log.i(TAG, "target url is: " + url);
		if (url.equals("")) {
			Log.w(TAG, "target url is null, so return");
		} else {
			Log.i(TAG, "post content: \n" + url + command
					+ request_content);
			post(url + command + "?"+turl, command, filename, filepath, tag);
		}
	}


	public static void get(String url, String filepath, String command) {

	}

	/**
	 * Five-argument form used for file downloads; returns the Future of postUrl, which holds the
	 * status line or an empty string.
	 */
	protected static Future post(final String url, final String postContent,final String filename,final String filepath,final int tag) {
		Callable getCallable = new Callable(){
			@Override
			public Object call() throws Exception {
				android.os.Process.setThreadPriority(-19);
				String response = postUrl(url,filepath,filename, postContent,tag);
				Log.i(TAG, "response = " + response);
				return response;
			}

		};

		Future ft= null;
		if(m_pool == null){
			m_pool= Executors.newCachedThreadPool();
		}
		if(m_pool != null) {
			ft= m_pool.submit(getCallable);
		}

		return ft;
	}

	/**
	 * Loads the whole response body into memory with EntityUtils.toByteArray and writes it in one
	 * call, so large files need as much heap.
	 */
	private static String postUrl(String url,String filepath, String filename, String postContent, int tag) {
		Log.i(TAG, "HttpRequest post=============>begin");

		Integer m_nstate = 0;

		HttpParams httpParameters = new BasicHttpParams();

		HttpClient mtempHttpClient = new DefaultHttpClient(httpParameters);

		HttpContext mhttpcontext = null;

		HttpPost mpostrequset = new HttpPost(url);
		HttpResponse response = null;

		// Recreate the target file before downloading into it
		File file = new File(filepath, filename);
		// Deleting first replaces any file left by an earlier download, and a failed request then
		// leaves an empty file instead of old content.
		file.delete();
		if (!file.exists()) {
			Log.i(TAG, "file not exists");
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (file.exists()) {
				Log.i("mservice", "create file success");
			}
			}
			try {
				response = mtempHttpClient.execute(mpostrequset, mhttpcontext);
				// If execute throws an IOException, control goes to the outer catch and response
				// stays null, so the method returns an empty string.
				HttpEntity oentity = response.getEntity();
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(filepath + "/" + filename);
				byte[] data = EntityUtils.toByteArray(oentity);
				outStream.write(data);
				outStream.close();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				try {
					if (outStream != null) {
						outStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			mtempHttpClient.getConnectionManager().shutdown();
		}

		if (response == null) {
			Log.w(TAG, "<postUrl> response is null");
			return "";
		}

		return response.getStatusLine().toString();
	}


	/**
	 * Sends a GET whose query is the empty JSON object {}, encoded as %7B%7D, and handles the
	 * reply according to commandType.
	 */
	public static void sendGetCommand(String command, int commandType) {
		Log.i(TAG, "sendCommand: " + command);
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		sendGetCommand(command, commandType, paramsMap);
	}
}
