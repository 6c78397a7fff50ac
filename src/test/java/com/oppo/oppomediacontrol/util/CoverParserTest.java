/*
 * Builds small MP3 and FLAC streams in memory and feeds them to InStreamCoverParser.getImgByte.
 * The MP3 test wraps a 400-byte picture in one APIC frame inside both an ID3v2.3 and an ID3v2.4
 * tag, and expects the same bytes back. The FLAC test gives a stream cut after an unfinished
 * metadata block, and expects null without endless reading.
 */
package com.oppo.oppomediacontrol.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The DLNA song list reads embedded covers from the start of each MP3 or FLAC stream
 * (InStreamCoverParser, as NetworkDMSFileBrowserFragment calls it).
 */
@RunWith(RobolectricTestRunner.class)
public class CoverParserTest {

    @Test
    public void id3v23AndV24TagsGiveTheirCover() throws Exception {
        byte[] jpeg = new byte[400];
        jpeg[0] = (byte) 0xff;
        jpeg[1] = (byte) 0xd8;
        for (int version = 3; version <= 4; version++) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            // The APIC body ahead of the picture: an encoding byte, the NUL-terminated MIME type,
            // a picture-type byte and an empty description.
            frame.write("\0image/jpeg\0\3\0".getBytes("ISO-8859-1"));
            frame.write(jpeg);
            // v2.4 writes the frame size seven bits a byte (syncsafe), v2.3 eight
            int shift = version == 4 ? 7 : 8;
            int mask = (1 << shift) - 1;
            int size = frame.size();
            ByteArrayOutputStream tag = new ByteArrayOutputStream();
            tag.write("APIC".getBytes("ISO-8859-1"));
            // Frame header is four size bytes then two flag bytes; a body of 414 bytes (14 + 400)
            // gives 0,0,3,30 in v2.4 and 0,0,1,158 in v2.3.
            tag.write(new byte[] {(byte) (size >> 3 * shift & mask), (byte) (size >> 2 * shift & mask),
                    (byte) (size >> shift & mask), (byte) (size & mask), 0, 0});
            frame.writeTo(tag);
            int tagSize = tag.size();
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            file.write(new byte[] {'I', 'D', '3', (byte) version, 0, 0,
                    0, 0, (byte) (tagSize >> 7), (byte) (tagSize & 0x7f)});
            tag.writeTo(file);

            assertArrayEquals("ID3v2." + version, jpeg,
                    InStreamCoverParser.getImgByte("MP3", new ByteArrayInputStream(file.toByteArray())));
        }
    }

    @Test
    public void flacThatEndsBeforeItsLastBlockHasNoCover() throws Exception {
        // a STREAMINFO block that isn't marked last, then the stream ends (a cut file)
        byte[] flac = new byte[4 + 4 + 34];
        System.arraycopy("fLaC".getBytes("ISO-8859-1"), 0, flac, 0, 4);
        // Byte 4 stays 0, a STREAMINFO block without the last flag, and its 24-bit length of 34
        // sits in bytes 5 to 7.
        flac[7] = 34;
        ByteArrayInputStream cut = new ByteArrayInputStream(flac) {
            private int readsAtEnd;

            @Override
            public synchronized int read(byte[] b, int off, int len) {
                int n = super.read(b, off, len);
                // After more than 100 reads at the end of the stream the test fails, rather than
                // hanging in a parser that keeps reading.
                if (n == -1 && ++readsAtEnd > 100) {
                    throw new IllegalStateException("still reading at the end of the stream");
                }
                return n;
            }
        };

        assertNull(InStreamCoverParser.getImgByte("FLAC", cut));
    }
}
