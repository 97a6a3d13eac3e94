// Stand-in for androidx.fragment.app.Fragment: the framework Fragment with the obfuscated members the app calls.
package androidx.fragment.app;

import android.content.Context;

public class Fragment extends android.app.Fragment {

    /** getContext */
    public Context u() { return getContext(); }

    /** requireContext */
    public Context s1() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    /** onPause hook for subclasses */
    public void H0() {
    }

    /** onResume hook for subclasses */
    public void M0() {
    }

    @Override
    public void onPause() {
        super.onPause();
        H0();
    }

    @Override
    public void onResume() {
        super.onResume();
        M0();
    }
}
