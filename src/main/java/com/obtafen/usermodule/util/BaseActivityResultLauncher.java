/*
 * Wraps one registered activity-result launcher so each launch call can supply its own callback.
 * The forwarding lambda from the constructor hands the result to whichever callback launch stored
 * last.
 */
package com.obtafen.usermodule.util;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseActivityResultLauncher<I, O>{

    public BaseActivityResultLauncher(@NonNull ActivityResultCaller caller, @NonNull ActivityResultContract<I, O> contract) {

        launcher = caller.registerForActivityResult(contract, result -> {
            if(callback!=null){
                callback.onActivityResult(result);
                // The callback is cleared after delivery, so a result arriving with no new launch,
                // or after launching with a null callback, is dropped.
                callback =null;
            }
        });
    }

    private ActivityResultCallback<O> callback;

    public void launch(I i, @Nullable ActivityResultCallback<O> callback){
        this.callback = callback;
        launcher.launch(i);
    }

    private final ActivityResultLauncher<I> launcher;
}
