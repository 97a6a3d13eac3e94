// Stand-in for androidx.viewpager2.widget.ViewPager2: a FrameLayout showing the adapter's current (first) page.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public class ViewPager2 extends FrameLayout {

    public ViewPager2(Context context) {
        super(context);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentStateAdapter adapter) {
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
        // Shows only page 0 with no swiping, whereas AndroidX pages through every item.
        if (adapter.getItemCount() > 0) {
            adapter.activity.getSupportFragmentManager().beginTransaction().replace(getId(), adapter.createFragment(0)).commit();
        }
    }
}
