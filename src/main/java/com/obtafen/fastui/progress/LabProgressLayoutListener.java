/*
 * Callback contract reporting an int progress position and, separately, completion.
 */
package com.obtafen.fastui.progress;

public interface LabProgressLayoutListener {
    void onProgressChanged(int position);

    void onProgressCompleted();
}
