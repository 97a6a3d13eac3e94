// Stand-in for androidx.appcompat.app.AlertDialog: its Builder is the framework builder plus the obfuscated setters.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        /** setView */
        public Builder u(View view) { setView(view); return this; }

        /** setTitle */
        public Builder s(int titleId) { setTitle(titleId); return this; }

        /** setNegativeButton */
        public Builder k(int textId, DialogInterface.OnClickListener listener) { setNegativeButton(textId, listener); return this; }

        /** setNegativeButton */
        public Builder l(CharSequence text, DialogInterface.OnClickListener listener) { setNegativeButton(text, listener); return this; }

        /** setPositiveButton */
        public Builder o(int textId, DialogInterface.OnClickListener listener) { setPositiveButton(textId, listener); return this; }

        /** setPositiveButton */
        public Builder p(CharSequence text, DialogInterface.OnClickListener listener) { setPositiveButton(text, listener); return this; }

        /** setOnDismissListener */
        public Builder m(DialogInterface.OnDismissListener listener) { setOnDismissListener(listener); return this; }

        /** create */
        public android.app.AlertDialog a() { return create(); }
    }
}
