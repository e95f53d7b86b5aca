package com.brabenia.lyzbstore.ui.interfaces;

/**
 * 购物车数量回调: a tab page reports the cart count its page gave.
 */
public interface fragmentCartListener {
    void onCartNumber(String number);
}
