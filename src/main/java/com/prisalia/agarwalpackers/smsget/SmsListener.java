/*
 * Callback that receives the body text of an incoming SMS.
 */
package com.prisalia.agarwalpackers.smsget;

public interface SmsListener {
    public void messageReceived(String messageText);
}
