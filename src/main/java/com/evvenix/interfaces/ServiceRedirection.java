/*
 * Receives a service call outcome: the status code, plus a message on failure.
 */
package com.evvenix.interfaces;

public interface ServiceRedirection
{
    public void onSuccessRedirection(int statusCode);

    public void onFailureRedirection(String message, int statusCode);
}
