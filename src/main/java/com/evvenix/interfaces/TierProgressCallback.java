/*
 * Asks for a tier list refresh, with a boxed flag that may be null.
 */
package com.evvenix.interfaces;

public interface TierProgressCallback {
    public void refreshList(Boolean isRequired);
}
