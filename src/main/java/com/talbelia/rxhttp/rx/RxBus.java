package com.talbelia.rxhttp.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Process-wide event bus. Events go to the subscribers present when they are posted; nothing is
 * replayed to later subscribers.
 */
public class RxBus {

    private static volatile RxBus defaultInstance;

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Posts from any thread; subscribers receive on the posting thread unless they observeOn.
     */
    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * Events of the given type (and its subtypes) posted after subscribing.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
