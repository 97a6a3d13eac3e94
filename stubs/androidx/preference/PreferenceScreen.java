// Stand-in for androidx.preference.PreferenceScreen: the root preference holding the others.
package androidx.preference;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PreferenceScreen extends Preference {

    final List<Preference> preferences = new ArrayList<>();

    public PreferenceScreen(Context context) {
        super(context);
    }
}
