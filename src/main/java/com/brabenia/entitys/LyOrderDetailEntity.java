/*
 * Serializable type that declares no fields beyond its fixed serialVersionUID.
 */
package com.brabenia.entitys;

import java.io.Serializable;

public class LyOrderDetailEntity implements Serializable {
    private static final long serialVersionUID = 1750254847746036472L;
}
