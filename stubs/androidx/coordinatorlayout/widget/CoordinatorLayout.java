// Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout: a LinearLayout, vertical unless the layout sets android:orientation.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A plain LinearLayout here: the child behaviors and anchoring that CoordinatorLayout applies do
 * not happen.
 */
public class CoordinatorLayout extends LinearLayout {

    public CoordinatorLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }
}
