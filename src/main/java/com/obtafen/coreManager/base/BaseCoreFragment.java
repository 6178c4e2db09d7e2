package com.obtafen.coreManager.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.user.UserManager;
import com.talbelia.fastdev.base.IBaseFragment;
import com.talbelia.fastdev.helper.WeakHandler;
import com.talbelia.fastdev.mvp.IPresenter;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.Disposable;

/**
 * Base of Program A's MVP fragments. onCreateView inflates getLayoutId, binds the @BindView
 * fields, creates the presenter, then calls initView, renderTheme and render. The fragment counts
 * as visible while it is resumed, not hidden and (in a pager) the current page: the first time it
 * becomes visible onFragmentFirstVisible runs, then onFragmentResume; onFragmentPause when it stops
 * being visible. RxBus events reach recvRxEvents on the main thread from onCreateView until
 * onDestroyView; requests given to addDispose are cancelled then.
 */
public abstract class BaseCoreFragment<P, V> extends Fragment implements IBaseFragment<P>, CoreScreenDelegate.Host {

    protected P mPresenter;
    protected Context context;
    protected Activity activity;
    protected ThemeBuilder themeFactory = ThemeBuilder.Companion.getInstance();
    protected UserManager userManager = UserManager.getDefault();

    protected WeakHandler weakHandler = new WeakHandler() {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }
    };

    private final CoreScreenDelegate delegate = new CoreScreenDelegate(this);
    private Unbinder unbinder;
    private View rootView;
    private boolean firstVisibleDone;
    private boolean visibleNow;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        this.rootView = rootView;
        unbinder = ButterKnife.bind(this, rootView);
        if (userManager == null) {
            userManager = UserManager.getDefault();
        }
        if (mPresenter instanceof IPresenter) {
            ((IPresenter) mPresenter).onDestroy();
        }
        mPresenter = initPresenter();
        delegate.attach(context);
        initView(rootView, savedInstanceState);
        renderTheme();
        render();
        return rootView;
    }

    /**
     * Applies the ThemeBuilder look to the views; runs after initView.
     */
    protected void renderTheme() {
    }

    /**
     * A view of this fragment's layout; works from initView on (getView() is still null there).
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View root = rootView != null ? rootView : getView();
        return root == null ? null : (T) root.findViewById(id);
    }

    /**
     * Messages sent to weakHandler.
     */
    protected void onHandleMessage(Message msg) {
    }

    public void showLoading(String tips) {
        CoreScreenDelegate.showLoading(themeFactory);
    }

    public void dismissLoading() {
        CoreScreenDelegate.dismissLoading(themeFactory);
    }

    /**
     * Keeps the request until the view is destroyed, then cancels it.
     */
    public void addDispose(Disposable disposable) {
        delegate.addDispose(disposable);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    private void updateVisible() {
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint() && getView() != null;
        if (visible == visibleNow) {
            return;
        }
        visibleNow = visible;
        if (visible) {
            if (!firstVisibleDone) {
                firstVisibleDone = true;
                onFragmentFirstVisible();
            }
            onFragmentResume();
        } else {
            onFragmentPause();
        }
    }

    @Override
    public void onDestroyView() {
        dismissLoading();
        delegate.detach();
        weakHandler.removeCallbacksAndMessages(null);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mPresenter instanceof IPresenter) {
            ((IPresenter) mPresenter).onDestroy();
        }
        super.onDestroy();
    }
}
