package com.obtafen.actioncamera.ui.user.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperTextView;
import com.obtafen.actioncamera.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Connects the fragment's fields and click handlers to the views under source. Each clickable view
 * is kept in a field so unbind can detach its listener.
 */
public class UserFragment_ViewBinding implements Unbinder {
    private UserFragment target;

    private View view2131296521;

    private View view2131296546;

    private View view2131296375;

    private View view2131296760;

    private View view2131296786;

    private View view2131296787;

    private View view2131296761;

    private View view2131296926;

    private View view2131296920;

    private View view2131296791;

    @UiThread
    public UserFragment_ViewBinding(final UserFragment target, View source) {
        this.target = target;

        View view;
        // A missing view throws here, and the quoted text names the field and method in that
        // error.
        view = Utils.findRequiredView(source, R.id.iv_debug_mode, "field 'iv_debug_mode' and method 'openFunctionDebug'");
        target.iv_debug_mode = Utils.castView(view, R.id.iv_debug_mode, "field 'iv_debug_mode'", ImageView.class);
        view2131296521 = view;
        // A debouncing listener ignores further clicks until the next frame, so a double tap opens
        // only one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openFunctionDebug();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_message, "field 'iv_message' and method 'viewMessage'");
        target.iv_message = Utils.castView(view, R.id.iv_message, "field 'iv_message'", ImageView.class);
        view2131296546 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewMessage();
            }
        });
        // This icon has no click handler, so it is only looked up and cast, and no reference to it
        // is kept.
        target.iv_edit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'iv_edit'", ImageView.class);
        // The avatar and the name both call login().
        view = Utils.findRequiredView(source, R.id.ci_avator, "field 'ci_avator' and method 'login'");
        target.ci_avator = Utils.castView(view, R.id.ci_avator, "field 'ci_avator'", CircleImageView.class);
        view2131296375 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
        view = Utils.findRequiredView(source, R.id.st_about, "field 'st_about' and method 'about'");
        target.st_about = Utils.castView(view, R.id.st_about, "field 'st_about'", SuperTextView.class);
        view2131296760 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.about();
            }
        });
        view = Utils.findRequiredView(source, R.id.st_setting, "field 'st_setting' and method 'settings'");
        target.st_setting = Utils.castView(view, R.id.st_setting, "field 'st_setting'", SuperTextView.class);
        view2131296786 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.settings();
            }
        });
        view = Utils.findRequiredView(source, R.id.st_support, "field 'st_support' and method 'support'");
        target.st_support = Utils.castView(view, R.id.st_support, "field 'st_support'", SuperTextView.class);
        view2131296787 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.support();
            }
        });
        view = Utils.findRequiredView(source, R.id.st_account, "field 'st_account' and method 'accountInfo'");
        target.st_account = Utils.castView(view, R.id.st_account, "field 'st_account'", SuperTextView.class);
        view2131296761 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.accountInfo();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_name, "field 'tv_name' and method 'login'");
        target.tv_name = Utils.castView(view, R.id.tv_name, "field 'tv_name'", TextView.class);
        view2131296926 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_membership_tip, "field 'tv_membership_tip' and method 'showMembershipRights'");
        target.tv_membership_tip = Utils.castView(view, R.id.tv_membership_tip, "field 'tv_membership_tip'", TextView.class);
        view2131296920 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showMembershipRights();
            }
        });
        // The warranty row has no field in the fragment. It is looked up only to attach its click
        // handler.
        view = Utils.findRequiredView(source, R.id.st_warranty, "method 'warranty'");
        view2131296791 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.warranty();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        UserFragment target = this.target;
        // A second unbind fails here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the rest, so even a partly finished unbind counts as done.
        this.target = null;

        // The fragment's view fields are emptied so it stops pointing at views that have been torn
        // down.
        target.iv_debug_mode = null;
        target.iv_message = null;
        target.iv_edit = null;
        target.ci_avator = null;
        target.st_about = null;
        target.st_setting = null;
        target.st_support = null;
        target.st_account = null;
        target.tv_name = null;
        target.tv_membership_tip = null;

        // Each listener holds the fragment, so it is detached before the view reference is
        // dropped.
        view2131296521.setOnClickListener(null);
        view2131296521 = null;
        view2131296546.setOnClickListener(null);
        view2131296546 = null;
        view2131296375.setOnClickListener(null);
        view2131296375 = null;
        view2131296760.setOnClickListener(null);
        view2131296760 = null;
        view2131296786.setOnClickListener(null);
        view2131296786 = null;
        view2131296787.setOnClickListener(null);
        view2131296787 = null;
        view2131296761.setOnClickListener(null);
        view2131296761 = null;
        view2131296926.setOnClickListener(null);
        view2131296926 = null;
        view2131296920.setOnClickListener(null);
        view2131296920 = null;
        view2131296791.setOnClickListener(null);
        view2131296791 = null;
    }
}
