/*
 * Decodes barcodes from camera preview frames, building on the library's core BarcodeScannerView.
 * onPreviewFrame rotates each frame when the screen is in portrait and crops it through
 * buildLuminanceSource. It then decodes the frame with a MultiFormatReader whose hints updateHints
 * rebuilds from getFormats. A hit is posted to the main thread, which clears the handler and stops
 * the preview before calling it; a miss asks the camera for one more frame. Frames are only
 * processed while resultHandler is set, so startCamera(handler) or setResultHandler must supply it
 * first.
 */
package app.scanner;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import me.dm7.barcodescanner.core.DisplayUtils;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.ReaderException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeScannerView extends me.dm7.barcodescanner.core.BarcodeScannerView {
    /**
     * Filled once in the static block; getFormats falls back to this list whenever formats is
     * null.
     */
    public static final List<BarcodeFormat> SUPPORTED_FORMATS = new ArrayList<>();
    private MultiFormatReader multiFormatReader;
    /**
     * Non-null means a result is still wanted: onPreviewFrame ignores frames while it is null, and
     * the main-thread callback sets it to null after the first hit.
     */
    private ResultHandler resultHandler;
    private List<BarcodeFormat> formats;

    public interface ResultHandler {
        void handleResult(Result result);
    }

    static {
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_A);
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_E);
        SUPPORTED_FORMATS.add(BarcodeFormat.EAN_13);
        SUPPORTED_FORMATS.add(BarcodeFormat.EAN_8);
        SUPPORTED_FORMATS.add(BarcodeFormat.RSS_14);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_39);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_93);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_128);
        SUPPORTED_FORMATS.add(BarcodeFormat.ITF);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODABAR);
        SUPPORTED_FORMATS.add(BarcodeFormat.QR_CODE);
        SUPPORTED_FORMATS.add(BarcodeFormat.DATA_MATRIX);
        SUPPORTED_FORMATS.add(BarcodeFormat.PDF_417);
    }

    public BarcodeScannerView(Context context) {
        super(context);
        // Builds the reader here so multiFormatReader is never null when the first frame arrives.
        updateHints();
    }

    /**
     * Passing null restores SUPPORTED_FORMATS; the reader is rebuilt at once, so the new list
     * applies from the next decoded frame.
     */
    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats;
        updateHints();
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public Collection<BarcodeFormat> getFormats() {
        return this.formats == null ? SUPPORTED_FORMATS : this.formats;
    }

    /**
     * Creates a new MultiFormatReader on each call instead of changing the old one's hints, with
     * POSSIBLE_FORMATS as its only hint.
     */
    private void updateHints() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, getFormats());
        this.multiFormatReader = new MultiFormatReader();
        this.multiFormatReader.setHints(hints);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (this.resultHandler != null) {
            try {
                // Width and height are the camera's preview size, which the rotation below indexes
                // against before they are swapped.
                Camera.Size size = camera.getParameters().getPreviewSize();
                int width = size.width;
                int height = size.height;
                byte[] rotatedData = data;
                if (DisplayUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                    // rotate the frame by 90 degrees
                    rotatedData = new byte[data.length];
                    int y = 0;
                    while (y < height) {
                        int x = 0;
                        while (x < width) {
                            // Source pixel (x, y) moves to row x, column height - 1 - y of an
                            // image that is height pixels wide, a clockwise quarter turn. With
                            // width 4 and height 3, pixel (0, 0) lands at index 0*3+3-0-1 = 2 and
                            // pixel (3, 2) at 3*3+3-2-1 = 9. Only the first width*height bytes,
                            // the luminance plane, are moved; the rest of rotatedData stays zero,
                            // and PlanarYUVLuminanceSource reads only luminance.
                            rotatedData[((((x * height) + height) - y) - 1)] = data[(y * width) + x];
                            x++;
                        }
                        y++;
                    }
                    // The rotated image is height wide and width tall, so the dimensions are
                    // swapped before the frame is cropped.
                    int tmp = width;
                    width = height;
                    height = tmp;
                }
                Result rawResult = null;
                PlanarYUVLuminanceSource source = buildLuminanceSource(rotatedData, width, height);
                if (source != null) {
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                    try {
                        rawResult = this.multiFormatReader.decodeWithState(binaryBitmap);
                    } catch (ReaderException | NullPointerException | ArrayIndexOutOfBoundsException e) {
                        // decoding failed; the next frame is tried below
                    } finally {
                        // Clears the reader's per-decode state whether decoding succeeded or
                        // threw, ready for the next frame.
                        this.multiFormatReader.reset();
                    }
                }
                if (rawResult != null) {
                    final Result result = rawResult;
                    // The hit is posted to the main looper so that the handler and
                    // stopCameraPreview run on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ResultHandler tmpResultHandler = BarcodeScannerView.this.resultHandler;
                            // Nulled before the preview stops, so a frame already in flight sees
                            // no handler and is skipped, and a second posted runnable finds null
                            // and does nothing.
                            BarcodeScannerView.this.resultHandler = null;
                            BarcodeScannerView.this.stopCameraPreview();
                            if (tmpResultHandler != null) {
                                tmpResultHandler.handleResult(result);
                            }
                        }
                    });
                } else {
                    // A one-shot callback fires once, so each miss must re-register to receive the
                    // next frame; a hit does not re-register, which ends scanning until the camera
                    // is started again.
                    camera.setOneShotPreviewCallback(this);
                }
            } catch (RuntimeException e) {
                // Any RuntimeException from the steps above, such as from getParameters, ends up
                // here, and the frame is dropped after logging.
                Log.e("ZXingScannerView", e.toString(), e);
            }
        }
    }

    public void startCamera(ResultHandler resultHandler) {
        // Set before starting so that the first preview frames are decoded rather than ignored.
        this.resultHandler = resultHandler;
        super.startCamera();
    }

    /**
     * Crops to the framing rectangle that the base view maps into preview coordinates. A null
     * rectangle, or a crop the constructor rejects by throwing, yields null, and onPreviewFrame
     * then treats the frame as a miss.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview(width, height);
        if (rect == null) {
            return null;
        }
        try {
            return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
        } catch (Exception e) {
            return null;
        }
    }
}
