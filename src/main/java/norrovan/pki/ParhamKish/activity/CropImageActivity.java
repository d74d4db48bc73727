/*
 * Lets the user pick an image, crops it with the Croperino library and stores the result, encoded
 * by ImageUtils.encodeBitmap, in AppUtils.photo before finishing with RESULT_OK. onCreate
 * configures a timestamped output file and starts the picker; onActivityResult then follows the
 * request codes until code 3 delivers the cropped temp file. Every cancellation or back press
 * finishes without an OK result, so callers should read AppUtils.photo only after RESULT_OK.
 */
package norrovan.pki.ParhamKish.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.mikelau.croperino.Croperino;
import com.mikelau.croperino.CroperinoConfig;
import com.mikelau.croperino.CroperinoFileUtil;

import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.others.AppUtils;
import norrovan.pki.ParhamKish.others.ImageUtils;

public class CropImageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file name uses the current time in milliseconds, so each run gets a distinct name
        // under the NorroVan/Pictures folder on external storage.
        new CroperinoConfig(System.currentTimeMillis() + ".jpg", "", Environment.getExternalStorageDirectory().getPath() + "/NorroVan/Pictures/");
        CroperinoFileUtil.setupDirectory(this);
        Croperino.prepareGallery(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes 1 and 2 both lead to a crop of the temp file; code 2 first copies the
        // chosen gallery item into that temp file via newGalleryFile.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Croperino.runCropImage(CroperinoFileUtil.getTempFile(), this, true, 1, 1, 0, 0);
            } else {
                finishActivity(RESULT_CANCELED);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                CroperinoFileUtil.newGalleryFile(intent, this);
                Croperino.runCropImage(CroperinoFileUtil.getTempFile(), this, true, 1, 1, 1, 2);
            } else {
                finishActivity(RESULT_CANCELED);
            }
        } else if (requestCode == 3) {
            // The cropped image is in the temp file
            if (resultCode == RESULT_OK) {
                // The crop writes back into the same temp file, which is read here as a bitmap.
                Uri imageUri = Uri.fromFile(CroperinoFileUtil.getTempFile());

                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    AppUtils.photo = ImageUtils.encodeBitmap(bitmap);
                } catch (Exception x) {
                    // Any failure while loading or encoding shows a fixed warning; only cancelling
                    // it finishes the activity, and AppUtils.photo keeps its previous value.
                    AppUtils.warningDialog(CropImageActivity.this, "بروز خطا در برش و انتخاب تصویر. لطفا مجددا تلاش فرمایید.", false).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() { }

                        @Override
                        public void onCancel() {
                            CropImageActivity.this.finishActivity(RESULT_CANCELED);
                        }
                    }).show();
                    return;
                }

                finishActivity(RESULT_OK);
            } else {
                finishActivity(RESULT_CANCELED);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without an OK result before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity(RESULT_CANCELED);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The argument is treated as a result code: RESULT_OK sets an OK result with an empty intent,
     * and any other value leaves the result unset, so the caller receives the default
     * RESULT_CANCELED; the activity finishes in both cases.
     */
    @Override
    public void finishActivity(int resultCode) {
        if (resultCode == RESULT_OK) {
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
        }

        finish();
    }
}
