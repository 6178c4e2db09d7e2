/*
 * Stand-in for: com.tbruyelle.rxpermissions2.RxPermissions (runtime permissions as an Observable).
 * Only the members the app calls; the library itself is not served. This one asks through the
 * activity's ActivityResult API.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Emits true once every asked permission is granted, false when any is refused.
 */
public class RxPermissions {

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean all = true;
        for (String permission : permissions) {
            all &= isGranted(permission);
        }
        if (all) {
            return Observable.just(true);
        }
        PublishSubject<Boolean> result = PublishSubject.create();
        final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        holder[0] = activity.getActivityResultRegistry().register("rxpermissions_" + System.nanoTime(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> grants) -> {
                    boolean granted = !grants.isEmpty();
                    for (Boolean value : grants.values()) {
                        granted &= Boolean.TRUE.equals(value);
                    }
                    holder[0].unregister();
                    result.onNext(granted);
                    result.onComplete();
                });
        return result.doOnSubscribe(d -> holder[0].launch(permissions));
    }
}
