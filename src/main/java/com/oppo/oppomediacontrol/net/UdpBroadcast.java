package com.oppo.oppomediacontrol.net;

import android.net.wifi.WifiManager;
import android.os.Message;
import android.util.Log;

import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.model.PlayerClass;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class UdpBroadcast implements Runnable {
    private final static String TAG = "UdpBroadcast";

    private static WifiManager.MulticastLock multicastLock;
    private static WifiManager.WifiLock wifiLock;
    /**
     * Used by send; sendsingle uses ss. They are static so the anonymous sender threads can reach
     * them.
     */
    public static DatagramSocket s;
    public static DatagramSocket ss;
    public static DatagramPacket p; //the packet need to broadcaset
    public static DatagramPacket pack_for_single; //the packet need to send
    /**
     * Stops the StartListen loop, but is only checked after a receive returns.
     */
    public static Boolean IsThreadDisable = false;
    InetAddress mInetAddress;
    public static final int MAX_BROADCAST_BUFF_SIZE = 256;
    /**
     * Reset to false at the start of send. The read loops in send and sendsingle check it after
     * each received packet and stop once it is true.
     */
    public static boolean endreciveresponse = false;
    /**
     * True while StartListen is running; a second call then returns at once. It is cleared in the
     * finally block.
     */
    public static boolean isListenUdpPort = false;
    public static int broadcast_count = 0;
    /**
     * The constructor only creates the multicast and Wi-Fi locks.
     */
    public UdpBroadcast(WifiManager manager) {
        multicastLock = manager.createMulticastLock("UDPwifi");
        wifiLock = manager.createWifiLock("Udpwifi");

    }

    /**
     * Blocks the calling thread. No timeout is set, so each receive waits until a datagram
     * arrives.
     */
    public static void StartListen() {
        int server_port = 7625;
        if(isListenUdpPort){
            Log.w(TAG, "have listen ,return");
            return;
        }
        byte[] message = new byte[1024];
        DatagramSocket datagramSocket = null;
        try {

            datagramSocket = new DatagramSocket(server_port);
            datagramSocket.setBroadcast(true);
            DatagramPacket datagramPacket = new DatagramPacket(message, message.length);
            try {
                while (!IsThreadDisable ) {
                    isListenUdpPort=true;
                    try {
                        // receive shrinks the packet length to the last datagram's size. Without
                        // this reset, a later, longer datagram would be cut to that size.
                        datagramPacket.setLength(message.length);
                        datagramSocket.receive(datagramPacket);
                        // Bytes are decoded with the platform default charset and trimmed, so
                        // trailing zero or space padding is removed.
                        String strMsg = new String(datagramPacket.getData(), 0, datagramPacket.getLength()).trim();

                        PlayerClass tPlayer = new PlayerClass("" + strMsg);
                        if (HttpClientRequest.mHttpServerIp != null && tPlayer.getstrIp() != null) {
                            if (tPlayer.getstrIp().equals(
                                    HttpClientRequest.mHttpServerIp)) {
                            }
                        }
                    }catch(SocketTimeoutException e){
                        e.printStackTrace();
                    }


                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Clears the guard and closes the socket, which frees port 7625 for the next
            // StartListen.
            isListenUdpPort=false;
            if (datagramSocket != null) {
                datagramSocket.close();
            }
        }
    }

    /**
     * A null message takes the default text, and a null host returns before any socket is opened.
     */
    public static void sendsingle(String message,String host) {

        if (message == null) {
            message = "oppoConnectPlayerByIPDirect";
        }
        // Integer.getInteger reads the system property and falls back to 19999 when it is absent
        // or not a number.
        int server_port = Integer.getInteger("oppo.udp.direct.port", 19999);
        if(host == null){
            Log.w(TAG, "sendsingle host ip is null, return");
            return;
        }
        Log.d(TAG, "UDP sendsingle:" + message);
        try {
            // No port is given, so the socket binds to any free local port, and replies come back
            // to that port.
            ss = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        InetAddress local = null;
        try {
            local = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        int msg_length = message.length();
        byte[] messageByte = message.getBytes();
        pack_for_single = new DatagramPacket(messageByte, msg_length, local, server_port);
        try {
            // The sender thread sends the packet three times and stops at the first error, while
            // this thread moves on to read replies.
            new Thread(new Runnable(){
                @Override
                public void run() {
                    int times = 0;
                    while(times < 3) {
                        try {
                            ss.send(UdpBroadcast.pack_for_single);
                            times++;
                        } catch (IOException e) {

                            e.printStackTrace();
                            break;
                        } catch (Exception e) {

                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }).start();
            Log.i(TAG,"udphelper");
            // Up to 10 reads, each waiting at most 5 seconds. A timeout throws
            // SocketTimeoutException, an IOException, which ends the loop and closes the socket.
            // Received data is discarded.
            for(int j=0;j<10;j++){
                byte[] msg = new byte[MAX_BROADCAST_BUFF_SIZE];
                    for (int i1 = 0; i1 < MAX_BROADCAST_BUFF_SIZE; i1++) {
                        msg[i1] = 0;
                    }
                DatagramPacket pack = new DatagramPacket(msg,
                        msg.length, ss.getInetAddress(), ss
                        .getLocalPort());
                    ss.setSoTimeout(5000);//设置超时等待
                    ss.receive(pack);
                    if (endreciveresponse) {
                        break;
                    }

            }
            ss.close();
        } catch (IOException e) {
            e.printStackTrace();
            ss.close();
        }
    }

    /**
     * The socket binds to a fixed local port, 7624 by default. If that port is taken, the bind
     * fails and the method returns without sending.
     */
    public static void send(String message) {
        if (message == null) {
            message = "Hello IdeasAndroid!";
        }
        int server_port = Integer.getInteger("oppo.udp.local.port", 7624);
        endreciveresponse =false;
        Log.d(TAG, "UDP send:" + message);
        try {
            s = new DatagramSocket(server_port);
            s.setBroadcast(true);
        } catch (SocketException e) {
            e.printStackTrace();
            Log.w(TAG, "the Exception happened");
            return;
        }
        InetAddress local = null;
        try {
            // The target address comes from the "oppo.udp.broadcast" property, and the target port
            // from "oppo.udp.broadcast.port", which defaults to the local port.
            local = InetAddress.getByName(System.getProperty("oppo.udp.broadcast", "255.255.255.255"));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        int msg_length = message.length();
        byte[] messageByte = message.getBytes();
        p = new DatagramPacket(messageByte, msg_length, local, Integer.getInteger("oppo.udp.broadcast.port", server_port));

        Log.w(TAG, "the datagrampacket is"+ p.getPort()+":"+p.getAddress());
        try {
            // The sender thread sends the broadcast three times and stops at the first error,
            // while this thread reads replies.
            new Thread(new Runnable(){
                @Override
                public void run() {
                    int times = 0;
                    while(times < 3) {
                        try {
                            s.send(UdpBroadcast.p);
                            times++;
                        } catch (IOException e) {

                            e.printStackTrace();
                            break;
                        } catch (Exception e) {

                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }).start();

            // Reading ends after 100 replies, when endreciveresponse is set, or on the first
            // 4.5-second silence. The timeout exception is caught below and the socket closed.
            // Example: three players replying, then silence, gives three messages, and the method
            // ends about 4.5 seconds after the last reply.
            for(int j=0;j<100;j++){
                byte[] msg = new byte[MAX_BROADCAST_BUFF_SIZE];
                for (int i = 0; i < MAX_BROADCAST_BUFF_SIZE; i++)
                    msg[i] = 0;
                DatagramPacket pack = new DatagramPacket(msg,
                        msg.length);
            Log.i("udp demo", "send msg" + s.getInetAddress() + ":"
                    + s.getLocalPort() + ":"
                    + s.getPort());
                s.setSoTimeout(4500);//设置超时等待
                s.receive(pack);
                // Each reply goes out as what=0 with the text as obj. If the handler is null, the
                // reply is not delivered and DataManagerStart is called instead.
                Message responsemsg = new Message();

                responsemsg.what = 0;
                responsemsg.obj = new String(msg, 0, pack.getLength());
                Log.i(TAG,"receive 111 "+responsemsg.obj.toString()+"");
                if (DataManager.mDateMsgHandler != null) {
                    DataManager.mDateMsgHandler.sendMessage(responsemsg);
                }
                else{
                    DataManager.DataManagerStart();
                }
                if (endreciveresponse) {
                    break;
                }
            }
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (s != null && !s.isClosed()) {
                s.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (s != null && !s.isClosed()) {
                s.close();
            }
        } finally {
            // Closes the socket if it is still open on any exit path, so port 7624 can be bound
            // again by the next send.
            if (s != null && !s.isClosed()) {
                s.close();
            }
        }

    }

    @Override
    public void run() {
        send("NOTIFY OREMOTE LOGIN");

    }
}
