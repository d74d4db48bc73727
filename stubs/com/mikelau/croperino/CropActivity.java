// Stand-in for the Croperino image-crop library (com.mikelau:croperino), which Maven Central does
// not serve: only what the app calls (activity/CropImageActivity), written from its callers.
package com.mikelau.croperino;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The crop screen started by Croperino.runCropImage: the image with a frame the user drags (and,
 * if scalable, resizes by a corner). "Crop" writes the framed part over the image file as JPEG
 * and returns RESULT_OK; "Cancel" or back returns RESULT_CANCELED.
 * Declare it in the app's manifest.
 */
public class CropActivity extends Activity {
    static final String EXTRA_PATH = "croperino.path";
    static final String EXTRA_SCALABLE = "croperino.scalable";
    static final String EXTRA_ASPECT_X = "croperino.aspectX";
    static final String EXTRA_ASPECT_Y = "croperino.aspectY";
    private static final int MAX_SIDE = 2048;

    private String path;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra(EXTRA_PATH);
        Bitmap bitmap = loadBitmap(path);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView = new CropView(this, bitmap, getIntent().getBooleanExtra(EXTRA_SCALABLE, true),
                getIntent().getIntExtra(EXTRA_ASPECT_X, 0), getIntent().getIntExtra(EXTRA_ASPECT_Y, 0));

        Button btnCancel = new Button(this);
        btnCancel.setText("انصراف");
        btnCancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button btnCrop = new Button(this);
        btnCrop.setText("برش");
        btnCrop.setOnClickListener(v -> saveCrop());

        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(btnCrop, new LinearLayout.LayoutParams(0, -2, 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(cropView, new FrameLayout.LayoutParams(-1, -1));
        root.addView(buttons, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        setContentView(root);
    }

    private void saveCrop() {
        Bitmap cropped = cropView.crop();
        try (FileOutputStream out = new FileOutputStream(path)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    // Decoded at most MAX_SIDE pixels on a side, turned upright as the photo's EXIF says.
    private static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;

        int degrees = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            }
        } catch (IOException ignored) {}
        if (degrees == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The image fitted in the view, with the crop frame over it (in view coordinates). */
    static class CropView extends View {
        private final Bitmap bitmap;
        private final boolean scalable;
        private final int aspectX, aspectY;
        private final RectF image = new RectF();
        private final RectF frame = new RectF();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float touchSlop;
        private float lastX, lastY;
        private float fixedX, fixedY;
        private boolean resizing;

        CropView(Context context, Bitmap bitmap, boolean scalable, int aspectX, int aspectY) {
            super(context);
            this.bitmap = bitmap;
            this.scalable = scalable;
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            touchSlop = 24 * context.getResources().getDisplayMetrics().density;
        }

        private boolean fixedAspect() {
            return aspectX > 0 && aspectY > 0;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
            image.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);

            float fw = image.width() * 0.8f, fh = image.height() * 0.8f;
            if (fixedAspect()) {
                fw = Math.min(fw, fh * aspectX / aspectY);
                fh = fw * aspectY / aspectX;
            }
            frame.set(image.centerX() - fw / 2, image.centerY() - fh / 2, image.centerX() + fw / 2, image.centerY() + fh / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, image, null);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            canvas.drawRect(image.left, image.top, image.right, frame.top, paint);
            canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, paint);
            canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(touchSlop / 8);
            paint.setColor(Color.WHITE);
            canvas.drawRect(frame, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch near a corner of a scalable frame resizes it about the opposite corner.
                    boolean nearLeft = Math.abs(x - frame.left) < touchSlop, nearRight = Math.abs(x - frame.right) < touchSlop;
                    boolean nearTop = Math.abs(y - frame.top) < touchSlop, nearBottom = Math.abs(y - frame.bottom) < touchSlop;
                    resizing = scalable && (nearLeft || nearRight) && (nearTop || nearBottom);
                    fixedX = nearLeft ? frame.right : frame.left;
                    fixedY = nearTop ? frame.bottom : frame.top;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (resizing)
                        resize(x, y);
                    else
                        move(x - lastX, y - lastY);
                    invalidate();
                    break;
            }
            lastX = x;
            lastY = y;
            return true;
        }

        private void move(float dx, float dy) {
            dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, dx));
            dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, dy));
            frame.offset(dx, dy);
        }

        private void resize(float x, float y) {
            boolean toRight = x >= fixedX, toBottom = y >= fixedY;
            float maxW = toRight ? image.right - fixedX : fixedX - image.left;
            float maxH = toBottom ? image.bottom - fixedY : fixedY - image.top;
            float w = Math.min(Math.max(Math.abs(x - fixedX), touchSlop * 2), maxW);
            float h = Math.min(Math.max(Math.abs(y - fixedY), touchSlop * 2), maxH);
            if (fixedAspect()) {
                w = Math.min(Math.max(w, h * aspectX / aspectY), Math.min(maxW, maxH * aspectX / aspectY));
                h = w * aspectY / aspectX;
            }
            frame.set(toRight ? fixedX : fixedX - w, toBottom ? fixedY : fixedY - h,
                    toRight ? fixedX + w : fixedX, toBottom ? fixedY + h : fixedY);
        }

        Bitmap crop() {
            float scale = bitmap.getWidth() / image.width();
            int left = Math.max(0, Math.round((frame.left - image.left) * scale));
            int top = Math.max(0, Math.round((frame.top - image.top) * scale));
            int width = Math.min(bitmap.getWidth() - left, Math.round(frame.width() * scale));
            int height = Math.min(bitmap.getHeight() - top, Math.round(frame.height() * scale));
            if (fixedAspect() && aspectX == aspectY)
                width = height = Math.min(width, height);
            return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
        }
    }
}
