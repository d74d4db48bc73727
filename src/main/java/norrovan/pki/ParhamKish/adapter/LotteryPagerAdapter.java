package norrovan.pki.ParhamKish.adapter;

import android.os.Bundle;

import norrovan.pki.ParhamKish.fragments.LotteryGiftFragment;
import norrovan.pki.ParhamKish.fragments.LotteryHoldFragment;
import norrovan.pki.ParhamKish.fragments.LotterySerialFragment;

/**
 * Lottery pager; every tab it builds gets the same LotteryID argument.
 */
public class LotteryPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private int pageCount;
    private int lotteryId;

    public LotteryPagerAdapter(androidx.fragment.app.FragmentManager fm, int pageCount, int lotteryId) {
        super(fm);
        this.pageCount = pageCount;
        this.lotteryId = lotteryId;
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int i) {
        // Positions follow the tab titles: chances (serials), gifts, ceremony. Positions beyond 2
        // return null, so pageCount must stay at most 3.
        switch (i) {
            case 0:
                LotterySerialFragment tab3 = new LotterySerialFragment();
                Bundle bundle3 = new Bundle();
                // The key "LotteryID" is case-sensitive and must match what each tab reads.
                bundle3.putInt("LotteryID", this.lotteryId);
                tab3.setArguments(bundle3);
                return tab3;
            case 1:
                LotteryGiftFragment tab2 = new LotteryGiftFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("LotteryID", this.lotteryId);
                tab2.setArguments(bundle2);
                return tab2;
            case 2:
                LotteryHoldFragment tab1 = new LotteryHoldFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("LotteryID", this.lotteryId);
                tab1.setArguments(bundle1);
                return tab1;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
