/*
 * Pulls an embedded cover image out of a FLAC stream. getPictureByte checks the first four bytes.
 * When they start an ID3 tag it hands off to Id3v2CoverParser, and if that finds no picture it
 * calls itself on the rest of the stream. After a FLAC marker it walks the metadata block headers
 * until it meets a picture block or the last block, reads that block whole, and returns the bytes
 * from the first recognized image signature to the block's end. The stream is closed when a
 * picture block is read, a picture comes from the ID3 tag, or the header is rejected.
 */
package com.oppo.oppomediacontrol.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class FlacCoverParser
{
    
    private static final String TAG = "FlacCoverParser";
    
    /**
     * inputStream中读取封面信息
     * 
     * @param flacIps
     * @return
     * @throws Exception
     */
    public static byte[] getPictureByte(InputStream flacIps) throws Exception
    {
        // Returns null for a null stream, a rejected header, or a stream with no picture block.
        byte[] picture = null;
        if (null == flacIps)
        {
            Log.w(TAG, "inputstream is null, return.");
            return picture;
        }

        InputStream ips = flacIps;
        byte[] flag = new byte[4];
        ips.read(flag);
        
        if (!(flag[0] == (byte) 'f' && flag[1] == (byte) 'L'
                && flag[2] == (byte) 'a' && flag[3] == (byte) 'C'))
        {
            // flag[3] is the ID3 major version that parseId3Byte uses to read frame sizes.
            // parseId3Byte consumes the tag header and body, so the recursive call reads the bytes
            // that follow the tag as a new marker.
            if (flag[0] == 'I' && flag[1] == 'D' && flag[2] == '3')
            {
                picture = null;
                try
                {
                    picture = Id3v2CoverParser.parseId3Byte(ips, flag[3]);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
                if (null == picture)
                {
                    picture = getPictureByte(ips);
                }
                else
                {
                    ips.close();
                }
                return picture;
            }
            else
            {
                Log.w(TAG, "not invalid FLAC tag");
                ips.close();
                return picture;
            }
        }

        // Each block header is four bytes: a first byte whose top bit marks the last block and
        // whose low seven bits give the type, then a 24-bit big-endian length. offset carries the
        // length of the previous block so the next pass skips its body.
        byte[] secondFlag = new byte[4];
        int offset = 0;
        boolean found = false;
        do
        {
            ips.skip(offset);
            // The stream ended before the last block: no picture
            if (-1 == ips.read(secondFlag))
            {
                break;
            }

            // Example: header bytes 06 00 01 00 give type 6 and offset 256, while a first byte of
            // 0x84 gives type 4 and marks the last block.
            offset = (secondFlag[3] & 0xff) + ((secondFlag[2] & 0xff) << 8) + ((secondFlag[1] & 0xff) << 16);

            /// 是图片 type时返回true
            if (6 == (secondFlag[0] & 0x7f)) 
            {
                found = true;
            }
            else
            {
                found = false;
            }

            //  frame中的最高位
            if (0 != (secondFlag[0] & 0x80) || found)
            {
                Log.w(TAG, "end of frames, break;");
                break;
            }
        }
        while (true);

        if (found)
        {
            try
            {
                byte[] pictures = new byte[offset];
                // One read may return fewer bytes than asked, so this loops until offset bytes are
                // in or the stream ends.
                int len = 0, offset2 = 0;
                while (len < offset && 0 <= (offset2 = ips.read(pictures,
                        len, offset - len)))
                {
                    len += offset2;
                }
                // The picture block begins with its own fields before the image data; instead of
                // parsing them, the buffer is scanned for an image signature and everything from
                // there on is kept.
                int startIndex = getImageStartIndex(pictures);
                if (startIndex >= 0)
                {
                    picture = cutBytes(startIndex, pictures.length, pictures);
                    Log.i(TAG, "imageByte.length: " + picture.length);
                }
            }
            catch (IOException e) 
            {
                e.printStackTrace();
            }
            finally
            {
                ips.close();
            }
        }
        
        return picture;
    }
    
    /**
     * 从数组中查找子串在数组中的位置
     * @param tag - Sub ByteArray which need to find
     * @param src - ByteArray to be searched
     * @param len - Search range
     * @return Matched subset of startposition
     */
    public static int indexOf(byte[] tag, byte[] src, int len)
    {
        // Brute-force search: for each start i from 0 to len - tag.length it copies tag.length
        // bytes and compares them, returning the first i that matches. Tag ff d8 in 00 ff d8
        // returns 1. Returns -1 when len exceeds src.length, when tag is longer than len, or when
        // nothing matches.
        int ret = -1;
        
        if (len <= src.length)
        {
            int tagLen = tag.length;
            byte[] tmp = new byte[tagLen];
            for (int i = 0; i < len - tagLen + 1; i++)
            {
                // 开始截取与探测数组相同的长度，放入tmp;
                for (int j = 0; j < tagLen; j++)
                {
                    tmp[j] = src[i + j];
                }
                
                for (int k = 0; k < tagLen; k++)
                {
                    if (tmp[k] == tag[k])
                    {
                        if (k == tagLen - 1)
                        {
                            ret = i;
                            return ret;
                        }
                    }
                    else
                    {
                        break;
                    }
                }
            }
        }
        return ret;
    }
    
    /**
     * 截取从start起到end终止的byte数组
     * 
     * @param start
     * @param end
     * @param src
     * @return
     */
    private static byte[] cutBytes(int start, int end, byte[] src)
    {
        // Copies src from start up to but not including end into a new array, so start 2 and end 5
        // give three bytes. The only caller passes a found index and the buffer length.
        if (end <= start || start < 0 || end > src.length)
        {
            try
            {
                throw new Exception("cutBytes err!");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        byte[] tmp = new byte[end - start];
        for (int i = 0; i < end - start; i++)
        {
            tmp[i] = src[start + i];
        }
        return tmp;
    }
    
    /**
     * Tries the three signatures in the order the log lines name them, JPEG, then PNG, then GIF.
     * It returns the first match of the earliest kind that appears anywhere in the buffer, not the
     * earliest signature by position, or -1 when none is found.
     */
    private static int getImageStartIndex(byte[] buff)
    {
        int startIndex = -1;
        byte[] header1 = { (byte) 0xff, (byte) 0xd8 };
        byte[] header2 = { (byte) 0x89, (byte) 0x50, (byte) 0x4e, (byte) 0x47 };
        byte[] header3 = { (byte) 0x47, (byte) 0x49, (byte) 0x46, (byte) 0x38 };
        if ((startIndex = indexOf(header1, buff, buff.length)) >= 0)
        {
            int skiplen = 0;
            startIndex += skiplen;
            Log.i(TAG, "jpeg cover is found, startIndex: " + startIndex);
        }
        else if ((startIndex = indexOf(header2, buff, buff.length)) >= 0)
        {
            int skiplen = 0;
            startIndex += skiplen;
            Log.i(TAG, "png cover is found, startIndex: " + startIndex);
        }
        else if ((startIndex = indexOf(header3, buff, buff.length)) >= 0)
        {
            int skiplen = 0;
            startIndex += skiplen;
            Log.i(TAG, "gif cover is found, startIndex: " + startIndex);
        }
        
        return startIndex;
    }
}
