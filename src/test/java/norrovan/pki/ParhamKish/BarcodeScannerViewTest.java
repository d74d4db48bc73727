/*
 * Checks BarcodeScannerView against Robolectric's camera shadow, with one back camera mounted at
 * 90 degrees, the view as a bare activity's content, and a handler that collects each decoded
 * text. A blank preview frame must yield nothing, while a frame carrying a QR code must reach the
 * handler exactly once, even when the same frame arrives again. qrFrame and waitUntil come from
 * ClubTest.
 */
package norrovan.pki.ParhamKish;

import static norrovan.pki.ParhamKish.ClubTest.qrFrame;
import static norrovan.pki.ParhamKish.ClubTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.scanner.BarcodeScannerView;

/** The barcode view hosted by a plain screen in portrait, fed preview frames by a back camera. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerViewTest {

    @Test
    public void aCodeInTheFrameReachesTheHandlerOnce() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        // Registered before the view starts, so opening camera 0 finds this back camera.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        BarcodeScannerView scanner = new BarcodeScannerView(screen);
        screen.setContentView(scanner);
        List<String> codes = new ArrayList<>();
        scanner.startCamera(result -> codes.add(result.getText()));
        // The view adds its preview child once the camera has started, and frames are fed only
        // after that.
        waitUntil(() -> scanner.getChildCount() > 0);

        // a blank frame: nothing for the handler, the view asks the camera for the next frame
        Camera camera = Camera.open(0);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An all-zero NV21 buffer of width*height*3/2 bytes, so a 640x480 preview gives 460800,
        // handed straight to onPreviewFrame.
        scanner.onPreviewFrame(new byte[size.width * size.height * 3 / 2], camera);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), codes);

        // the next frame holds a QR code inside the viewfinder: handed over, and not again for a later frame
        byte[] code = qrFrame("CLUB-4711", scanner, camera);
        // The same QR frame goes through the camera's callback twice, yet only one text reaches
        // the handler.
        shadowOf(camera).invokePreviewCallback(code);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(camera).invokePreviewCallback(code);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("CLUB-4711"), codes);
    }
}
