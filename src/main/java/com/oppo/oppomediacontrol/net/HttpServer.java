/*
 * Runs a small HTTP listener on one background thread that accepts connections one at a time,
 * answers GET and POST with an empty 200 response, and passes each request to a listener callback
 * on a shared thread pool. A caller binds the socket with open, then calls start, which spawns the
 * thread running run. close nulls the socket, which makes accept fail and the loop end. For GET
 * the callback gets the request line; for POST it gets the body, read up to the Content-Length
 * counted in bytes. The pool is static, so all instances share it.
 */
package com.oppo.oppomediacontrol.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpServer implements Runnable {
    public static final String TAG = "HttpServer";
    public static final String APP_RECV_MSG_PORT = "4360";
    /**
     * Upper bound on an accepted POST body, 1048576; a larger Content-Length drops the connection
     * with no response.
     */
    public static final int BUFFSIZE_FORFILE = 1024 * 1024; // 1 Mb
    /**
     * Shared by every instance and created by the first constructor call; callbacks run here so a
     * slow listener does not hold up the accept loop.
     */
    public static ExecutorService m_pool = null;
    /**
     * A complete response with an empty body, headers that turn off caching, and the blank line
     * that ends the header block; it is sent for both GET and POST.
     */
    public static final String HTTP_RESPONSE_OK = "HTTP/1.1 200 OK\r\n" + "Content-Type: text/plain; charset=utf-8\r\n"
        + "Content-Length: 0\r\n" + "Cache-Control: no-cache\r\n" + "Pragma: no-cache\r\n" + "Expires: -1\r\n\r\n";
    /**
     * Has no line ending of its own; the sender appends CRLF CRLF after it.
     */
    public static final String HTTP_RESPONSE_100_CONTINUE = "HTTP/1.1 100 Continue";
    /**
     * Null means closed: run, accept and isOpened all test this field, and start reads its
     * address.
     */
    private ServerSocket serverSock = null;
    private InetAddress bindAddr = null;
    private int bindPort = 0;
    public HttpRequestListener listener;

    /**
     * Called on a pool thread for each handled request; params is the request line for GET and the
     * body for POST, and method is the first token exactly as received.
     */
    public interface HttpRequestListener {
        public void httpRequestRecieved(String params, String method);
    }

    /**
     * HttpServer Constructor.<br>
     *
     */
    public HttpServer(HttpRequestListener inListener) {
        this.serverSock = null;
        this.listener = inListener;
        if (m_pool == null) {
            //建立一个线程池
            m_pool = Executors.newCachedThreadPool();
        }
    }

    /**
     * Get the Server Socket instance.<br>
     *
     * @return The Server Socket instance.
     */
    public ServerSocket getServerSock() {
        return this.serverSock;
    }

    /**
     * Get the ip address that server bind.<br>
     *
     * @return The ip address bi server bind.
     */
    public String getBindAddress() {
        return (this.bindAddr == null) ? "" : this.bindAddr.toString();
    }

    /**
     * Get the port that the server bind.<br>
     *
     * @return The port that the server bind.
     */
    public int getBindPort() {
        return this.bindPort;
    }

    /**
     * Bind listen address and port.<br>
     * 
     * @param bindAddr bind address.
     * @param bindPort bind port.
     * @return funcation result.
     */
    public boolean open(String bindAddr, int bindPort) {
        boolean ret = true;
        // Does nothing and returns true when already open, so a call with a new address keeps the
        // old binding; close first to rebind.
        if (this.serverSock == null) {
            this.close();
            try {
                this.bindAddr = InetAddress.getByName(bindAddr);
                this.bindPort = bindPort;
                this.serverSock = new ServerSocket();
                // Lets the port be bound again right after an earlier socket on it has closed.
                this.serverSock.setReuseAddress(true);
                SocketAddress sock = new InetSocketAddress(this.bindAddr, this.bindPort);
                this.serverSock.bind(sock);
            }
            catch (IOException e) {
                Log.w(TAG, "Open: Error, bind addr is:" + this.bindAddr);
                Log.w(TAG, "Open: Error, bind port is:" + this.bindPort);
                e.printStackTrace();
                // close releases a socket created before bind failed; the explicit null also
                // covers a close that threw and left the field set, so isOpened reports false
                // afterwards.
                this.close();
                this.serverSock = null;
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Close this server socket.<br>
     * 
     * @return function result.
     */
    public boolean close() {
        boolean ret = true;
        // Address and port are cleared only after the socket closes without error; if close
        // throws, the fields keep their values and false is returned.
        if (this.serverSock != null) {
            try {
                this.serverSock.close();
                this.serverSock = null;
                this.bindAddr = null;
                this.bindPort = 0;
            }
            catch (Exception e) {
                Log.w(TAG, "Close: Error");
                e.printStackTrace();
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Listen and return a connected socket instance.<br>
     * 
     * @return connected socket instance, NULL if the server is not opened or accepting failed
     */
    public Socket accept() {
        Socket sock = null;
        if (this.serverSock != null) {
            try {
                // Blocks until a client connects; closing the server socket from another thread
                // makes this throw, which is returned as null.
                sock = this.serverSock.accept();
            }
            catch (Exception e) {
                // failures are reported to the caller as null
            }
        }
        return sock;
    }

    /**
     * Test if this server socket is opened.<br>
     * 
     * @return server socket status. true means opened<br>
     *         false mean close.
     */
    public boolean isOpened() {
        boolean ret = false;
        if (this.serverSock != null) {
            ret = true;
        }
        return ret;
    }

    /**
     * Always reports that the connection needs to be closed.<br>
     * 
     * @return always true.
     */
    private boolean checkNeedClose(String packageBuff) {
        return true;
    }

    @Override
    public void run() {
        try {
        	Log.i(TAG, "Server: Connecting...");
            while (true) {
                // The loop ends only when serverSock is null, which close sets; a null socket from
                // accept just repeats this check, so the pass after a close exits.
                if (this.serverSock == null) {
                	//退出该线程
                    break;
                }
                //阻塞直到remote Client端发出连接请求
                final Socket socket = this.accept();
                if (socket == null) {
                    continue;
                }

                Log.d(TAG, "the server sock accepted======>");
                // Each connection is read and answered on this thread, so clients are served one
                // after another.
                try {
                    //read the data received from the client
                    BufferedWriter pw = new BufferedWriter(new OutputStreamWriter(socket
                                                                                      .getOutputStream()));
                    BufferedReader rd = new BufferedReader(new InputStreamReader(socket
                                                                                     .getInputStream()));
                    // The first line, such as "POST /x HTTP/1.1", gives the method as its first
                    // token; the whole line is kept for the GET callback.
                    final String requestLine = rd.readLine();
                    StringTokenizer st = new StringTokenizer(requestLine);
                    final String method = st.nextToken();

                    Log.e(TAG,"Server method: "+ method);

                    if (method.equalsIgnoreCase("GET")) {
                        // return 200
                        pw.write(HTTP_RESPONSE_OK);
                        pw.flush();
                        Log.i(TAG,
                                     "HttpServer  Recieved ip:"
                                         + socket.getInetAddress().toString().substring(1));
                        //use thread pool start running
                        if (listener != null) {
                            Thread t = new Thread(new Runnable() {

                                    public void run() {
                                        listener.httpRequestRecieved(requestLine, method);
                                    }

                                });
                            // The Thread serves only as a Runnable here: the pool calls its run on
                            // a pool thread, and the Thread itself is never started.
                            m_pool.execute(t);
                        }
                    }
                    else if (method.equalsIgnoreCase("POST")) {
                        // value stays "" unless the whole body arrives, and that empty string is
                        // what the callback then gets.
                        String value = "";
                        boolean ok = false;
                        int contentLength = -1;
                        String line = "";
                        // Header lines are read up to the blank line that ends the header block;
                        // only Content-Length and Expect are acted on, and header names are
                        // matched without regard to case.
                        do {
                            line = rd.readLine();
                            Log.d(TAG, line);
                            if (line.contains(":")) {
                                String title = line.substring(0, line.indexOf(":"));
                                if (title.equalsIgnoreCase("content-length")) {
                                    String headerValue = line.substring(line.indexOf(":") + 1, line
                                                               .length()).trim();
                                    // Integer.valueOf throws on a value that is not a number,
                                    // which ends this connection in the outer catch with no
                                    // response.
                                    contentLength = Integer.valueOf(headerValue);
                                    Log.i(TAG, "contentLength: " + contentLength);
                                }
                                if (title.equalsIgnoreCase("expect")) {
                                    String headerValue = line.substring(line.indexOf(":") + 1, line
                                                               .length()).trim();
                                    Log.i(TAG, "expect: " + headerValue);
                                    // A client that sent Expect: 100-continue waits for this
                                    // interim reply before sending its body, so it has to go out
                                    // before the body is read.
                                    if (headerValue.contains("100-continue")) {
                                        pw.write(HTTP_RESPONSE_100_CONTINUE);
                                        pw.write("\r\n\r\n");
                                        pw.flush();
                                    }
                                }
                            }
                            if (line.equals('\0')) {
                                Log.i(TAG, "braek");
                                break;

                            }
                            if (line.length() == 0) {
                                ok = true;
                            }

                        } while (!ok);
                        Log.i(TAG, "start reading content.");
                        // Without a Content-Length header the value stays -1; both that and a
                        // value over 1 MB throw into the outer catch, so the socket is closed with
                        // no response and no callback.
                        if (contentLength < 0 || contentLength > BUFFSIZE_FORFILE) {
                            throw new IOException("Invalid content length: " + contentLength);
                        }
                        // The buffer is sized in chars from a byte count, which is enough because
                        // each char takes at least one UTF-8 byte. A length of 0 makes the first
                        // read return 0, and the loop ends at once with an empty body.
                        char[] buf = new char[contentLength];
                        int totalCount = 0;
                        int byteCount = 0;
                        int count = 0;
                        // One read may return only part of the body, so reads continue until
                        // chars worth contentLength bytes have arrived. For example, 300 chars arriving as 200
                        // + 100 take two reads. An early end of stream or a read error leaves
                        // value as "", and 200 is still sent.
                        while (true) {
                            try {
                                count = rd.read(buf, totalCount, contentLength - totalCount);
                                if (count < 0) {
                                    break;
                                }

                                // Content-Length counts bytes but the reader yields chars, so the
                                // UTF-8 bytes of the chars just read are added up; for example
                                // "aé中" is 3 chars but 1 + 2 + 3 = 6 bytes.
                                byteCount += utf8Length(buf, totalCount, count);
                                totalCount += count;
                                if (byteCount >= contentLength) {
                                    value = new String(buf, 0, totalCount);
                                    Log.i(TAG, "reading done, break;");
                                    break;
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        Log.i(TAG, "return \"HTTP 200 OK\"");
                        // return 200
                        pw.write(HTTP_RESPONSE_OK);
                        pw.flush();

                        final String params = value;
                        if (listener != null) {
                            Thread t = new Thread(new Runnable() {

                                    public void run() {
                                        listener.httpRequestRecieved(params, method);
                                    }

                                });
                            m_pool.execute(t);
                        }
                    }
                }
                catch (Exception e) {
                    Log.w(TAG, "Server Error: " + socket.toString());
                    e.printStackTrace();
                }
                Log.i(TAG, "Server: close socket.");
                // Each connection is closed after one request, whatever the method; methods other
                // than GET and POST get no reply at all.
                socket.close();
            }
        }
        catch (Exception e) {
            Log.w(TAG, "Server: Error");
            e.printStackTrace();
        }
    }

    /**
     * Counts the UTF-8 bytes of len chars starting at off: 1 below 0x80, 2 below 0x800 and 3
     * otherwise. Each surrogate half counts 2, so a surrogate pair adds 4, as it does in UTF-8.
     * For example, 'é' (0xE9) gives 2 and '中' (0x4E2D) gives 3.
     */
    private static int utf8Length(char[] buf, int off, int len) {
        int n = 0;
        for (int i = off; i < off + len; i++) {
            char c = buf[i];
            if (c < 0x80) {
                n += 1;
            } else if (c < 0x800 || Character.isHighSurrogate(c) || Character.isLowSurrogate(c)) {
                n += 2;
            } else {
                n += 3;
            }
        }
        return n;
    }

    /**
     * open must succeed first: with no socket, reading its address for the thread name throws
     * NullPointerException. It returns true without checking that the thread runs.
     */
    public boolean start() {
        boolean ret = true;
        StringBuffer threadName = new StringBuffer("swpcontrol.net.HttpServer/");
        threadName.append(serverSock.getLocalSocketAddress());
        Thread th = new Thread(this, threadName.toString());
        th.start();
        return ret;
    }

}
