/*
 * Extracts the attached-picture (APIC) image from an ID3v2 tag at the start of a stream.
 * getApicByte checks the ID3 marker and calls parseId3Byte, which FlacCoverParser also calls after
 * reading the marker itself. parseId3Byte reads the rest of the header and loads the tag body into
 * memory. It finds the first APIC frame, decodes the frame size by tag version, and trims the
 * frame down to the image by scanning for a known signature. No instance state is used.
 */
package com.oppo.oppomediacontrol.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Id3v2CoverParser
{
    
    private static final String TAG = "Id3v2CoverParser";
    
    public Id3v2CoverParser(File file)
    {
    }
    

    /**
     * It reads the four marker bytes itself, so parseId3Byte gets a stream positioned at the
     * revision byte. For a non-null stream the stream is closed before returning, and parse errors
     * are printed and yield null.
     */
    public static byte[] getApicByte(InputStream mp3Ips) throws Exception
    {
        byte[] coverByte = null;
        if (null == mp3Ips)
        {
            Log.w(TAG, "file is null");
            return coverByte;
        }

        InputStream ips = mp3Ips;
        byte[] flag = new byte[4];
        ips.read(flag);
        
        if (!(flag[0] == 'I' && flag[1] == 'D' && flag[2] == '3'))
        {
            Log.w(TAG, "not invalid ID3 tag");
            ips.close();
            return coverByte;
        }
        
        coverByte = null;
        try
        {
            coverByte = parseId3Byte(ips, flag[3]);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            ips.close();
        }
        return coverByte;
    }
    

    /**
     * @param version the tag's major version, the byte after "ID3"; version 4 stores frame sizes
     *                syncsafe, seven bits a byte
     */
    public static byte[] parseId3Byte(InputStream ips, int version) throws IOException
    {
        byte[] coverByte = null;
        byte[] baseInfo = new byte[6];
        ips.read(baseInfo);
        // baseInfo holds the revision byte, the flags byte and four size bytes that carry seven
        // bits each: 00 00 02 01 gives 2*128+1 = 257 bytes of tag body.
        int buffSize = (baseInfo[5] & 0xFF) + ((baseInfo[4] & 0xFF) << 7)
                + ((baseInfo[3] & 0xFF) << 14) + ((baseInfo[2] & 0xFF) << 21);
        ByteArrayOutputStream buffStream = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int len = 0, offset = 0;
        // Reads in 8 KB chunks until buffSize bytes arrive or the stream ends, so a truncated tag
        // gives a shorter buffer instead of an error.
        while (len < buffSize && 0 <= (offset = ips.read(chunk, 0,
                Math.min(chunk.length, buffSize - len))))
        {
            buffStream.write(chunk, 0, offset);
            len += offset;
        }
        byte[] buff = buffStream.toByteArray();
        
        /// "APIC" ascii bytes
        byte[] apicHeader = "APIC".getBytes(); 
        int startIndex = indexOf(apicHeader, buff, buff.length);
        if (startIndex != -1)
        {
            Log.i(TAG, "buffsize: " + buffSize + ", offset: " + startIndex);
            // Only the first APIC match is used; readInfo returns null when the frame size falls
            // outside the buffer.
            byte[] apicByte = readInfo(buff, "APIC", startIndex, version);
            if (null == apicByte)
            {
                Log.w(TAG, "invalid APIC frame size");
                return coverByte;
            }
            int startIndex2 = getImageStartIndex(apicByte);
            if (startIndex2 >= 0)
            {
                coverByte = cutBytes(startIndex2, apicByte.length, apicByte);
                Log.i(TAG, "imageByte.length: " + coverByte.length);
            }
        }
        
        return coverByte;
    }
    

    /**
     * A frame header is 10 bytes: a 4-byte ID, a 4-byte size and 2 flag bytes. The body is cut
     * from offset + 11, past the header and the body's leading text-encoding byte. It is apicLen -
     * 1 bytes long, so it ends where the frame ends.
     */
    private static byte[] readInfo(byte[] buffArray, String tag, int offset, int version)
    {
        byte[] apicByte = null;
        // At least 11 bytes must remain from offset so that the size bytes and the encoding byte
        // exist.
        if (offset < 0 || offset > buffArray.length - 11)
        {
            return apicByte;
        }
        // Version 4 sizes add 7 bits per byte, while other versions use full bytes: size bytes 00
        // 00 01 00 give 128 for version 4 and 256 for version 3.
        int shift = (4 == version) ? 7 : 8;
        int apicLen = (0xFF & buffArray[offset + 4]) << shift;
        apicLen += (0xFF & buffArray[offset + 5]);
        apicLen <<= shift;
        apicLen += (0xFF & buffArray[offset + 6]);
        apicLen <<= shift;
        apicLen += (0xFF & buffArray[offset + 7]);

        apicLen -= 1;

        int tmpsize = apicLen;

        Log.i(TAG, "len: " + tmpsize);
        // Rejects an empty frame and a size that would run past the end of the tag buffer.
        if (tmpsize <= 0 || tmpsize > buffArray.length - offset - 11)
        {
            return apicByte;
        }
        apicByte = cutBytes(offset + 11, offset + 11 + tmpsize, buffArray);
        return apicByte;
    }
    

    /**
     * Same brute-force search as FlacCoverParser.indexOf: the first start i from 0 to len -
     * tag.length where tag matches src, or -1.
     */
    public static int indexOf(byte[] tag, byte[] src, int len)
    {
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
     * Copies src from start up to but not including end; callers here pass a start inside the
     * array and an end no greater than its length.
     */
    private static byte[] cutBytes(int start, int end, byte[] src)
    {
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
     * Each signature here is preceded by a 0x00 byte, so a match points at that zero and adding 1
     * moves onto the signature's first byte. JPEG is tried first, then PNG, then GIF, and the
     * first kind found wins.
     */
    private static int getImageStartIndex(byte[] buff)
    {
        int startIndex = -1;
        byte[] header1 = { (byte) 0x00, (byte) 0xff, (byte) 0xd8 };
        byte[] header2 = { (byte) 0x00, (byte) 0x89, (byte) 0x50, (byte) 0x4e, (byte) 0x47 };
        byte[] header3 = { (byte) 0x00, (byte) 0x47, (byte) 0x49, (byte) 0x46, (byte) 0x38 };
        if ((startIndex = indexOf(header1, buff, buff.length)) >= 0)
        {
            startIndex += 1;
            Log.i(TAG, "jpeg cover is found, startIndex: " + startIndex);
        }
        else if ((startIndex = indexOf(header2, buff, buff.length)) >= 0)
        {
            startIndex += 1;
            Log.i(TAG, "png cover is found, startIndex: " + startIndex);
        }
        else if ((startIndex = indexOf(header3, buff, buff.length)) >= 0)
        {
            startIndex += 1;
            Log.i(TAG, "gif cover is found, startIndex: " + startIndex);
        }
        
        return startIndex;
    }
}
