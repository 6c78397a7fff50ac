/*
 * Turns a JSON device-list reply into McDevice objects, keeps the last good result in a static
 * list, and answers lookups by device type or by path. On a reply whose success flag is false,
 * parseDeviceList returns an empty list and starts a thread that waits five seconds and requests
 * the list again. For type 1 devices it attaches saved user names and passwords, found by path.
 * The getters return null until a parse has succeeded.
 */
package com.oppo.oppomediacontrol.data;

import android.util.Log;

import com.oppo.oppomediacontrol.data.smb.SMBDBManager;
import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.model.NamePassPair;
import com.oppo.oppomediacontrol.net.HttpClientRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class McDeviceListManager {

    private static final String TAG = "McDeviceListManager";

    private static final String TAG_DEVICE_LIST = "devicelist";
    /**
     * Replaced as a whole only after every entry of a reply parses, then shared by all getters.
     */
    private static ArrayList<McDevice> deviceList = null;

    public McDeviceListManager() {
    }

    //解析设备列表消息，并返回该数组
    public static ArrayList<McDevice> parseDeviceList( String deviceListJsonString ) {

        Log.i( TAG, "<parseDeviceList> deviceListJsonString = " + deviceListJsonString );

        // This local shadows the static field, so the cache is untouched until the whole loop
        // finishes.
        ArrayList<McDevice> deviceList = null;

        if( null == deviceListJsonString ) {
            Log.w( TAG, "<parseDeviceList> deviceListJsonString = null" );

        } else {

            deviceList = new ArrayList<McDevice>();
            try {

                JSONObject json = new JSONObject( deviceListJsonString );
                // A missing or non-boolean "success" key throws JSONException, so the caller gets
                // an empty list.
                boolean success = json.getBoolean( "success"  );

                // A failed reply returns an empty list at once and leaves the cached list as it
                // was.
                if( false == success ) {

                    // 失败时延时 5 秒后重新请求设备列表
                    new Thread( new Runnable() {
                    					
                    					@Override
                    					public void run() {
                                            Log.i( TAG, "<parseDeviceList:Thread:run> start" );

                                            try {
                                                // If the sleep is interrupted, the request is still
                                                // sent, just earlier.
                                                Thread.sleep( 5 * 1000 );
                                            } catch( InterruptedException e ) {
                                                e.printStackTrace();
                                            }

                                            Log.i( TAG, "<parseDeviceList:Thread:run> start1" );

                                            // Sent from the background thread so the caller never
                                            // waits the five seconds.
                                            HttpClientRequest.mHttpClientRequestGetdevlist( null ,null );
                    					}
                    				} ).start();

                } else {

                    JSONArray jsonDeviceList = json.getJSONArray( TAG_DEVICE_LIST );
                    int deviceCount = jsonDeviceList.length();

                    for( int i = 0; i < deviceCount; i ++ ) {

                        // Each entry needs string values for name, sub_type, path and
                        // partition_info. If one is missing, JSONException ends the loop, and the
                        // caller gets the devices read so far while the cache keeps its older
                        // list.
                        JSONObject jsonDevice = (JSONObject) jsonDeviceList.opt( i );
                        McDevice device = new McDevice( null );
                        device.setName( jsonDevice.getString( "name" ) );
                        device.setDeviceType( jsonDevice.getString( "sub_type" ) );
                        device.setPath( jsonDevice.getString( "path" ) );
                        device.setPartitionInfo( jsonDevice.getString("partition_info"));

                        Log.i( TAG, "<jdoe> "+device.getPartitionInfo());

                        // SMB 设备：读取已保存的用户名和密码
                        int deviceType = device.getDeviceType();
                        if( 1 == deviceType ) {
                            // When no credentials are saved for this path, the device is added
                            // without them.
                            NamePassPair namePassPair = SMBDBManager.getUserNameAndPassword( device.getPath() );
                            if( namePassPair != null ) {
                                device.setUserNameAndPassword( namePassPair.getUserName(), namePassPair.getPassword() );
                            }
                        }
                        
                        deviceList.add( device );
                    }

                    // Reached only if every entry parsed, so a failed parse never leaves a
                    // half-built list in the cache.
                    McDeviceListManager.deviceList = deviceList;

                    for( McDevice device : deviceList ) {
                        Log.i( TAG, "<parseDeviceList> name = " + device.getName() );
                    }

                    // Runs only after the cache holds the new list.
                    DiscManager.setDisc();
                }

            } catch( JSONException e ) {
                e.printStackTrace();
            }
        }

        return deviceList;
    }

    /**
     * Returns the cached list object itself rather than a copy.
     */
    public static ArrayList<McDevice> getDeviceList() {
        return deviceList;
    }

    //返回指定设备类型的列表
    public static ArrayList<McDevice> getDeviceList( int deviceType ) {
        // Stays null when nothing has been parsed yet. Otherwise it is a new list, possibly empty,
        // that holds the same McDevice objects; for cached types [1, 0, 1] and deviceType 1, it
        // holds the first and third devices.
        ArrayList<McDevice> specificDeviceList = null;

        if( null == deviceList ) {

        } else {

            specificDeviceList = new ArrayList<McDevice>();
            int totalCount = deviceList.size();

            for( int i = 0; i < totalCount; i ++ ) {
                if( deviceType == deviceList.get( i ).getDeviceType() ) {
                    specificDeviceList.add( deviceList.get( i ) );
                }
            }
        }

        return specificDeviceList;
    }

    public static McDevice getDevice( String path ) {
        Log.i( TAG, "<getDevice> path = " + path );

        McDevice device = null;
        // A null path, or no cached list, gives null.
        if( null == path ) {

        } else {

            // The field is read once, so the loop keeps working on one list even if a new parse
            // replaces the cache meanwhile.
            List<McDevice> curDeviceList = McDeviceListManager.deviceList;

            if( null == curDeviceList ) {
                Log.w( TAG, "<getDevice> curDeviceList = null" );
            } else {

                int count = curDeviceList.size();
                for( int i = 0; i < count; i ++ ) {

                    String curDevicePath = curDeviceList.get( i ).getPath();

                    // Paths must match exactly, and the first match wins; devices with a null path
                    // are skipped.
                    if( null != curDevicePath && curDevicePath.equals( path ) ) {
                        device = curDeviceList.get( i );
                        break;
                    }
                }
            }
        }

        return device;
    }
}
