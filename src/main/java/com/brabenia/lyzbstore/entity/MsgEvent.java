/*
 * Carries one integer code, set only by the constructor and read back unchanged.
 */
package com.brabenia.lyzbstore.entity;

public class MsgEvent {

    private int msgCode;

    public MsgEvent(int msgCode) {
        this.msgCode = msgCode;
    }

    public int getMsgCode() {
        return msgCode;
    }
}
