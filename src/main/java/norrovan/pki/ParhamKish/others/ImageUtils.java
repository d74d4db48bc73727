/*
 * Converts bitmaps to and from Base64 text and resolves content URIs to file-system paths through
 * MediaStore's data column. encodeBitmap and decodeBitmap are inverse steps, but JPEG compression
 * means a decoded image is not pixel-identical to the one encoded. getPathFromUri looks up
 * media-provider documents by image id and hands every other URI to getDataPath.
 * getRealPathFromUri queries through a CursorLoader instead.
 */
package norrovan.pki.ParhamKish.others;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    public static String encodeBitmap(Bitmap bitmap) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality-80 JPEG drops any alpha channel. Base64.DEFAULT wraps lines, which decode
        // accepts.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap decodeBitmap(String encodedImage) {

        byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);

        // BitmapFactory returns null when the bytes are not an image. Malformed Base64 makes
        // decode throw IllegalArgumentException.
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    @SuppressLint("NewApi")
    public static String getPathFromUri(Context context, Uri uri) {
        String path = "";
        // Media-provider document ids look like "image:42", which gives the id "42" for the _ID
        // lookup below. An id without a colon throws.
        if (uri.getHost().contains("com.android.providers.media")) {
            // Document served by the media provider
            String wholeID = DocumentsContract.getDocumentId(uri);

            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];

            String[] column = {MediaStore.Images.Media.DATA};

            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = context.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);

            // The path stays empty when no image row has that id.
            if (cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            path = getDataPath(context, uri);
        }

        return path;
    }

    @SuppressLint("NewApi")
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        // loadInBackground runs the query on the calling thread and returns its cursor directly.
        Cursor cursor = loader.loadInBackground();
        if(cursor!=null){
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            res = cursor.getString(column_index);
        }
        return res;
    }

    /**
     * Queries the URI itself for the data column and returns the value from the first row.
     */
    public static String getDataPath(Context context, Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);

        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return cursor.getString(columnIndex);
    }
}
