/*
 * Static helpers for files on the device and for USB media served by an HTTP server whose address
 * and port come from HttpClientRequest. One group deletes a single file, or each direct child of a
 * folder, either on the calling thread or on a new one. Another splits a slash-separated path into
 * folder, name and extension, or cuts it after its third slash. The rest build play and cover URLs
 * and a media ID string from a full path, and read embedded album art from an audio file. No state
 * is kept between calls.
 */
package com.oppo.oppomediacontrol.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.oppo.oppomediacontrol.net.HttpClientRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <文件管理工具>
 * <p>
 */
public class FileManager
{
    // media类型常量，从0-2依次是音频、图片、视频
    public static final int MEDIA_TYPE_AUDIO = 0;
    public static final int MEDIA_TYPE_PHOTO = 1;
    public static final int MEDIA_TYPE_MOVIE = 2;
    
    private static final String TAG = "";
    
    /**
     * <删除文件目录下所有的文件>
     * @param dir:文件目录路径
     */
    public static void deleteAllFileInDirAsync(final String dir)
    {
        // Returns at once; the deletion runs on a new thread that nobody joins, so files may still
        // exist when this returns and no result comes back.
        Log.i(TAG, "<deleteAllFileInDirAsync> dir = " + dir);
        
        if(null != dir)
        {
            Thread deleteFileInDirThd = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    FileManager.deleteAllFileInDirSync(dir);
                }
            });
            deleteFileInDirThd.start();
        }
    }
    
    /**
     * Only direct children are tried, and File.delete fails on a folder that is not empty; return
     * values are ignored. A null path, a missing path or a plain file does nothing.
     */
    public static void deleteAllFileInDirSync(final String dir)
    {
        Log.i(TAG, "<deleteAllFileInDirSync> dir = " + dir);
        
        if(null != dir)
        {
            File folder = new File(dir);
            if(folder.exists() && !folder.isFile() && folder.isDirectory())
            {
                // listFiles gives null on an I/O error, which is handled the same as an empty
                // folder.
                File[] childFile = folder.listFiles();
                if(null == childFile || 0 == childFile.length)
                {
                    return;
                }

                for (File file : childFile)
                {
                    /// ignore return value
                    file.delete();
                }
            }
        }
    }
    
    /**
     * Deletes one file or empty folder; a null name is ignored, and any exception is printed, not
     * thrown.
     */
    public static void deleteFile(String fileFullName)
    {
        Log.i(TAG, "<deleteFile> fileFullName = " + fileFullName);
        
        if(null != fileFullName)
        {
            try
            {
                File file = new File(fileFullName);
                /// ignore return value
                file.delete();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    // 获取文件扩展名
    public static String getExtensionName(String filePath)
    {
        // Returns the text after the last dot, so "song.mp3" gives "mp3"; null for a null path, no
        // dot, or a trailing dot such as "a.". The dot is searched across the whole path, so
        // "/a.b/c" gives "b/c".
        String extension = null;
        
        if (null != filePath)
        {
            int dot = filePath.lastIndexOf('.');
            if ((dot > -1) && (dot < filePath.length() - 1))
            {
                extension = filePath.substring(dot + 1);
            }
        }
        
        return extension;
    }
    
    /**
     * <获取文件全属性名中的文件路径>
     * @param fileFullName
     * @return
     */
    public static String getFilePath(String fileFullName)
    {
        String filePath = null;
        
        if(null != fileFullName)
        {
            int pos = fileFullName.lastIndexOf('/');
            
            // No slash, or a slash as the last character, yields null; "/a/b.mp3" gives "/a", and
            // "/b.mp3" gives the empty string because pos is 0.
            if(pos >= 0 && pos < (fileFullName.length() - 1))
            {
                filePath = fileFullName.substring(0, pos);
            }
        }
        
        return filePath;
    }
    
    /**
     * <获取文件名>
     * @param fileFullName
     * @return
     */
    public static String getFileName(String fileFullName)
    {
        String fileName = null;
        
        if(null != fileFullName)
        {
            int pos = fileFullName.lastIndexOf('/');
            
            // Same bounds as getFilePath: "/a/b.mp3" gives "b.mp3", while "b.mp3" and "/a/" give
            // null.
            if(pos >= 0 && pos < (fileFullName.length() - 1))
            {
                fileName = fileFullName.substring(pos + 1);
            }
        }
        
        return fileName;
    }
    
    /**
     * 根据传入的完整文件名，拼凑成内网http服务器所需的播放url
     * 从/mnt/*的位置开始
     * @param mediaFullName
     * @return
     */
    public static String getPlayUrl(String mediaFullName)
    {
        if(null == mediaFullName)
        {
            return null;
        }
        // The full name follows the question mark as the whole query, without URL encoding.
        return "http://" + HttpClientRequest.getmHttpServerIp() + ":" + HttpClientRequest.getmHttpServerPort() + "?" + mediaFullName;
    }
    
    /**
     * <去掉前三级目录后的文件名>
     * @param fullName, 例如：/mnt/usb/sda1/a/b.mp3
     * @return
     */
    public static String getNameWithoutMntPath(String fullName)
    {
        // Walks to the third slash and returns what follows it. For /mnt/usb/sda1/a/b.mp3 the
        // slashes sit at 0, 4 and 8, so the result is sda1/a/b.mp3. Null when the path has fewer
        // than three slashes or the third one is its last character.
        String returnValue = null;
        
        if(null != fullName)
        {
            int i, mntCount = 0;
            for(i = 0; i < fullName.length(); i++)
            {
                if(fullName.charAt(i) == '/')
                {
                    mntCount++;
                    if(3 == mntCount)
                    {
                        if(i != fullName.length() - 1)
                        {
                            returnValue = fullName.substring(i + 1);
                        }
                        break;
                    }
                    
                }
            }
            
        }
        
        return returnValue;
    }
    
    /**
     * <获取http服务器的USB文件封面url>
     * @param mediaType:媒体类型，音频、图片、视频任一个
     * @param mediaFullName：媒体完整路径，从/mnt/层级开始
     * @return
     */
    public static String getUsbCoverUrl(int mediaType, String mediaFullName)
    {
        if(null == mediaFullName)
        {
            Log.w(TAG, "<getUsbCoverUrl> mediaFullName = null");
            return null;
        }
        
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("type", mediaType);
        jsonMap.put("fullName", mediaFullName);
        // Type and full name are packed into one JSON object that becomes the whole query after
        // getUsbMediaCover.
        JSONObject paramJson = new JSONObject(jsonMap);
        String parameters = null;
        try
        {
            // UTF-8 is a charset every Java platform must support, so the catch that returns null
            // is not expected to run.
            parameters = URLEncoder.encode(paramJson.toString(), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return null;
        }
        return ("http://" + HttpClientRequest.getmHttpServerIp() 
                + ":" + HttpClientRequest.getmHttpServerPort()
                + "/getUsbMediaCover?" + parameters);
    }
    
    /**
     * <构建usb媒体唯一ID>
     * @param usbPartitionInfo:USB分区信息
     * @param mediaType:媒体类型，从0到2依次为音频、图片、视频
     * @param fileFullName:文件完整路径
     * @return
     */
    public static String getUsbMediaId(String usbPartitionInfo, int mediaType, String fileFullName)
    {
        // Joins partition, media type, folder and file name as partition/type/folder//name:
        // partition p, type 0 and /mnt/a/b.mp3 give p/0//mnt/a//b.mp3. Null when either the
        // partition or the path is null.
        String usbMediaId = null;
        if(null != usbPartitionInfo && null != fileFullName)
        {
            usbMediaId = "";
            
            /// 分区唯一
            usbMediaId += usbPartitionInfo + "/" + mediaType + "/";
            /// 文件路径唯一
            usbMediaId += getFilePath(fileFullName) + "//";
            /// 文件名唯一
            usbMediaId += getFileName(fileFullName);
            
            Log.i(TAG, "<getId> id = " + usbMediaId);
        }
        
        return usbMediaId;
    }
    
    /**
     * <从音频文件路径中获取专辑图片>
     * @param path:音频文件路径
     * @return
     */
    public static Bitmap createAlbumArt(final String path)
    {
        // Any exception leaves bitmap null, including the NullPointerException from
        // albumArt.length when the file has no embedded picture, so the caller gets null in those
        // cases.
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetaDataRetriever = new MediaMetadataRetriever();
        byte[] albumArt;
        
        try
        {
            mediaMetaDataRetriever.setDataSource(path);
            albumArt = mediaMetaDataRetriever.getEmbeddedPicture();
            
            // 获取不到专辑封面时albumArt为null
            bitmap = BitmapFactory.decodeByteArray(albumArt, 0, albumArt.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // release can throw too, so it has its own catch and the method still returns
            // normally.
            try
            {
                mediaMetaDataRetriever.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return bitmap;
    }
}
