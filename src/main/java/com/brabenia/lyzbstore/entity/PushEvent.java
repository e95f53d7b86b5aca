/*
 * Pairs a push type string with a push URL string, both taken unchecked from the constructor.
 */
package com.brabenia.lyzbstore.entity;

public class PushEvent {

    /**
     * These fields are public and non-final, so callers can reassign them directly without the
     * getters.
     */
    public String PushType;
    public String PushUrl;

    public PushEvent(String pushType, String pushUrl) {
        PushType = pushType;
        PushUrl = pushUrl;
    }

    public String getPushType() {
        return PushType;
    }

    public String getPushUrl() {
        return PushUrl;
    }
}
