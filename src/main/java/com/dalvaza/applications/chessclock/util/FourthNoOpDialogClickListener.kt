/*
 * Provides a dialog click listener that does nothing when any button is pressed.
 */
package com.dalvaza.applications.chessclock.util

import android.content.DialogInterface

internal class FourthNoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}

    companion object {
        /**
         * Stateless, so one shared object suffices.
         */
        val instance = FourthNoOpDialogClickListener()
    }
}
