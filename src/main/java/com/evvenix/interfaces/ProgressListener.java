/*
 * Receives transfer progress as a long value on each call to transferred.
 */
package com.evvenix.interfaces;

public interface ProgressListener {
    void transferred(long num);
}
