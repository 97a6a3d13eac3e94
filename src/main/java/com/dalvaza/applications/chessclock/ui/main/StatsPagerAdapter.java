/*
 * Supplies stats fragments to a ViewPager2, mapping each zero-based page position to a one-based
 * section number.
 */
package com.dalvaza.applications.chessclock.ui.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class StatsPagerAdapter extends FragmentStateAdapter {

  public StatsPagerAdapter(final FragmentActivity fa) {
    super(fa);
  } // StatsPagerAdapter()

  @Override
  public final int getItemCount() {
    // Only one page exists, so only position 0, section 1, is ever created.
    return 1;
  } // getItemCount()

  @Override
  public final Fragment createFragment(int position) {
    return StatsFragment.factory.newInstance(position + 1);
  } // createFragment()

} // StatsPagerAdapter
