// Stand-in for androidx.preference.Preference: a keyed setting read from preference XML, shown as a row.
package androidx.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class Preference {

    final Context context;
    String key;
    CharSequence title;
    CharSequence summary;
    String defaultValue;
    Intent intent;
    OnPreferenceClickListener clickListener;
    private TextView summaryView;

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    public Preference(Context context) {
        this.context = context;
    }

    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
        if (summaryView != null) {
            summaryView.setText(summary);
            summaryView.setVisibility(summary == null ? View.GONE : View.VISIBLE);
        }
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        clickListener = listener;
    }

    /** Reads this preference's attributes from its XML tag. */
    void read(Resources res, AttributeSet attrs) {
        key = attr(res, attrs, "key");
        title = attr(res, attrs, "title");
        summary = attr(res, attrs, "summary");
        defaultValue = attr(res, attrs, "defaultValue");
    }

    /** The view under title and summary in this preference's row, if any. */
    View widget() {
        return null;
    }

    void bindSummary(TextView view) {
        summaryView = view;
        setSummary(summary);
    }

    /** Index of the attribute with this name, in any namespace, or -1. */
    static int index(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The attribute's value as text, with a resource reference resolved; null when absent. */
    static String attr(Resources res, AttributeSet attrs, String name) {
        int i = index(attrs, name);
        if (i < 0) {
            return null;
        }
        int resId = attrs.getAttributeResourceValue(i, 0);
        if (resId == 0) {
            return attrs.getAttributeValue(i);
        }
        TypedValue value = new TypedValue();
        res.getValue(resId, value, true);
        CharSequence text = value.coerceToString();
        return text == null ? null : text.toString();
    }
}
