/*
 * Callback that receives the position of a clicked account item.
 */
package com.prisalin.ydbox.function.home.listener;

public interface AccountItemClickListener {

    void onAccountItemClick(int position);

}
