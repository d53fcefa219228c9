/*
 * Defines three constant string keys naming the token-sent, registration-complete and
 * chat-message-received states.
 */
package com.cc.tradersmarket;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String CHAT_MESSAGE_RECEIVED = "chatMessageReceived";
}
