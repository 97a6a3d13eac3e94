// Stand-in for androidx.preference.ListPreference: a String setting chosen from a list of entries.
package androidx.preference;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

public class ListPreference extends Preference {

    CharSequence[] entries;
    CharSequence[] entryValues;

    public ListPreference(Context context) {
        super(context);
    }

    public String getValue() {
        return getSharedPreferences().getString(key, defaultValue);
    }

    /**
     * Writes straight to the default preferences without refreshing the shown row, unlike the
     * library, which also notifies the preference of the change.
     */
    public void setValue(String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    @Override
    void read(Resources res, AttributeSet attrs) {
        super.read(res, attrs);
        int i = index(attrs, "entries");
        int j = index(attrs, "entryValues");
        if (i >= 0 && j >= 0) {
            entries = res.getTextArray(attrs.getAttributeResourceValue(i, 0));
            entryValues = res.getTextArray(attrs.getAttributeResourceValue(j, 0));
        }
    }
}
