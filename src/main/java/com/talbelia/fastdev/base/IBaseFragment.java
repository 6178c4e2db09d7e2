package com.talbelia.fastdev.base;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

public interface IBaseFragment<P> {

    P initPresenter();

    int getLayoutId();

    /**
     * Unlike the activity contract, the layout id takes no state; the saved state here may be
     * null.
     */
    void initView(View rootView, @Nullable Bundle savedInstanceState);


    /**
     * net disconnected
     */
    void netDisConnected();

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
     * Pause pairs with resume; per its comment, real data loads only on the first visible call.
     */
    void onFragmentResume();

    /**
     * load real data
     */
    void onFragmentFirstVisible();

    void onFragmentPause();

    void netReConnected(int netType, String msg);
}
