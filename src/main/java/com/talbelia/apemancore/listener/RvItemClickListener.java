package com.talbelia.apemancore.listener;

/**
 * Click on a RecyclerView row, with its adapter position and the row's data.
 */
public interface RvItemClickListener {

    void onItemClick(int position, Object data);
}
