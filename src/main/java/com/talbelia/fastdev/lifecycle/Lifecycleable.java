/*
 * Lets a component hand out the RxJava Subject carrying its lifecycle events.
 */
package com.talbelia.fastdev.lifecycle;

import androidx.annotation.NonNull;

import io.reactivex.subjects.Subject;

public interface Lifecycleable<E> {
    @NonNull
    Subject<E> provideLifecycleSubject();
}
