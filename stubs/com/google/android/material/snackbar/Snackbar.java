// Stand-in for com.google.android.material.snackbar.Snackbar: a bar with a message and an action at the bottom of the screen.
package com.google.android.material.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {

    public static final int LENGTH_INDEFINITE = -2;

    private final FrameLayout parent;
    private final LinearLayout view;
    private final Button action;
    private int duration;
    private final Runnable dismissLater = this::dismiss;

    private Snackbar(FrameLayout parent, CharSequence text, int duration) {
        Context context = parent.getContext();
        this.parent = parent;
        this.duration = duration;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(0xFF323232);
        view.setElevation(padding / 2f);
        TextView message = new TextView(context);
        message.setId(context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName()));
        message.setTextColor(Color.WHITE);
        message.setText(text);
        view.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        action = new Button(context, null, 0, android.R.style.Widget_Material_Button_Borderless_Colored);
        action.setVisibility(View.GONE);
        view.addView(action);
    }

    /** Puts the bar in the screen's content frame (or the outermost frame) above the given view. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        FrameLayout frame = null;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // Only FrameLayouts count, whereas the library stops first at a CoordinatorLayout.
            if (v instanceof FrameLayout) {
                frame = (FrameLayout) v;
                if (v.getId() == android.R.id.content) {
                    break;
                }
            }
        }
        if (frame == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        return new Snackbar(frame, text, duration);
    }

    /** The action button runs the listener, then dismisses the bar. */
    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
        return this;
    }

    public View getView() {
        return view;
    }

    /** In ms; LENGTH_INDEFINITE stays until dismissed. */
    public Snackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        if (view.getParent() == null) {
            // Bars already shown stay up, whereas the library's manager dismisses the current one
            // first.
            parent.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        view.removeCallbacks(dismissLater);
        // A duration of 0 or less never times out here, including -1 and 0, which the library uses
        // for LENGTH_SHORT and LENGTH_LONG and times out.
        if (duration > 0) {
            view.postDelayed(dismissLater, duration);
        }
    }

    public void dismiss() {
        view.removeCallbacks(dismissLater);
        parent.removeView(view);
    }

    public boolean isShown() {
        return view.getParent() != null;
    }
}
