package cutter;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Mp3FrameCutterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An MPEG 1 Layer III frame at 128 kbit/s, 44.1 kHz: 417 bytes, 418 with padding. */
    static byte[] frame(boolean padded, int mark) {
        byte[] frame = new byte[padded ? 418 : 417];
        frame[0] = (byte) 0xff;
        frame[1] = (byte) 0xfb;
        frame[2] = (byte) (padded ? 0x92 : 0x90);
        frame[5] = (byte) mark;
        return frame;
    }

    /**
     * Writes an MP3 with an ID3v2 tag, a Xing frame, 100 frames of 26.12 ms (every third one
     * padded, a stray byte after the tenth) and an ID3v1 tag, and writes the frames that start in
     * 1000..2000 ms: frames 39 to 76, the Xing frame and both tags left out.
     */
    static File writeMp3(File file) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 1, 4});
        bytes.write(new byte[132]);
        byte[] xing = frame(false, 0);
        System.arraycopy("Xing".getBytes(), 0, xing, 36, 4);
        bytes.write(xing);
        for (int i = 0; i < 100; i++) {
            bytes.write(frame(i % 3 == 0, i));
            if (i == 10) {
                bytes.write(0);
            }
        }
        bytes.write("TAG".getBytes());
        bytes.write(new byte[125]);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes.toByteArray());
        out.close();
        return file;
    }

    @Test
    public void copiesTheWholeFramesThatStartInsideTheRange() throws Exception {
        File src = writeMp3(tmp.newFile("song.mp3"));
        File dst = tmp.newFile("part.mp3");

        assertEquals(38, Mp3FrameCutter.cut(src, dst, 1000, 2000));

        byte[] out = Mp3FrameCutter.read(dst);
        int pos = 0;
        for (int i = 39; i <= 76; i++) {
            assertEquals((byte) 0xff, out[pos]);
            assertEquals((byte) 0xfb, out[pos + 1]);
            assertEquals((byte) i, out[pos + 5]);
            pos += i % 3 == 0 ? 418 : 417;
        }
        assertEquals(pos, out.length);
    }
}
