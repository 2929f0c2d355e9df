/*
 * One-method callback set on the reward adapter; the fragment's implementation loads another page.
 */
package com.lanrelin.liveon.propertystreet.Interface;

public interface OnLoadMoreListener {
    void onLoadMore();
}
