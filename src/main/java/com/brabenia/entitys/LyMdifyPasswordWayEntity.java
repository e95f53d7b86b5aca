/*
 * Serializable record of one verification method: the forgot-password screen shows Title and Code
 * and sends Value to the server.
 */
package com.brabenia.entitys;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LyMdifyPasswordWayEntity implements Serializable{
    private static final long serialVersionUID = 1L;
    @Expose
    public String Title;
    @Expose
    public String Id;
    @Expose
    public String Code;
    @Expose
    public String Value;
}
