/*
 * Holds one price range label plus an int state defaulting to zero.
 */
package com.brabenia.entitys;

// 价格区间实体
public class LyPriceRangeEntity {
    /**价格区间字符串*/
    public String title;
    public int state = 0;

}
