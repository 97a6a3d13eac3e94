/*
 * Builds one statistics tab page, choosing its layout and behaviour from a section number passed
 * through the fragment arguments. The nested Factory creates instances with that number stored,
 * and onCreateView reads it back, inflates one of three layouts, then wires that layout's
 * controls. Section 1 hands its view to GameStatsPanel for filling, sections 2 and 3 attach a
 * placeholder toast to one button, and any other value gets the history layout with nothing wired.
 */
package com.dalvaza.applications.chessclock.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalvaza.applications.chessclock.R;
import com.dalvaza.applications.chessclock.stats.GameStatsPanel;

public final class StatsFragment extends Fragment {

  public static final class Factory {
    private Factory() {
    }

    /**
     * Putting the number in the arguments bundle, not a field, lets the system recreate the
     * fragment with the same section.
     */
    public final StatsFragment newInstance(final int sectionNumber) {
      final StatsFragment someFragment = new StatsFragment();
      final Bundle args = new Bundle();
      args.putInt(StatsFragment.ARG_SECTION_NUMBER, sectionNumber);
      someFragment.setArguments(args);
      return someFragment;
    } // newInstance()
  } // Factory

  public static final Factory factory = new Factory();


  private static final String ARG_SECTION_NUMBER = "section_number";



  @Override
  public View onCreateView(final LayoutInflater inflater,
                           final ViewGroup container,
                           final Bundle savedInstanceState) {
    final Bundle arguments = getArguments();
    // A missing key reads as 0 and missing arguments give null; both fall to the history layout,
    // e.g. 0 inflates tab3 but wires no button.
    final Integer sectionNumber = arguments != null ? arguments.getInt(StatsFragment.ARG_SECTION_NUMBER) : null;
      if (sectionNumber == null || sectionNumber != 1) {
        if (sectionNumber == null || sectionNumber != 2) {
          rootView = inflater.inflate(R.layout.fragment_stats_tab3_history, container, false);
        } else {
          rootView = inflater.inflate(R.layout.fragment_stats_tab2_score, container, false);
        } // if
      } else {
        rootView = inflater.inflate(R.layout.fragment_stats_tab1_game, container, false);
      } // if


    // The branches repeat the layout choice, so each findViewById looks only in the layout
    // inflated just above.
    if (sectionNumber == null || sectionNumber != 1) {
      if (sectionNumber == null || sectionNumber != 2) {
        if (sectionNumber != null && sectionNumber == 3) {
          final Button startButton = rootView.findViewById(R.id.button3);
          startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
              Toast.makeText(getContext(), "Coming soon...", Toast.LENGTH_SHORT).show();
            }
          });
        } // if
      } else {
        final Button startButton = rootView.findViewById(R.id.button2);
        startButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            Toast.makeText(getContext(), "Coming soon...", Toast.LENGTH_SHORT).show();
          }
        });
      } // if
    } else {
      GameStatsPanel.populate(rootView, getContext());
    } // if

    return rootView;
  } // onCreateView()

  private View rootView;

} // StatsFragment
