// Stand-in for the "Auto Image Slider" library (com.smarteist:autoimageslider), which Maven
// Central does not serve: only what the app calls, written from its callers.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages of a SliderView. A subclass makes a ViewHolder per page and fills it; each page shown
 * gets a holder of its own.
 */
public abstract class SliderViewAdapter extends PagerAdapter {

    /**
     * Not generic here, unlike the library's SliderViewAdapter<VH>, so a subclass gets a plain
     * ViewHolder in onBindViewHolder and must cast it.
     */
    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(ViewHolder viewHolder, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder holder = onCreateViewHolder(container);
        onBindViewHolder(holder, position);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((ViewHolder) object).itemView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
