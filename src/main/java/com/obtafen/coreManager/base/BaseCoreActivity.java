package com.obtafen.coreManager.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.customview.widget.ViewDragHelper;

import com.obtafen.coreManager.LanguageContextWrapper;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.user.UserManager;
import com.obtafen.swipeback.SwipeBackActivityBase;
import com.obtafen.swipeback.SwipeBackActivityHelper;
import com.obtafen.swipeback.SwipeBackLayout;
import com.obtafen.swipeback.Utils;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.base.IBaseActivity;
import com.talbelia.fastdev.helper.ActivityManageHelper;
import com.talbelia.fastdev.helper.WeakHandler;
import com.talbelia.fastdev.mvp.IPresenter;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.disposables.Disposable;

/**
 * Base of Program A's MVP screens. onCreate runs beforeSetContent, sets the layout of
 * getLayoutId, binds the @BindView fields, creates the presenter (initPresenter), then calls
 * initView, renderTheme and render. While the screen lives it gets every RxBus event in
 * recvRxEvents (main thread) and network changes in netReConnected / netDisConnected; requests
 * given to addDispose and messages of weakHandler end with it. Screens can be swiped back from
 * the left edge unless swipeBack(false).
 *
 * @param <P> the presenter (Object for screens without one)
 * @param <V> the contract view the screen implements
 */
@SuppressLint("Registered")
public abstract class BaseCoreActivity<P, V> extends AppCompatActivity
        implements IBaseActivity<P>, CoreScreenDelegate.Host, SwipeBackActivityBase {

    protected P mPresenter;
    protected Context context;
    protected Activity activity;
    protected ThemeBuilder themeFactory = ThemeBuilder.Companion.getInstance();
    protected UserManager userManager = UserManager.getDefault();

    /**
     * Main-thread handler; its messages arrive in onHandleMessage and end with the screen.
     */
    protected WeakHandler weakHandler = new WeakHandler() {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }
    };

    private final CoreScreenDelegate delegate = new CoreScreenDelegate(this);
    private SwipeBackActivityHelper swipeBackHelper;
    private Unbinder unbinder;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LanguageContextWrapper.wrap(newBase)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        ContextHolder.initial(getApplicationContext());
        ActivityManageHelper.getInstance().addActivity(this);
        if (userManager == null) {
            userManager = UserManager.getDefault();
        }
        beforeSetContent();
        setContentView(getLayoutId(savedInstanceState));
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
        getSwipeBackLayout().setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        unbinder = ButterKnife.bind(this);
        mPresenter = initPresenter();
        delegate.attach(this);
        initView(savedInstanceState);
        renderTheme();
        render();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    /**
     * Runs before the layout is set (window flags, transitions).
     */
    protected void beforeSetContent() {
    }

    /**
     * Applies the ThemeBuilder look to the views; runs after initView.
     */
    protected void renderTheme() {
    }

    /**
     * Messages sent to weakHandler.
     */
    protected void onHandleMessage(Message msg) {
    }

    /**
     * The back key; by default the usual back behaviour.
     */
    protected void onSwitchBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        onSwitchBackPressed();
    }

    /**
     * Shows the app's loading view (ThemeBuilder's LoadingFactory); nothing when none is set.
     */
    public void showLoading(String tips) {
        CoreScreenDelegate.showLoading(themeFactory);
    }

    public void dismissLoading() {
        CoreScreenDelegate.dismissLoading(themeFactory);
    }

    /**
     * Keeps the request until the screen is destroyed, then cancels it.
     */
    public void addDispose(Disposable disposable) {
        delegate.addDispose(disposable);
    }

    /**
     * Opens the target screen from context.
     */
    public void startActivity(Context context, Class<?> target) {
        startActivity(new Intent(context, target));
    }

    /**
     * The screen's own layout (the view set by setContentView), e.g. to anchor a Snackbar.
     */
    public View getRootView() {
        ViewGroup content = findViewById(android.R.id.content);
        return content != null && content.getChildCount() > 0 ? content.getChildAt(0) : content;
    }

    /**
     * Draws the content under a transparent status bar.
     */
    public void setTransparentForWindow(Activity target) {
        Window window = target.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Turns swiping the screen away from the left edge on or off.
     */
    public void swipeBack(boolean swipeBack) {
        setSwipeBackEnable(swipeBack);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        delegate.detach();
        weakHandler.removeCallbacksAndMessages(null);
        if (mPresenter instanceof IPresenter) {
            ((IPresenter) mPresenter).onDestroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        ActivityManageHelper.getInstance().finshActivity(this);
        super.onDestroy();
    }
}
