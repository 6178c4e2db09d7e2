/*
 * Stand-in for: com.ly.genjidialog.listener.OnKeyListener (GenjiDialog library, not served): the
 * key listener set on the dialog's window; returning true consumes the key.
 */
package com.ly.genjidialog.listener;

import android.content.DialogInterface;

public abstract class OnKeyListener implements DialogInterface.OnKeyListener {
}
