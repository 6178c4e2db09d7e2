package com.talbelia.fastdev.mvp;

public interface IPresenter {

    /**
     * Begins the presenter's work; the screen calls it once its views are ready.
     */
    void start();

    /**
     * Releases the presenter's pending work; called when its screen is destroyed.
     */
    void onDestroy();
}
