package norrovan.pki.ParhamKish.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import com.google.zxing.Result;

/**
 * Opens the camera scanner and returns the first decoded code to the caller.
 */
public class ScanActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    // View
    private ZXingScannerView scannerView;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);            // Set the scanners view as the content view
    }

    @Override
    public void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);     // Register ourselves as a handler for scan results.
        scannerView.startCamera();           // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera();         // Stop camera on pause
    }

    /**
     * The scanned text goes back under the "Code" extra with RESULT_OK. setResult must run before
     * finish() for the caller to receive it.
     */
    @Override
    public void handleResult(Result result) {
        // Create an intent
        Intent intent = new Intent();
        intent.putExtra("Code", result.getText());
        // Return the code as result
        setResult(RESULT_OK, intent);
        // Close scanner
        finish();
        // Go back
        onBackPressed();
    }
}
