// Stand-in for androidx.preference.SeekBarPreference: an int setting set with a framework SeekBar.
package androidx.preference;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends Preference {

    private int min;
    private int max = 100;
    private boolean updatesContinuously;
    private boolean showSeekBarValue;

    public SeekBarPreference(Context context) {
        super(context);
    }

    public int getValue() {
        return getSharedPreferences().getInt(key, defaultValue == null ? min : Integer.parseInt(defaultValue));
    }

    public void setUpdatesContinuously(boolean updatesContinuously) {
        this.updatesContinuously = updatesContinuously;
    }

    public void setShowSeekBarValue(boolean showSeekBarValue) {
        this.showSeekBarValue = showSeekBarValue;
    }

    @Override
    void read(Resources res, AttributeSet attrs) {
        super.read(res, attrs);
        String value = attr(res, attrs, "min");
        min = value == null ? min : Integer.parseInt(value);
        value = attr(res, attrs, "max");
        max = value == null ? max : Integer.parseInt(value);
    }

    @Override
    View widget() {
        final TextView valueView = new TextView(context);
        valueView.setText(String.valueOf(getValue()));
        // Set once when the widget is built, so a later setShowSeekBarValue leaves this row
        // unchanged, whereas AndroidX rebinds the row.
        valueView.setVisibility(showSeekBarValue ? View.VISIBLE : View.GONE);
        SeekBar bar = new SeekBar(context);
        bar.setMin(min);
        bar.setMax(max);
        bar.setProgress(getValue());
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean tracking;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueView.setText(String.valueOf(progress));
                if (fromUser && (updatesContinuously || !tracking)) {
                    // Saves straight to SharedPreferences, whereas AndroidX first asks the change
                    // listener and keeps the old value if it refuses.
                    getSharedPreferences().edit().putInt(key, progress).apply();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                getSharedPreferences().edit().putInt(key, seekBar.getProgress()).apply();
            }
        });
        LinearLayout row = new LinearLayout(context);
        row.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(valueView);
        return row;
    }
}
