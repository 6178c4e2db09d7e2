package com.quatetia.actioncamera;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Console demo of an RxJava2 chain: numbers are squared on an io thread and shown on the main
 * thread. The console opens it for a result; the screen answers RESULT_OK once the chain is done.
 */
public class RxJava2DemoCoreActivity extends AppCompatActivity {

    private TextView tv_result;
    private Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_result = new TextView(this);
        tv_result.setPadding(32, 32, 32, 32);
        setContentView(tv_result);
        StringBuilder shown = new StringBuilder();
        disposable = Observable.range(1, 5)
                .subscribeOn(Schedulers.io())
                .map(i -> i * i)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(square -> {
                    shown.append(square).append('\n');
                    tv_result.setText(shown);
                }, error -> {
                    tv_result.setText(String.valueOf(error));
                    setResult(Activity.RESULT_CANCELED);
                }, () -> setResult(Activity.RESULT_OK));
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
