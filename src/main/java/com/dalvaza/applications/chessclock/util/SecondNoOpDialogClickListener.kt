/*
 * Offers a dialog click listener that reacts to no button press at all.
 */
package com.dalvaza.applications.chessclock.util

import android.content.DialogInterface

internal class SecondNoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}

    companion object {
        /**
         * One shared object is enough because it keeps no state.
         */
        val instance = SecondNoOpDialogClickListener()
    }
}
