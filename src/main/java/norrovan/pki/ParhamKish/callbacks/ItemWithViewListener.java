package norrovan.pki.ParhamKish.callbacks;

import android.widget.RelativeLayout;

/**
 * Passes the clicked row view together with its position, tag and value.
 */
public interface ItemWithViewListener {
    public void onItemClicked(int position, String tag, String value, RelativeLayout itemView);
}
