// Stand-in for the Croperino image-crop library (com.mikelau:croperino), which Maven Central does
// not serve: only what the app calls (activity/CropImageActivity), written from its callers.
package com.mikelau.croperino;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The working image file: the configured one (CroperinoConfig), which a picked image is copied
 * into and which a crop overwrites.
 */
public class CroperinoFileUtil {
    private static File directory;

    /**
     * Creates the configured directory. Where the app may not write there (shared storage on
     * newer Android), the app's own pictures directory is used instead.
     */
    public static void setupDirectory(Activity activity) {
        directory = new File(CroperinoConfig.directory);
        if ((!directory.isDirectory() && !directory.mkdirs()) || !directory.canWrite()) {
            directory = activity.getExternalFilesDir("Pictures");
            if (directory == null)
                directory = activity.getCacheDir();
        }
    }

    public static File getTempFile() {
        return new File(directory, CroperinoConfig.fileName);
    }

    /**
     * Copies the image picked in the gallery (the result intent's data) into the working file.
     */
    public static void newGalleryFile(Intent data, Activity activity) {
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(getTempFile())) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
