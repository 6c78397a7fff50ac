/*
 * Chooses a cover parser by an upper-case extension: "MP3" goes to the ID3 parser and "FLAC" to
 * the FLAC parser.
 */
package com.oppo.oppomediacontrol.util;

import java.io.InputStream;

public class InStreamCoverParser
{
    public static byte[] getImgByte(String extention, InputStream inputStream) throws Exception
    {
        byte[] coverByte = null;
        // Matching is case-sensitive, so "mp3" falls to default and returns null without touching
        // the stream; a null extension makes the String switch throw NullPointerException.
        switch (extention)
        {
        case "MP3":
            coverByte = Id3v2CoverParser.getApicByte(inputStream);
            break;
        case "FLAC":
            coverByte = FlacCoverParser.getPictureByte(inputStream);
            break;
        default:
            coverByte = null;
            break;
        }
        return coverByte;
    }
}
