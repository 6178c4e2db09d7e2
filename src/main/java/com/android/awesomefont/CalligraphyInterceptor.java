/*
 * Plugs font handling into ViewPump inflation. The constructor builds one Calligraphy from the
 * config, and each intercept lets the rest of the chain inflate the view before Calligraphy
 * processes it.
 */
package com.android.awesomefont;

import android.view.View;

import io.github.inflationx.viewpump.InflateRequest;
import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

/**
 * An interceptor to be used with ViewPump
 */
public class CalligraphyInterceptor implements Interceptor {
    private final Calligraphy calligraphy;

    public CalligraphyInterceptor(CalligraphyConfig config) {
        calligraphy = new Calligraphy(config);
    }

    @Override
    public InflateResult intercept(Chain chain) {
        InflateRequest request = chain.request();
        InflateResult result = chain.proceed(request);
        View view = calligraphy.onViewCreated(result.view(), result.context(), result.attrs());
        // The result keeps the inflated context and attributes but carries whatever view
        // Calligraphy returned.
        return result.toBuilder().view(view).build();
    }
}
