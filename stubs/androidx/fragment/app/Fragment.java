// Stand-in for androidx.fragment.app.Fragment: the framework Fragment with the members the app calls.
package androidx.fragment.app;

import android.content.Context;

public class Fragment extends android.app.Fragment {

    public Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }
}
