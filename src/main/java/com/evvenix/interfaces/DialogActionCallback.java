/*
 * Receives the negative or positive choice made in a dialog.
 */
package com.evvenix.interfaces;

public interface DialogActionCallback
{
    void doOnNegative();

    void doOnPositive();
}
