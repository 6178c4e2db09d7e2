package com.talbelia.fastdev.widget.multview;

/**
 * Taps on a state view (empty or error) of a MultiStateView.
 */
public interface MultViewEventsListener {

    /**
     * The state view itself was tapped.
     */
    void onEventRefresh();

    /**
     * The state view's action button was tapped.
     */
    void onClickAction();
}
