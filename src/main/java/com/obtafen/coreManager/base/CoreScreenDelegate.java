package com.obtafen.coreManager.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.factory.LoadingFactory;
import com.talbelia.rxhttp.rx.RxBus;

import kotlin.UninitializedPropertyAccessException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * What every BaseCore* screen shares: the RxBus events it receives on the main thread, the
 * requests it holds until it is destroyed, and the network changes it is told about.
 */
final class CoreScreenDelegate {

    /**
     * The screen side of the delegate.
     */
    interface Host {
        void recvRxEvents(Object event);

        void netReConnected(int netType, String msg);

        void netDisConnected();
    }

    private final Host host;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Disposable rxEvents;
    private Context registeredContext;

    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isInitialStickyBroadcast()) {
                return;
            }
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                host.netReConnected(info.getType(), info.getTypeName());
            } else {
                host.netDisConnected();
            }
        }
    };

    CoreScreenDelegate(Host host) {
        this.host = host;
    }

    /**
     * Starts delivering every RxBus event posted from now on to host.recvRxEvents, on the main
     * thread, and watching the network.
     */
    void attach(Context context) {
        if (rxEvents == null || rxEvents.isDisposed()) {
            rxEvents = RxBus.getDefault().toObservable(Object.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(host::recvRxEvents, Throwable::printStackTrace);
        }
        if (registeredContext == null && context != null) {
            registeredContext = context.getApplicationContext();
            registeredContext.registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    void addDispose(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Stops the events, cancels the held requests and stops watching the network.
     */
    void detach() {
        if (rxEvents != null) {
            rxEvents.dispose();
        }
        disposables.clear();
        if (registeredContext != null) {
            try {
                registeredContext.unregisterReceiver(netReceiver);
            } catch (IllegalArgumentException ignored) {
                // not registered
            }
            registeredContext = null;
        }
    }

    /**
     * The app's loading view factory, or null while ThemeBuilder has none.
     */
    static LoadingFactory loadingFactory(ThemeBuilder themeBuilder) {
        try {
            return themeBuilder.getLoadingFactory();
        } catch (UninitializedPropertyAccessException e) {
            return null;
        }
    }

    static void showLoading(ThemeBuilder themeBuilder) {
        LoadingFactory factory = loadingFactory(themeBuilder);
        if (factory != null) {
            factory.showLoading("");
        }
    }

    static void dismissLoading(ThemeBuilder themeBuilder) {
        LoadingFactory factory = loadingFactory(themeBuilder);
        if (factory != null) {
            factory.dismissLoading();
        }
    }
}
