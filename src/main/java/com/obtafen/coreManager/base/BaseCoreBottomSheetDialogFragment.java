/*
 * Builds a BottomSheetDialog around the inflated layout and sets it up in a fixed order:
 * presenter, delegate, views, theme, render. The presenter and delegate live until onDestroy,
 * which stops events and network watching before ending the presenter. Showing and dismissing the
 * sheet are reported through onShowen and onHidden.
 */
package com.obtafen.coreManager.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obtafen.coreManager.ThemeBuilder;
import com.talbelia.fastdev.base.IBaseDialog;
import com.talbelia.fastdev.mvp.IPresenter;

/**
 * Base of Program A's bottom-sheet dialogs: the sheet's content is getLayoutId(dialog), set up by
 * initView, then renderTheme and render run. RxBus events reach recvRxEvents while the dialog
 * exists; onShowen / onHidden follow the sheet being shown and dismissed.
 */
public abstract class BaseCoreBottomSheetDialogFragment<P> extends BottomSheetDialogFragment
        implements IBaseDialog<P>, CoreScreenDelegate.Host {

    protected P mPresenter;
    protected Context context;
    protected Activity activity;
    protected ThemeBuilder themeFactory = ThemeBuilder.Companion.getInstance();

    private final CoreScreenDelegate delegate = new CoreScreenDelegate(this);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getTheme() passes the fragment's dialog theme to the sheet.
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());
        View dialogView = View.inflate(requireContext(), getLayoutId(dialog), null);
        dialog.setContentView(dialogView);
        dialog.setOnShowListener(d -> onShowen());
        // A presenter still held from an earlier dialog of this fragment is ended before a new one
        // replaces it, so only one stays alive.
        if (mPresenter instanceof IPresenter) {
            ((IPresenter) mPresenter).onDestroy();
        }
        mPresenter = initPresenter();
        // context comes from onAttach, which runs before onCreateDialog; a repeated attach keeps
        // the existing RxBus subscription and network receiver.
        delegate.attach(context);
        initView(dialogView, dialog);
        renderTheme();
        render();
        return dialog;
    }

    /**
     * Applies the ThemeBuilder look; runs after initView.
     */
    protected void renderTheme() {
    }

    @Override
    public void onShowen() {
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // onHidden runs after the fragment's own dismiss handling.
        onHidden();
    }

    @Override
    public void onDestroy() {
        // Detaching first keeps RxBus events and network callbacks from reaching the screen while
        // its presenter is ended.
        delegate.detach();
        if (mPresenter instanceof IPresenter) {
            ((IPresenter) mPresenter).onDestroy();
        }
        super.onDestroy();
    }
}
