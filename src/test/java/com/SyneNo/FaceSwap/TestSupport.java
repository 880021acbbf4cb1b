/*
 * Gathers helpers the Robolectric tests share: a fake media store registered under three
 * authorities, a writer for solid-colour PNG files, a once-per-JVM start of the item server on a
 * temp folder, a reader for confirm-dialog button texts, and a polling wait that pumps the main
 * looper. None keep state of their own except the system property that records the server folder.
 */
package com.SyneNo.FaceSwap;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import itemserver.ItemServer;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: images a user would pick, and the item server stand-in on the port that
 * the app's server_url setting names, serving a folder the tests fill.
 */
public class TestSupport {
    /**
     * The device's media store: a gallery pick's content Uri gives the picture's path in its DATA
     * column, and the media scan that a camera request of an app targeting SDK 22 goes through
     * keeps the shot's file Uri. A document provider ("docs") answers with no path (a null DATA).
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"docs".equals(uri.getAuthority()) ? null : uri.getPath()});
            return cursor;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            // The path argument is taken as a file path and returned as a file Uri under
            // EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // The rest are inert: no type, no inserts, nothing deleted or updated.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Puts the media store on the device, as its gallery ("gallery") and its media scanner, and a document provider. */
    public static void mediaStore() {
        // The same class serves all three authorities; only query's check on the authority tells
        // them apart.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "gallery");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "docs");
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Writes a w x h PNG of one colour (0xRRGGBB) and returns it. */
    public static File png(File dir, String name, int w, int h, int rgb) throws IOException {
        // mkdirs first, so dir may be a folder that does not exist yet; an existing file of that
        // name is replaced.
        dir.mkdirs();
        // TYPE_INT_RGB has no alpha channel, so the top byte of rgb is dropped and the file is
        // opaque.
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

    /** The words on the three buttons of a confirm dialog: cancel, no, ok. */
    public static List<String> buttonWords(Dialog dialog) {
        List<String> words = new ArrayList<String>();
        for (int id : new int[] {R.id.btn_cancel, R.id.btn_no, R.id.btn_ok}) {
            // Each of the three ids must be a TextView in the dialog's layout, or the cast or
            // getText fails.
            words.add(((TextView) dialog.findViewById(id)).getText().toString());
        }
        return words;
    }

    /** Runs the main looper until the background work (image loader, requests, tasks) is done. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checked once before any sleep, so work that is already done returns at once.
        boolean ok = done.getAsBoolean();
        // At most 200 rounds of 50 ms, about 10 s, each sleeping, draining the main looper, then
        // checking again.
        for (int i = 0; i < 200 && !ok; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.getAsBoolean();
        }
        // Fails the test if the condition never turned true.
        assertTrue(ok);
    }
}
