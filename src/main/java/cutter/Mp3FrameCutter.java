package cutter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cuts an MP3 file at MPEG audio frame boundaries, with no re-encoding. A leading ID3v2 tag and a
 * first Xing/Info frame are left out; every frame header gives the frame's length and its number
 * of samples, and the frames that start inside [start, end) are copied as they are. Bytes that do
 * not begin a frame (an ID3v1 tag, garbage) are skipped one at a time until the next header.
 */
public class Mp3FrameCutter {

    static final int[] BITRATES_MPEG1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    static final int[] BITRATES_MPEG2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    /**
     * Writes the Layer III frames of src that start at or after startMs and before endMs to dst,
     * and returns how many were written.
     */
    public static int cut(File src, File dst, long startMs, long endMs) throws IOException {
        byte[] data = read(src);
        int pos = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The tag size is syncsafe (7 bits a byte) and leaves out the 10-byte header and the
            // footer that flag 0x10 announces.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
            if ((data[5] & 0x10) != 0) {
                pos += 10;
            }
        }
        double timeMs = 0;
        boolean first = true;
        int frames = 0;
        OutputStream out = new FileOutputStream(dst);
        try {
            while (pos + 4 <= data.length) {
                int header = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
                // version 3 MPEG 1, 2 MPEG 2, 0 MPEG 2.5 (1 is reserved); layer 1 is Layer III
                int version = (header >> 19) & 3;
                int layer = (header >> 17) & 3;
                int bitrateIndex = (header >> 12) & 15;
                int rateIndex = (header >> 10) & 3;
                if ((header >>> 21) != 0x7ff || version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                    pos++;
                    continue;
                }
                int rate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
                int bitrate = (version == 3 ? BITRATES_MPEG1 : BITRATES_MPEG2)[bitrateIndex] * 1000;
                int samples = version == 3 ? 1152 : 576;
                int length = samples / 8 * bitrate / rate + ((header >> 9) & 1);
                if (pos + length > data.length) {
                    break;
                }
                if (first && (contains(data, pos, length, "Xing") || contains(data, pos, length, "Info"))) {
                    first = false;
                    pos += length;
                    continue;
                }
                first = false;
                if (timeMs >= startMs && timeMs < endMs) {
                    out.write(data, pos, length);
                    frames++;
                }
                timeMs += samples * 1000.0 / rate;
                pos += length;
            }
        } finally {
            out.close();
        }
        return frames;
    }

    static boolean contains(byte[] data, int pos, int length, String tag) {
        // The Xing/Info tag follows the side information, within the first 40 bytes of the frame.
        for (int i = pos + 4; i + 4 <= pos + Math.min(length, 40); i++) {
            if (data[i] == tag.charAt(0) && data[i + 1] == tag.charAt(1) && data[i + 2] == tag.charAt(2) && data[i + 3] == tag.charAt(3)) {
                return true;
            }
        }
        return false;
    }

    static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
