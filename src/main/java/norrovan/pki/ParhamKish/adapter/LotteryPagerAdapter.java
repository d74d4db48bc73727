package norrovan.pki.ParhamKish.adapter;

import android.os.Bundle;

import norrovan.pki.ParhamKish.fragments.ProfileTab1Fragment;
import norrovan.pki.ParhamKish.fragments.ProfileTab2Fragment;
import norrovan.pki.ParhamKish.fragments.ProfileTab3Fragment;

/**
 * Lottery pager; every tab it builds gets the same lotteryID argument.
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
        // Positions map to tabs in reverse: 0 builds ProfileTab3Fragment and 2 builds
        // ProfileTab1Fragment. Positions beyond 2 return null, so pageCount must stay at most 3.
        switch (i) {
            case 0:
                ProfileTab3Fragment tab3 = new ProfileTab3Fragment();
                Bundle bundle3 = new Bundle();
                // The key "lotteryID" is case-sensitive and must match what each tab reads.
                bundle3.putInt("lotteryID", this.lotteryId);
                tab3.setArguments(bundle3);
                return tab3;
            case 1:
                ProfileTab2Fragment tab2 = new ProfileTab2Fragment();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("lotteryID", this.lotteryId);
                tab2.setArguments(bundle2);
                return tab2;
            case 2:
                ProfileTab1Fragment tab1 = new ProfileTab1Fragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("lotteryID", this.lotteryId);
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
