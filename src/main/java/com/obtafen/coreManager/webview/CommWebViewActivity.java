/*
 * Shows a web page under a themed title bar, drawn behind the status bar. A caller starts it
 * through OpenCommWebViewActivity, which packs the address and title into the intent. initView
 * reads them back, binds the views and loads the address into CommWebView. It also ties a loading
 * indicator to the page's start and finish callbacks. Back presses from the title bar step back
 * through the web history and close the screen only when no history is left.
 */
package com.obtafen.coreManager.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import android.view.View;

import com.obtafen.coreManager.R;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.talbelia.apemancore.webView.CommWebView;
import com.talbelia.fastdev.widget.webview.WebViewCallback;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.helper.ActivityManageHelper;
import com.talbelia.fastdev.utils.BarModeColorUtils;


public class CommWebViewActivity extends BaseCoreActivity {
    ConstraintLayout root;
    TitleBarView titlebar;
    CommWebView commWebView;


    /**
     * The keys must match those read in initView: the title travels under "date", not "title".
     */
    public static void OpenCommWebViewActivity(Context context, String h5Url, String title) {
        Intent intent = new Intent(context, CommWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", h5Url);
        bundle.putString("date", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        // On API 19 and later, content is laid out behind the status bar; LAYOUT_STABLE keeps the
        // insets reported to the layout fixed while system bars hide or show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.comn_activity_webview;
    }


    @Override
    protected void renderTheme() {
        // The title bar is made transparent so the themed root background shows behind it, and the
        // status bar text colour follows the theme's flag.
        root.setBackgroundResource(themeFactory.getThemeBackGroundResource());
        titlebar.setBackIcon(themeFactory.getNavBackResId());
        titlebar.setTitleTextColor(themeFactory.getTitleTextColor());
        titlebar.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);
    }

    @Override
    public Object initPresenter() {
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        String url;
        String title;
        // getExtras returns null when no extras were set, so this screen must be opened with the
        // bundle built by OpenCommWebViewActivity.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        title = bundle.getString("date");
        root = ((ConstraintLayout) findViewById(R.id.root));
        titlebar = ((TitleBarView) findViewById(R.id.titlebar));
        commWebView = ((CommWebView) findViewById(R.id.comn_webview));
        titlebar.setTitle(title);
        // The back arrow goes through onSwitchBackPressed, so it gets the same history-aware
        // behaviour; the right icon does nothing.
        titlebar.setTitleBarEventsListenter(new TitleBarView.TitleBarEventsListenter() {

            @Override
            public void backEvent() {
                onSwitchBackPressed();
            }

            @Override
            public void rightIconEvent() {

            }
        });
        commWebView.setCurWebUrl(url);
        commWebView.startCallback(new WebViewCallback() {
            @Override
            public void onStart() {
                super.onStart();
                // The indicator is shown only while the activity reference is set and the helper
                // still lists this class, so a start callback arriving after the screen is gone
                // does nothing.
                if (activity != null && ActivityManageHelper.getInstance().haveActivity(CommWebViewActivity.class)) {
                    showLoading("");
                }
            }

            @Override
            public void onProgress(int curProgress) {
                super.onProgress(curProgress);
            }

            @Override
            public void onError(int error_code, String description, String failingUrl) {
                super.onError(error_code, description, failingUrl);
            }

            @Override
            public void onPageFinished() {
                super.onPageFinished();
                // Hides the indicator raised in onStart once the page has loaded.
                dismissLoading();
            }
        });
    }

    @Override
    public void render() {

    }

    @Override
    public void recvRxEvents(Object rxPostEvent) {

    }

    @Override
    public void netReConnected(int connectType, String connectName) {

    }

    @Override
    public void netDisConnected() {

    }

    @Override
    protected void onSwitchBackPressed() {
        // Example: after following two links, the first two back presses return to earlier pages
        // and the third finishes the activity.
        if (commWebView.canGoBack()) {
            commWebView.goBack();
        } else {
            finish();
        }
    }
}
