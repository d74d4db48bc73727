/*
 * Supplies images to an auto image slider from a list of ShopPhoto entries, each page inflated
 * from layout_slider with a single ImageView. A page whose ShopPhoto already holds a bitmap shows
 * it at once. Otherwise an ImageLoadTask downloads photoUrl off the main thread, stores the bitmap
 * back into the ShopPhoto and shows it, which lets later binds of that page skip the network.
 */
package norrovan.pki.ParhamKish.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.net.URL;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.model.ShopPhoto;

public class SliderAdapter extends com.smarteist.autoimageslider.SliderViewAdapter {

    private final ArrayList<ShopPhoto> images;
    private Context context;

    @Override
    public void onBindViewHolder(com.smarteist.autoimageslider.SliderViewAdapter.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SliderViewHolder instances.
        bindSlider((SliderViewHolder) holder, position);
    }

    @Override
    public com.smarteist.autoimageslider.SliderViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createSliderViewHolder(parent);
    }

    public SliderAdapter(ArrayList<ShopPhoto> images, Context context) {
        this.images = images;
        this.context = context;
    }

    public SliderViewHolder createSliderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_slider, parent,false);

        return new SliderViewHolder(view);
    }

    public void bindSlider(final SliderViewHolder holder, int listPosition) {
        try {
            final ShopPhoto item = images.get(listPosition);

            // A stored bitmap is shown directly; otherwise a download starts, with photoUrl as the
            // task's only argument.
            if (item.photo != null)
                holder.imageView.setImageBitmap(item.photo);
            else
                new ImageLoadTask(holder.imageView, item).execute(new String[]{item.photoUrl});
        } catch (Exception ignored) {}
    }

    @Override
    public int getCount() {
        return images.size();
    }

    class SliderViewHolder extends com.smarteist.autoimageslider.SliderViewAdapter.ViewHolder{
        ImageView imageView;

        SliderViewHolder(View view)
        {
            super(view);
            this.imageView = view.findViewById(R.id.imgMain);
        }
    }

    /**
     * Downloads one slide image off the main thread and caches it on the ShopPhoto it belongs to.
     */
    @SuppressLint("StaticFieldLeak")
    private class ImageLoadTask extends AsyncTask {

        ShopPhoto photo;
        ImageView imageView;

        ImageLoadTask(ImageView imageView, ShopPhoto photo) {
            this.imageView = imageView;
            this.photo = photo;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The arguments given to execute arrive as an Object array, and the cast holds because
            // bindSlider passes a String array.
            return downloadBitmap((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showBitmap((Bitmap)result);
        }

        protected Bitmap downloadBitmap(String... params) {
            String imgURL = params[0];
            Bitmap image = null;
            try {
                // Any failure leaves image null, and so does data that decodeStream cannot decode.
                image = BitmapFactory.decodeStream(new URL(imgURL).openStream());
            } catch (Exception ignored) { }
            return image;
        }

        protected void showBitmap(Bitmap bm) {
            // A null result leaves photo unset, so the next bind of that page retries the
            // download.
            if (bm != null) {
                photo.photo = bm;
                imageView.setImageBitmap(bm);
            }
        }
    }
}
