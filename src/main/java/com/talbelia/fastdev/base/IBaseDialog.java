package com.talbelia.fastdev.base;

import android.app.Dialog;
import androidx.annotation.LayoutRes;
import android.view.View;

/**
 * P is the presenter type; every hook below receives or builds on the dialog itself.
 */
public interface IBaseDialog<P> {
    P initPresenter();

    /**
     * Must return a layout resource id; the dialog being built is passed in for context.
     */
    @LayoutRes
    int getLayoutId(Dialog dialog);

    void initView(View view, Dialog dialog);

    /**
     * update UI after the data has been loaded
     */
    void render();

    /**
     * notify the view dialog will update UI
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

    /**
     * dialog perform show
     */
    void onShowen();

    /**
     * dialog perform hidden
     */
    void onHidden();
}
