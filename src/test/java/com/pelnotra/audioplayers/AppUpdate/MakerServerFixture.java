package com.pelnotra.audioplayers.AppUpdate;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import makerserver.MakerServer;

/**
 * One maker-server stand-in for the test JVM, on a temporary data folder that each test fills;
 * each start points the app's server setting at it again.
 */
public class MakerServerFixture {
    private static File data;
    private static MakerServer server;

    public static synchronized File start() throws IOException {
        if (server == null) {
            data = Files.createTempDirectory("maker-server").toFile();
            server = MakerServer.start(0, data);
        }
        System.setProperty(ApiClient.SERVER_PROPERTY, server.url());
        return data;
    }

    /** Writes the answer the server gives for "name.php?request=com.pelnotra.audioplayers". */
    public static void answer(String name, String json) throws IOException {
        File folder = new File(start(), name);
        folder.mkdirs();
        Files.write(new File(folder, "com.pelnotra.audioplayers.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    public static void remove(String name) throws IOException {
        new File(new File(start(), name), "com.pelnotra.audioplayers.json").delete();
    }

    /** Runs the main looper until the condition holds or five seconds pass. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
