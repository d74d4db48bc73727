package norrovan.pki.ParhamKish.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.PositionItemListener;
import norrovan.pki.ParhamKish.model.ImageInfo;

/**
 * Intro pages, each with a background colour and an image. The image is either already cached on
 * the ImageInfo or downloaded from imageUrl.
 */
public class IntroAdapter extends ArrayAdapter<ImageInfo> {
    private PositionItemListener introListener;

    public IntroAdapter(Context context, ArrayList<ImageInfo> pages) {
        super(context,0,pages);
    }

    public IntroAdapter setIntroListener(PositionItemListener introListener) {
        this.introListener = introListener;
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageInfo info = getItem(position);
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_intro,parent,false);
        }

        ImageView imgMain = convertView.findViewById(R.id.imgMain);
        LottieAnimationView lavLoading = convertView.findViewById(R.id.lavLoading);

        assert info != null;
        // imageColor is decimal "r,g,b". With no try block here, a malformed value throws out of
        // getView.
        String[] rgb = info.imageColor.split(",");
        imgMain.setBackgroundColor(Color.rgb(Integer.parseInt(rgb[0].trim()),
                Integer.parseInt(rgb[1].trim()),
                Integer.parseInt(rgb[2].trim())));

        // A cached bitmap skips the download. Otherwise the loading animation stays visible until
        // a download succeeds. The view's tag names the page it shows now, so a download started
        // for an earlier page of a reused view only caches its bitmap.
        imgMain.setTag(info);
        if(info.image != null){
            lavLoading.setVisibility(View.INVISIBLE);
            imgMain.setImageBitmap(info.image);
        }else {
            lavLoading.setVisibility(View.VISIBLE);
            imgMain.setImageBitmap(null);
            new ImageLoadTask(lavLoading, imgMain, info).execute(new String[]{info.imageUrl});
        }
        // This runs every time a page view is built, not on a tap, so the listener receives the
        // position being built. It must be set before the adapter is used.
        introListener.onItemClicked(position);
        return convertView;
    }

    @SuppressLint("StaticFieldLeak")
    private class ImageLoadTask extends AsyncTask{
        LottieAnimationView loadingView;
        ImageView imageView;
        ImageInfo item;

        ImageLoadTask(LottieAnimationView loadingView, ImageView imageView, ImageInfo item){
            this.loadingView = loadingView;
            this.imageView = imageView;
            this.item = item;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadBitmap((String[])objects);
        }

        @Override
        protected void onPostExecute(Object objects) {
            showBitmap((Bitmap) objects);
        }

        /**
         * Runs on the background thread. Any failure, such as a bad URL or no network, yields
         * null.
         */
        protected Bitmap loadBitmap(String... params) {
            String imageURL = params[0];
            Bitmap bitmap = null;
            try {
                // Download Image from URL
                InputStream input = new URL(imageURL).openStream();
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception ignored) {
            }
            return bitmap;
        }

        /**
         * On null nothing changes: the animation keeps showing and item.image stays null, so the
         * next getView for this page starts another download. On success the bitmap is stored on
         * the item for later views to reuse, and shown where the view still shows this page.
         */
        protected void showBitmap(Bitmap image) {
            if (image != null) {
                item.image = image;
                if (imageView.getTag() != item) return;
                loadingView.setVisibility(View.INVISIBLE);
                imageView.setImageBitmap(image);
            }
        }
    }
}
