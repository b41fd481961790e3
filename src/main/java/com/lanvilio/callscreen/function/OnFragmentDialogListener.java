/*
 * Declares one callback, onDismiss, that implementers receive when notified of a dismissal.
 */
package com.lanvilio.callscreen.function;

public interface OnFragmentDialogListener {
    public void onDismiss();
}
