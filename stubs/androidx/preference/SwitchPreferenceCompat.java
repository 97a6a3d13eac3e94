// Stand-in for androidx.preference.SwitchPreferenceCompat: a boolean setting set with a framework Switch.
package androidx.preference;

import android.content.Context;
import android.view.View;
import android.widget.Switch;

public class SwitchPreferenceCompat extends Preference {

    public SwitchPreferenceCompat(Context context) {
        super(context);
    }

    @Override
    View widget() {
        Switch widget = new Switch(context);
        widget.setChecked(getSharedPreferences().getBoolean(key, Boolean.parseBoolean(defaultValue)));
        // Saves without asking any change listener, unlike AndroidX.
        widget.setOnCheckedChangeListener((button, checked) -> getSharedPreferences().edit().putBoolean(key, checked).apply());
        return widget;
    }
}
