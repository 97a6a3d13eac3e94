/*
 * Provides a click listener for dialogs that ignores every button press.
 */
package com.dalvaza.applications.chessclock.util

import android.content.DialogInterface

internal class ThirdNoOpDialogClickListener : DialogInterface.OnClickListener {
    /**
     * Does nothing, whatever dialog or button index arrives.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {}

    companion object {
        val instance = ThirdNoOpDialogClickListener()
    }
}
