/*
 * Single-method callback that receives an int position when invoked.
 */
package com.jaldania.lyygbuyer.im.spannable;

public interface ISpanClick {
    void onClick(int position);
}
