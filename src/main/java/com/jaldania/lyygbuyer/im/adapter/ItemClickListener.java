/*
 * Callback for a click or a long click on the item at a given position.
 */
package com.jaldania.lyygbuyer.im.adapter;

public interface ItemClickListener {

    void onItemClickListener(int position);

    void onItemLongClickListener(int position);

}
