package com.talbelia.fastdev.mvp;

/**
 * Marker for the model side of an MVP contract; a presenter usually implements its contract's
 * Model.
 */
public interface IModel {
}
