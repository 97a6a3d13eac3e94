/*
 * Gives dialogs a click listener whose handler ignores every button press.
 */
package com.dalvaza.applications.chessclock.util

import android.content.DialogInterface

internal class FifthNoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}

    companion object {
        /**
         * Holds no state, so this single object can be reused.
         */
        val instance = FifthNoOpDialogClickListener()
    }
}
