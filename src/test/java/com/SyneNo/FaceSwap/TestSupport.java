package com.SyneNo.FaceSwap;

import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import itemserver.ItemServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: images a user would pick, and the item server stand-in on the port that
 * the app's server_url setting names, serving a folder the tests fill.
 */
public class TestSupport {
    /** Writes a w x h PNG of one colour (0xRRGGBB) and returns it. */
    public static File png(File dir, String name, int w, int h, int rgb) throws IOException {
        dir.mkdirs();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) image.setRGB(x, y, rgb);
        }
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * The item server's folder (one subfolder per type); the server runs from the first call on,
     * once a JVM (a system property, since each Robolectric sandbox has its own class loader).
     */
    public static synchronized File serverFolder() throws IOException {
        String folder = System.getProperty("faceswap.items");
        if (folder == null) {
            File created = Files.createTempDirectory("items").toFile();
            ItemServer.start(created, 8089);
            System.setProperty("faceswap.items", folder = created.getPath());
        }
        return new File(folder);
    }

    /** Runs the main looper until the background work (image loader, requests, tasks) is done. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 200 && !ok; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }
}
