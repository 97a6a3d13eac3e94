// Stand-in for androidx.preference.PreferenceFragmentCompat: inflates preference XML and shows it as rows.
package androidx.preference;

import android.app.AlertDialog;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

public abstract class PreferenceFragmentCompat extends Fragment {

    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceManager(getContext());
        // Always passes null as rootKey, whereas AndroidX passes the root key taken from the
        // fragment's arguments.
        onCreatePreferences(savedInstanceState, null);
    }

    /** Inflates the XML: tags name classes of this package (or in full), an intent tag belongs to the preference before it. */
    public void setPreferencesFromResource(int preferencesResId, String rootKey) {
        // rootKey is ignored and the whole file is inflated, whereas AndroidX shows the nested
        // screen with that key and throws if none has it.
        XmlResourceParser xml = getResources().getXml(preferencesResId);
        try {
            Preference last = null;
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = xml.getName();
                if (tag.equals("intent")) {
                    last.intent = new android.content.Intent(Preference.attr(getResources(), xml, "action"));
                    String targetClass = Preference.attr(getResources(), xml, "targetClass");
                    if (targetClass != null) {
                        last.intent.setClassName(Preference.attr(getResources(), xml, "targetPackage"), targetClass);
                    }
                    continue;
                }
                String className = tag.contains(".") ? tag : "androidx.preference." + tag;
                last = (Preference) Class.forName(className).getConstructor(android.content.Context.class)
                        .newInstance(getContext());
                last.read(getResources(), xml);
                if (preferenceScreen == null) {
                    preferenceScreen = (PreferenceScreen) last;
                } else {
                    // Every later tag, however deeply nested, lands in the first one's flat list,
                    // whereas AndroidX keeps the XML's group nesting.
                    preferenceScreen.preferences.add(last);
                }
            }
        } catch (Exception e) {
            throw new InflateException("Cannot inflate preferences: " + e, e);
        } finally {
            xml.close();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Preference> T findPreference(CharSequence key) {
        for (Preference preference : preferenceScreen.preferences) {
            if (key.toString().equals(preference.key)) {
                return (T) preference;
            }
        }
        return null;
    }

    public PreferenceScreen getPreferenceScreen() {
        return preferenceScreen;
    }

    public PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    /** Lets the user pick one of a ListPreference's entries and stores its value. */
    public void onDisplayPreferenceDialog(Preference preference) {
        // Any other type fails this cast with ClassCastException, whereas AndroidX also opens
        // dialogs for EditTextPreference and MultiSelectListPreference and throws
        // IllegalArgumentException for the rest.
        final ListPreference list = (ListPreference) preference;
        if (list.entries == null) {
            return;
        }
        int checked = -1;
        for (int i = 0; i < list.entryValues.length; i++) {
            if (list.entryValues[i].toString().equals(list.getValue())) {
                checked = i;
            }
        }
        new AlertDialog.Builder(getContext())
                .setTitle(list.title)
                .setSingleChoiceItems(list.entries, checked, (dialog, which) -> {
                    list.setValue(list.entryValues[which].toString());
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rows go into a ScrollView, whereas AndroidX lists preferences in a RecyclerView.
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (final Preference preference : preferenceScreen.preferences) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            TextView title = new TextView(getContext());
            title.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
            title.setText(preference.title);
            row.addView(title);
            TextView summary = new TextView(getContext());
            summary.setTextAppearance(android.R.style.TextAppearance_Material_Body1);
            preference.bindSummary(summary);
            row.addView(summary);
            View widget = preference.widget();
            if (widget != null) {
                row.addView(widget);
            }
            row.setOnClickListener(v -> {
                if (preference.clickListener != null && preference.clickListener.onPreferenceClick(preference)) {
                    return;
                }
                if (preference instanceof ListPreference) {
                    onDisplayPreferenceDialog(preference);
                } else if (preference.intent != null) {
                    startActivity(preference.intent);
                }
            });
            rows.addView(row);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(rows);
        return scroll;
    }
}
