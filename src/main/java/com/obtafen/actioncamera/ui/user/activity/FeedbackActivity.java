/*
 * Runs a feedback form. On render it fetches the product list and the feedback-type list together,
 * fills two dropdown fields with the first entry of each, and caches the full objects so that
 * names picked in the dialogs can later be mapped back to ids. Two text watchers keep the submit
 * button enabled only while both the contact field and the feedback text hold something.
 * Submitting checks login, length and contact format, turns the selected names into ids, then asks
 * the server whether this user may submit. Only on a success code does it send the commit request,
 * using one of two body formats chosen by the theme's brand name. The curSupportValue and
 * curFeedbackValue strings are the state shared by render, the selector dialogs and
 * commitFeedback.
 */
package com.obtafen.actioncamera.ui.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.callback.DialogShowDismissListener;
import com.obtafen.coreManager.dataModel.SelectBean;
import com.obtafen.coreManager.dialogFactory.ListSelectDialog;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.FeedbackCommitBody;
import com.obtafen.serviceApi.FeedbackCommitBodyV2;
import com.obtafen.serviceApi.FeedbackFQAType;
import com.obtafen.serviceApi.SupportProduct;
import com.caro.textfieldbox.ExtendedEditText;
import com.caro.textfieldbox.TextFieldBoxes;
import com.talbelia.apemancore.animationFactory.SwitchAnimationHelper;
import com.talbelia.apemancore.widget.TitleBarView;
import com.android.utilkit.DisplayHelper;
import com.talbelia.fastdev.utils.BarModeColorUtils;
import com.talbelia.fastdev.utils.StringUtil;
import com.talbelia.fastdev.widget.toast.ToastHelper;
import com.talbelia.rxhttp.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseCoreActivity implements TitleBarView.TitleBarEventsListenter {
    private String TAG = FeedbackActivity.class.getSimpleName();
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.bt_next)
    AppCompatButton bt_next;
    @BindView(R.id.et_edit)
    EditText et_edit;
    @BindView(R.id.cb_agree)
    CheckBox cb_agree;
    @BindView(R.id.text_contact_box)
    TextFieldBoxes text_contact_box;
    @BindView(R.id.ex_extend)
    ExtendedEditText ex_extend;
    @BindView(R.id.text_product)
    TextFieldBoxes text_product;
    @BindView(R.id.et_product)
    ExtendedEditText et_product;
    @BindView(R.id.text_feedtype)
    TextFieldBoxes text_feedtype;
    @BindView(R.id.et_feedtype)
    ExtendedEditText et_feedtype;

    /**
     * Not bound by annotation; initView assigns it from the end icon of text_product, so it is
     * null until initView has run.
     */
    AppCompatImageButton product_switcher;
    AppCompatImageButton feedback_switcher;
    /**
     * Each helper keeps the expanded flag of its arrow icon, which is flipped when a selector
     * dialog opens and flipped back when it closes.
     */
    private SwitchAnimationHelper productSwitchAnimationHelper = new SwitchAnimationHelper();
    private SwitchAnimationHelper feedbackSwitchAnimationHelper = new SwitchAnimationHelper();
    //support_product
    List<String> supportList = new ArrayList<String>();
    /**
     * Product names are the join key: supportList feeds the dialog rows, and this cache is
     * searched by name in commitFeedback to find the id to send.
     */
    List<SupportProduct> cacheSupportProductList = new ArrayList<SupportProduct>();
    //默认第一product
    String curSupportValue = "";

    //feedback type
    List<String> feedbackList = new ArrayList<String>();
    /**
     * Same pairing as the product lists: names for the dialog rows, and full objects for looking
     * up the type id by name.
     */
    List<FeedbackFQAType> cacheFeedbackFQATypeList = new ArrayList<FeedbackFQAType>();
    //默认第一feedback
    String curFeedbackValue = "";

    /**
     * Opens the form with a plain intent that carries no extras; all data is loaded from the
     * server in render.
     */
    public static void startFeedbackActivity(Context packageContext) {
        Intent i = new Intent(packageContext, FeedbackActivity.class);
        packageContext.startActivity(i);
    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        // The layout flags let content draw under the status bar; they are applied only on API 19
        // and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_feedback;
    }

    @Override
    protected void renderTheme() {
        // Picks dark or light status-bar text according to the theme's flag, to suit the
        // translucent bar set up in beforeSetContent.
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);
    }

    @Override
    public Object initPresenter() {
        // No presenter is used; all network work is done directly in this activity.
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titlebar.setTitleBarEventsListenter(this);
        text_contact_box.setLabelTextSize(14);
        // Fires on contact edits and enables the button only when the contact and the trimmed
        // feedback text are both non-empty, so typing in either field keeps the same rule.
        text_contact_box.setSimpleTextChangeWatcher((theNewText, isError) -> {
            //contact 内容不为空
            if (TextUtils.isEmpty(theNewText)) {
                bt_next.setTextColor(ContextCompat.getColor(context, R.color.theme_hint_text_color));
                bt_next.setEnabled(false);
                bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_normal_style));
            } else {
                //feedback 内容不为空
                String inputFeedback = et_edit.getText().toString().trim();
                if (TextUtils.isEmpty(inputFeedback)) {
                    bt_next.setTextColor(ContextCompat.getColor(context, R.color.theme_hint_text_color));
                    bt_next.setEnabled(false);
                    bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_normal_style));
                } else {
                    bt_next.setTextColor(ContextCompat.getColor(context, R.color.white));
                    bt_next.setEnabled(true);
                    bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_light_style));
                }
            }
        });
        cb_agree.setOnCheckedChangeListener((compoundButton, b) -> {
        });
        et_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This check uses the raw text, not the trimmed text, so a feedback of only spaces
                // still enables the button once a contact is present; commitFeedback then trims it
                // to length 0 and rejects it as too short.
                String inputFeedback = s.toString();
                if (TextUtils.isEmpty(inputFeedback)) {
                    bt_next.setTextColor(ContextCompat.getColor(context, R.color.theme_hint_text_color));
                    bt_next.setEnabled(false);
                    bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_un_next_corner));
                } else {
                    //feedback 内容不为空
                    String inputFeedback2 = ex_extend.getText().toString().trim();
                    if (TextUtils.isEmpty(inputFeedback2)) {
                        bt_next.setTextColor(ContextCompat.getColor(context, R.color.theme_hint_text_color));
                        bt_next.setEnabled(false);
                        bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_normal_style));
                    } else {
                        bt_next.setTextColor(ContextCompat.getColor(context, R.color.white));
                        bt_next.setEnabled(true);
                        bt_next.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_light_style));
                    }
                }
            }
        });

        // Prefills the contact with the account of a logged-in user, which also runs the contact
        // watcher.
        if (userManager.isLogin()) {
            ex_extend.setText(userManager.getUserAccout());
        }

        // The end icons open the selectors; the text fields themselves get no click handler here.
        product_switcher = text_product.getEndIconImageButton();
        product_switcher.setOnClickListener(v -> {
            showSupportProductSelector();
        });

        feedback_switcher = text_feedtype.getEndIconImageButton();
        feedback_switcher.setOnClickListener(v -> {
            showSupportFeedbackSelector();
        });

    }

    @Override
    public void render() {
        // Both requests are combined with zip, so the UI is filled only after each has emitted
        // once; if either fails, doOnError dismisses the loader and the error is only logged.
        Observable<BaseResponse<List<SupportProduct>>> getSupportListObs = ServiceCoreApiManager.getInstance().getSupportProductList();
        Observable<BaseResponse<List<FeedbackFQAType>>> getFeedbackFQATypeObs = ServiceCoreApiManager.getInstance().getFeedbackFQAType();
        showLoading("");
        // NetModel carries the two responses as one item, because zip must emit a single value.
        addDispose(Observable.zip(getSupportListObs, getFeedbackFQATypeObs, (baseResponseSupportProductList, baseResponseFeedbackFQAList) -> {
            NetModel netModel = new NetModel();
            netModel.listProductBaseResponse = baseResponseSupportProductList;
            netModel.listFeedbackTypeBaseResponse = baseResponseFeedbackFQAList;
            return netModel;
        })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(netModel -> {
                    BaseResponse<List<SupportProduct>> baseProduct = netModel.listProductBaseResponse;
                    BaseResponse<List<FeedbackFQAType>> baseFeedbackType = netModel.listFeedbackTypeBaseResponse;
                    // On a non-success code nothing is changed, so the lists stay empty and the
                    // field stays visible with empty text; commitFeedback then finds no id and
                    // shows the service-error toast.
                    if (baseProduct.getCode() == HttpCode.SUCCESS_CODE) {
                        List<SupportProduct> supportProductList = baseProduct.getData();
                        // An empty or null list hides the field, which also leaves its id empty at
                        // submit time.
                        if (supportProductList != null && supportProductList.size() > 0) {
                            cacheSupportProductList.clear();
                            cacheSupportProductList.addAll(supportProductList);
                            supportList.clear();
                            // The first entry is the default choice; for products [A, B] the field
                            // shows A and curSupportValue is A until the dialog picks another.
                            curSupportValue = supportProductList.get(0).getName();
                            for (SupportProduct supportProduct : supportProductList) {
                                supportList.add(supportProduct.getName());
                            }
                            et_product.setText(curSupportValue);
                        } else {
                            //no data
                            text_product.setVisibility(View.GONE);
                        }

                    }
                    // Handled the same way as the product response: fill the cache, default to the
                    // first name, or hide the field when the list is empty.
                    if (baseFeedbackType.getCode() == HttpCode.SUCCESS_CODE) {
                        List<FeedbackFQAType> feedbackFQATypeList = baseFeedbackType.getData();
                        if (feedbackFQATypeList != null && feedbackFQATypeList.size() > 0) {
                            cacheFeedbackFQATypeList.clear();
                            cacheFeedbackFQATypeList.addAll(feedbackFQATypeList);
                            feedbackList.clear();
                            curFeedbackValue = feedbackFQATypeList.get(0).getName();
                            for (FeedbackFQAType feedbackFQAType : feedbackFQATypeList) {
                                feedbackList.add(feedbackFQAType.getName());
                            }
                            et_feedtype.setText(curFeedbackValue);
                        } else {
                            //no data
                            text_feedtype.setVisibility(View.GONE);
                        }
                    }
                    // The loader is dismissed here only after both lists have been handled.
                    dismissLoading();
                })
                .doOnError(throwable -> {
                    dismissLoading();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {

                }, throwable -> {
                    // Errors are only logged here; the loader was already dismissed in doOnError.
                    Log.d(TAG, "Feedback Get Info Exception ：" + throwable.toString());
                }));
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
    public void backEvent() {
        // The title bar's back icon closes the screen with no confirmation.
        finish();
    }

    @Override
    public void rightIconEvent() {

    }

    @OnClick(R.id.bt_next)
    public void commitFeedback() {
        // Checks run in a fixed order: login, then content length, then contact format, then ids,
        // and the first failure shows a toast and stops.
        if (!userManager.isLogin()) {
            ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_login_first));
            return;
        }
        String feedbackContact = ex_extend.getText().toString().trim();
        String feddbackContent = et_edit.getText().toString().trim();
        // The length counts the trimmed text, so "  too short" with 9 visible characters is
        // rejected.
        if (feddbackContent.length() < 10) {
            ToastHelper.showShort(context, LanguageHelper.getString(R.string.feedback_enter_more));
            return;
        }
        // A contact is accepted if it passes either the email or the mobile-number check.
        boolean isEmail = StringUtil.isEmail(feedbackContact);
        boolean isPhone = StringUtil.isMobileNO(feedbackContact);
        if (!isEmail && !isPhone) {
            ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_invalid_contact));
            return;
        }
        // The selected name is matched against the cached objects, and the first match supplies
        // the id.
        String product_id = "";
        for (SupportProduct supportProduct : cacheSupportProductList) {
            if (supportProduct.getName().equals(curSupportValue)) {
                product_id = supportProduct.getId();
                break;
            }
        }
        String type_id = "";
        // There is no break in this loop, so if two types shared a name, the last one would supply
        // the id.
        for (FeedbackFQAType feedbackFQAType : cacheFeedbackFQATypeList) {
            if (feedbackFQAType.getName().equals(curFeedbackValue)) {
                type_id = feedbackFQAType.getId();
            }
        }

        // An empty id means a list failed to load or was empty, because the names in
        // curSupportValue and curFeedbackValue only come from the cached lists.
        if (TextUtils.isEmpty(product_id) || TextUtils.isEmpty(type_id)) {
            ToastHelper.showShort(context, "Service Error. Please try later！");
            return;
        }
        //检查能不能提交反馈
        Observable<BaseResponse> checkUserCanCommitFeedbackObs = ServiceCoreApiManager.getInstance().getCheckUserCanCommitFeedbackObs();
        //提交反馈
        Observable<BaseResponse> commitFeedbackObs;
        // This brand uses the V2 body, which needs numeric ids, so both ids are parsed as
        // integers; other brands send the ids as strings.
        if (ThemeBuilder.Companion.getInstance().getBrandName().equals("Victure Colorlife")){
            FeedbackCommitBodyV2 feedbackCommitBodyV2=new FeedbackCommitBodyV2(Integer.parseInt(type_id),Integer.parseInt(product_id),feedbackContact,feddbackContent,null);
            commitFeedbackObs = ServiceCoreApiManager.getInstance().commitFeedbackV2(feedbackCommitBodyV2);
        }else {
            FeedbackCommitBody feedbackCommitBody = new FeedbackCommitBody(type_id, product_id, feedbackContact, feddbackContent, null);
            commitFeedbackObs = ServiceCoreApiManager.getInstance().commitFeedback(feedbackCommitBody);
        }
        //chain start
        showLoading("");
        // The commit request is only subscribed through flatMap after the permission check passes,
        // so building commitFeedbackObs above sends nothing by itself.
        addDispose(checkUserCanCommitFeedbackObs
                .doOnNext(baseResponse -> {
                    // The limit message from the server is shown here, which is why takeWhile
                    // below skips a second toast for that code.
                    if (baseResponse.getCode() == HttpCode.Feedbacked_more_msg) {
                        ToastHelper.showShort(context, baseResponse.getMsg());
                    }
                })
                .doOnError(throwable -> Log.w(TAG, throwable))
                .takeWhile(baseResponse -> {
                    // A non-success check code ends the stream without committing, so the loader
                    // must be dismissed here, because the subscriber's callbacks will not run for
                    // a plain completion.
                    boolean bResult = false;
                    if (baseResponse.getCode() == HttpCode.SUCCESS_CODE) {
                        bResult = true;
                    } else {
                        if (baseResponse.getCode() != HttpCode.Feedbacked_more_msg) {
                            ToastHelper.showShort(context, baseResponse.getMsg());
                        }
                        dismissLoading();
                    }
                    return bResult;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(baseResponse -> commitFeedbackObs)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    // Runs on the main thread for the commit response; a check error also reaches
                    // the error callback below, which dismisses the loader.
                    dismissLoading();
                    int resultCode = baseResponse.getCode();
                    if (resultCode == HttpCode.SUCCESS_CODE) {
                        ToastHelper.showLong(context, LanguageHelper.getString(R.string.feedback_success));
                        // The 500 ms delay leaves the success toast visible before the screen
                        // closes.
                        weakHandler.postDelayed(() -> {
                            finish();
                        }, 500);
                    } else if (resultCode == HttpCode.Feedbacked_more_msg) {
                        ToastHelper.showShort(context, LanguageHelper.getString(R.string.feedback_more_msg));
                    } else {
                        ToastHelper.showShort(context, "code:" + resultCode + "\n" + "msg:" + baseResponse.getMsg());
                    }
                }, throwable -> {
                    dismissLoading();
                    // Turns the throwable into an ApiException whose message is shown to the user.
                    ApiException apiException = ApiException.handleException(throwable);
                    ToastHelper.showShort(context, apiException.getMessage());
                }));

    }

    private void showSupportProductSelector() {
        // Flips the arrow to its expanded state as the dialog opens; onDialogDismiss flips it
        // back, so every open is paired with one close.
        productSwitchAnimationHelper.mIsExpand = !productSwitchAnimationHelper.mIsExpand;
        productSwitchAnimationHelper.startSwitcherAnimation(product_switcher);
        // Rows are rebuilt from supportList on each open, and the row whose name equals
        // curSupportValue is marked as selected.
        List<SelectBean> dataDropList = new ArrayList<>();
        for (String productName : supportList) {
            SelectBean data = new SelectBean();
            data.name = productName;
            if (data.name.equals(curSupportValue)) {
                data.select = true;
            }
            dataDropList.add(data);
        }
        // The dialog is as wide as the field and 60 dp tall per row, so three products give 180 dp
        // converted to pixels, anchored under the field's bottom line.
        new ListSelectDialog.Builder()
                .setContext(context)
                .setFragmentManager(getSupportFragmentManager())
                .setDialogWidth(text_product.getWidth())
                .setDialogHeight(DisplayHelper.dp2px(context, dataDropList.size() * 60))
                .setTargetView(text_product.getBottomLine())
                .setDismiss(true)
                .setListData(dataDropList)
                .setDialogShowDismissListener(new DialogShowDismissListener() {
                    @Override
                    public void onDialogShow() {

                    }

                    @Override
                    public void onDialogDismiss() {
                        productSwitchAnimationHelper.mIsExpand = !productSwitchAnimationHelper.mIsExpand;
                        productSwitchAnimationHelper.startSwitcherAnimation(product_switcher);
                    }
                })
                .setDialogSelectCallback(selectName -> {
                    // Updates both the visible text and curSupportValue, which commitFeedback uses
                    // to find the product id.
                    et_product.setText(selectName);
                    curSupportValue = selectName;
                })
                .create()
                .show();
    }

    private void showSupportFeedbackSelector() {
        // Works like showSupportProductSelector but for feedback types, driving curFeedbackValue
        // and the type icon.
        feedbackSwitchAnimationHelper.mIsExpand = !feedbackSwitchAnimationHelper.mIsExpand;
        feedbackSwitchAnimationHelper.startSwitcherAnimation(feedback_switcher);
        List<SelectBean> dataDropList = new ArrayList<>();
        for (String feedbackTypeName : feedbackList) {
            SelectBean data = new SelectBean();
            data.name = feedbackTypeName;
            if (data.name.equals(curFeedbackValue)) {
                data.select = true;
            }
            dataDropList.add(data);
        }
        new ListSelectDialog.Builder()
                .setContext(context)
                .setFragmentManager(getSupportFragmentManager())
                .setDialogWidth(text_feedtype.getWidth())
                .setDialogHeight(DisplayHelper.dp2px(context, dataDropList.size() * 60))
                .setTargetView(text_feedtype.getBottomLine())
                .setDismiss(true)
                .setListData(dataDropList)
                .setDialogShowDismissListener(new DialogShowDismissListener() {
                    @Override
                    public void onDialogShow() {

                    }

                    @Override
                    public void onDialogDismiss() {
                        feedbackSwitchAnimationHelper.mIsExpand = !feedbackSwitchAnimationHelper.mIsExpand;
                        feedbackSwitchAnimationHelper.startSwitcherAnimation(feedback_switcher);
                    }
                })
                .setDialogSelectCallback(selectName -> {
                    et_feedtype.setText(selectName);
                    curFeedbackValue = selectName;
                })
                .create()
                .show();
    }

    /**
     * Pairs the two responses from the zip in render so that one item carries both.
     */
    private class NetModel {
        public BaseResponse<List<SupportProduct>> listProductBaseResponse;
        public BaseResponse<List<FeedbackFQAType>> listFeedbackTypeBaseResponse;
    }
}
