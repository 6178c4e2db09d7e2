package com.talbelia.fastdev.mvp;

import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.talbelia.fastdev.helper.WeakHandler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the MVP presenters. It holds the contract view, collects the Rx requests it starts so
 * they can be cancelled together, and owns a main-thread handler whose messages reach
 * onHandleMessage. When the view is a LifecycleOwner (an activity or fragment), onDestroy runs by
 * itself when that view is destroyed.
 *
 * @param <M> the contract's model, usually implemented by the presenter itself
 * @param <V> the contract's view
 */
public abstract class BasePresenter<M extends IModel, V extends IContractView> implements IPresenter {
    protected final String TAG = getClass().getSimpleName();
    protected V mContractView;
    private CompositeDisposable mCompositeDisposable;

    protected WeakHandler weakHandler = new WeakHandler() {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }
    };

    private final LifecycleEventObserver destroyObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroy();
        }
    };

    public BasePresenter(V contractView) {
        this.mContractView = contractView;
        if (contractView instanceof LifecycleOwner) {
            ((LifecycleOwner) contractView).getLifecycle().addObserver(destroyObserver);
        }
    }

    /**
     * Messages sent to weakHandler arrive here on the main thread.
     */
    protected void onHandleMessage(Message msg) {
    }

    /**
     * Keeps the request so that unDispose or onDestroy cancels it.
     */
    public void addDispose(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * Cancels every request added so far; later addDispose calls start a new set.
     */
    public void unDispose() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Cancels the pending requests, messages and posted runnables. Safe to call more than once.
     */
    @Override
    public void onDestroy() {
        if (mContractView instanceof LifecycleOwner) {
            ((LifecycleOwner) mContractView).getLifecycle().removeObserver(destroyObserver);
        }
        unDispose();
        weakHandler.removeCallbacksAndMessages(null);
    }
}
