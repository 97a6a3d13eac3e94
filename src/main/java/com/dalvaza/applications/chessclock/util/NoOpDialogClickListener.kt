/*
 * Supplies a dialog click listener whose handler ignores every click.
 */
package com.dalvaza.applications.chessclock.util

import android.content.DialogInterface

internal class NoOpDialogClickListener : DialogInterface.OnClickListener {
    /**
     * Both the nullable dialog and the button index are ignored.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {}

    companion object {
        val instance = NoOpDialogClickListener()
    }
}
