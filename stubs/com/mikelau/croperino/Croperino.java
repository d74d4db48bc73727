// Stand-in for the Croperino image-crop library (com.mikelau:croperino), which Maven Central does
// not serve: only what the app calls (activity/CropImageActivity), written from its callers.
package com.mikelau.croperino;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

/**
 * Starts the two steps of picking an avatar. Results come back to the calling activity's
 * onActivityResult: request code 2 for the gallery pick, 3 for the crop.
 */
public class Croperino {

    public static void prepareGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Opens the crop screen on file; the crop replaces the file's content. With scalable the crop
     * frame can be resized, otherwise only moved. aspectX:aspectY fixes its proportions (1:1 is a
     * square); 0 for either leaves them free. The last two arguments are accepted for the
     * callers' sake and not used by this stand-in.
     */
    public static void runCropImage(File file, Activity activity, boolean scalable, int aspectX, int aspectY, int option1, int option2) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra(CropActivity.EXTRA_PATH, file.getPath());
        intent.putExtra(CropActivity.EXTRA_SCALABLE, scalable);
        intent.putExtra(CropActivity.EXTRA_ASPECT_X, aspectX);
        intent.putExtra(CropActivity.EXTRA_ASPECT_Y, aspectY);
        activity.startActivityForResult(intent, 3);
    }
}
