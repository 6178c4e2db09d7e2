package com.talbelia.fastdev.base;

import android.os.Bundle;
import androidx.annotation.Nullable;

/**
 * P is the presenter type that initPresenter creates for this screen.
 */
public interface IBaseActivity<P> {

    P initPresenter();

    /**
     * The saved state is null on a first launch, so the layout choice must not depend on it.
     */
    int getLayoutId(@Nullable Bundle savedInstanceState);

    void initView(@Nullable Bundle savedInstanceState);

    /**
     * update UI after real data has changed
     */
    void render();

    /**
     * notify the view controller will update UI
     *
     * @param event
     */
    void recvRxEvents(Object event);

    /**
     * net connected
     */
    void netReConnected(int netType, String msg);

    /**
     * net disconnected
     */
    void netDisConnected();
}
