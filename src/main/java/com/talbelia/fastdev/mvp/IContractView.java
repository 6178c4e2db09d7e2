package com.talbelia.fastdev.mvp;

/**
 * Marker for the view side of an MVP contract; the screen implements its contract's View.
 */
public interface IContractView {
}
