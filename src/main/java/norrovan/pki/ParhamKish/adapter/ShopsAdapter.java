/*
 * Shows shop cards in a RecyclerView from a list of ShopItem entries. Binding writes the name, a
 * discount-and-credit line, the address and the phone with Persian labels, and it shows the
 * description only when that is not empty. Images are cached on the ShopItem itself. An item that
 * already holds a bitmap shows it at once; otherwise an ImageLoadTask downloads imageUrl on a
 * background thread, and on success it stores the bitmap in the item and sets it on the bound
 * ImageView.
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
import norrovan.pki.ParhamKish.others.AppUtils;

public class ShopsAdapter extends RecyclerView.Adapter {
    private final ArrayList<ShopItem> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShopViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates ShopViewHolder instances.
        ShopViewHolder vh = (ShopViewHolder) holder;
        bindShop(vh, position);
    }

    public ShopsAdapter(ArrayList<ShopItem> list) {
        items = list;
    }

    public ShopViewHolder createShopViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_shops_list, parent,false);

        return new ShopViewHolder(view);
    }

    public void bindShop(final ShopViewHolder holder, int listPosition) {
        try {
            final ShopItem item = items.get(listPosition);

            // With textDiscount "off", percentDiscount 10, textCredit "credit" and percentCredit
            // 5, the line reads "off : 10 درصد - credit : 5 درصد", each number as
            // AppUtils.formatDecimal renders it.
            String textDiscount = item.textDiscount + " : " + AppUtils.formatDecimal(item.percentDiscount) + " درصد" + " - " +
                    item.textCredit + " : " + AppUtils.formatDecimal(item.percentCredit) + " درصد";
            String message = item.description;
            String address = "آدرس : " + item.address;
            String mobile = "تلفن : " + item.mobile;

            holder.nameView.setText(item.name);
            holder.discountView.setText(textDiscount);
            holder.addressView.setText(address);
            holder.mobileView.setText(mobile);

            // An empty description leaves messageView as the layout set it; a non-empty one gets a
            // label prefix and is made visible.
            if (!message.equals("")) {
                message = "توضیحات : " + message;
                holder.messageView.setText(message);
                holder.messageView.setVisibility(View.VISIBLE);
            }

            // Once a download succeeds, the task writes the bitmap into item, so later binds of
            // the same shop skip the network.
            if (item.image != null)
                holder.imageView.setImageBitmap(item.image);
            else
                new ImageLoadTask(holder.imageView, item).execute(new String[]{item.imageUrl});
        } catch (Exception ex) {}
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returning the position makes every position its own view type, so RecyclerView reuses a
     * holder only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the view lookups made once per inflated card, so binding needs no findViewById calls.
     */
    class ShopViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView nameView, discountView, addressView, mobileView, messageView;

        ShopViewHolder(View view)
        {
            super(view);
            this.imageView = view.findViewById(R.id.imgImage);
            this.nameView = view.findViewById(R.id.tvName);
            this.discountView = view.findViewById(R.id.tvDiscount);
            this.addressView = view.findViewById(R.id.tvAddress);
            this.mobileView = view.findViewById(R.id.tvMobile);
            this.messageView = view.findViewById(R.id.tvMessage);
        }
    }

    /**
     * Downloads one image per bind of an item that has no bitmap; the first argument passed to
     * execute is the URL.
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
            // AsyncTask passes the arguments given to execute as an Object array, and the cast
            // holds because bindShop passes a String array.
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
                // Any failure, from a malformed URL to a network error, leaves image null;
                // decodeStream also returns null for data it cannot decode.
                image = BitmapFactory.decodeStream(new URL(imgURL).openStream());
            } catch (Exception ignored) { }
            return image;
        }

        protected void showBitmap(Bitmap bm) {
            // A null result leaves the item without a bitmap, so the next bind of that shop tries
            // the download again.
            if (bm != null) {
                shop.image = bm;
                imageView.setImageBitmap(bm);
            }
        }
    }
}
