/*
 * Single-method callback that receives a message's text as a String.
 */
package com.dalletix.driver.services;

public interface SmsListener {
    void messageReceived(String messageText);
}
