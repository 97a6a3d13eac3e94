// Stand-in for androidx.viewpager2.adapter.FragmentStateAdapter: gives a ViewPager2 its fragment pages.
package androidx.viewpager2.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Not a RecyclerView.Adapter here, unlike AndroidX.
 */
public abstract class FragmentStateAdapter {

    public final FragmentActivity activity;

    public FragmentStateAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    public abstract int getItemCount();

    public abstract Fragment createFragment(int position);
}
