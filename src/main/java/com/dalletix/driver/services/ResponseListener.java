/*
 * Single-method callback that hands a server result to the implementer as a String.
 */
package com.dalletix.driver.services;

public interface ResponseListener {
    void onServerResponse(String result);
}
