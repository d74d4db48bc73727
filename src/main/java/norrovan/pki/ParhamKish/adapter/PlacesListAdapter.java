/*
 * Binds each ShopItem's name and description at once. Its image comes either from the Bitmap
 * cached on the item or from a background download. A download task keeps the ImageView and item
 * it began with; when it finishes, it stores the bitmap on the item and shows it on that view.
 * Every position is its own view type, so row holders are never shared between positions.
 */
package norrovan.pki.ParhamKish.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.URL;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.model.ShopItem;

/**
 * Recycler list of ShopItem entries in layout_places_list rows, showing name, description and
 * image.
 */
public class PlacesListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference and never changed here; callers must notify the adapter after editing it.
     */
    private final ArrayList<ShopItem> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed to createShopViewHolder but does not change the layout.
        return createShopViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates ShopViewHolder.
        ShopViewHolder vh = (ShopViewHolder) holder;
        bindShop(vh, position);
    }

    public PlacesListAdapter(ArrayList<ShopItem> list) {
        items = list;
    }

    public ShopViewHolder createShopViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_places_list, parent,false);

        return new ShopViewHolder(view);
    }

    /**
     * Bitmaps are cached on the ShopItem: a cached image is shown at once, otherwise a download
     * starts. Any exception, including an out-of-range position, is swallowed and leaves the row
     * as it was.
     */
    public void bindShop(final ShopViewHolder holder, int listPosition) {
        try {
            final ShopItem item = items.get(listPosition);

            holder.nameView.setText(item.name);
            holder.messageView.setText(item.description);

            // The URL goes in a String[] so the task's varargs array keeps that runtime type.
            // doInBackground casts it back to String[], which would fail on a plain Object[].
            if (item.image != null)
                holder.imageView.setImageBitmap(item.image);
            else
                new ImageLoadTask(holder.imageView, item).execute(new String[]{item.imageUrl});
        } catch (Exception ex) { }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With one view type per position, RecyclerView reuses a holder only for the position it
        // was made for. Each position inflates its own row the first time it is shown.
        return position;
    }

    /**
     * Finds the three views once per holder, so binds skip the lookup.
     */
    class ShopViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView nameView, messageView;

        ShopViewHolder(View view)
        {
            super(view);
            this.imageView = view.findViewById(R.id.imgImage);
            this.nameView = view.findViewById(R.id.tvName);
            this.messageView = view.findViewById(R.id.tvMessage);
        }
    }

    /**
     * Raw AsyncTask, so params and result are Object and the casts below carry the types. Every
     * bind of an item with no cached image starts a new task, so two binds before the first
     * download finishes start two downloads.
     */
    @SuppressLint("StaticFieldLeak")
    private class ImageLoadTask extends AsyncTask {

        ShopItem shop;
        ImageView imageView;

        ImageLoadTask(ImageView imageView, ShopItem shop) {
            this.imageView = imageView;
            this.shop = shop;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadBitmap((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // A failed download returns null, which this cast accepts.
            showBitmap((Bitmap)result);
        }

        /**
         * Returns null on any failure: a malformed URL, a network error, or data BitmapFactory
         * cannot decode.
         */
        protected Bitmap downloadBitmap(String... params) {
            // Only the first element is read; bindShop always passes exactly one URL.
            String imgURL = params[0];
            Bitmap image = null;
            try {
                // A null imageUrl also ends in the catch below and gives null.
                image = BitmapFactory.decodeStream(new URL(imgURL).openStream());
            } catch (Exception ignored) { }
            return image;
        }

        /**
         * Runs from onPostExecute on the main thread. Only a successful download is cached, so a
         * failed one is tried again on the next bind.
         */
        protected void showBitmap(Bitmap bm) {
            if (bm != null) {
                shop.image = bm;
                imageView.setImageBitmap(bm);
            }
        }
    }
}
