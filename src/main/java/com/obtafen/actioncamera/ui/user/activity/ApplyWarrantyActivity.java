/*
 * Collects a warranty request (product, order number, phone, address and email) and submits it to
 * the service API. The product is picked from a dropdown list supplied by the theme. The submit
 * button is enabled only while product, order and email are all non-empty, which three boolean
 * flags track as each field's text watcher updates them. Phone and address are optional.
 * Submitting validates the email, fills blank optional fields with a placeholder and shows a
 * loading indicator during the request; on a success code it opens the confirmation screen and
 * closes this one.
 */
package com.obtafen.actioncamera.ui.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.view.View;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.callback.DialogShowDismissListener;
import com.obtafen.coreManager.dataModel.SelectBean;
import com.obtafen.coreManager.dialogFactory.ListSelectDialog;
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.serviceApi.BaseResponse;
import com.caro.textfieldbox.ExtendedEditText;
import com.caro.textfieldbox.SimpleTextChangedWatcher;
import com.caro.textfieldbox.TextFieldBoxes;
import com.talbelia.apemancore.animationFactory.SwitchAnimationHelper;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.apemancore.widget.TitleBarView;
import com.android.utilkit.DisplayHelper;
import com.talbelia.fastdev.utils.BarModeColorUtils;
import com.talbelia.fastdev.utils.StringUtil;
import com.talbelia.fastdev.widget.toast.ToastHelper;
import com.talbelia.rxhttp.exception.ApiException;

import java.util.List;

public class ApplyWarrantyActivity extends BaseCoreActivity implements TitleBarView.TitleBarEventsListenter {
    ConstraintLayout rootView;
    TitleBarView titlebar;
    TextFieldBoxes text_product_name;
    ExtendedEditText et_product_name;
    TextFieldBoxes text_order;
    ExtendedEditText et_order;
    TextFieldBoxes text_phone;
    ExtendedEditText et_phone;
    TextFieldBoxes text_address;
    ExtendedEditText et_address;
    TextFieldBoxes text_email;
    ExtendedEditText et_email;
    AppCompatImageButton switcher;
    AppCompatButton done;
    /**
     * Drives the dropdown arrow animation. Its mIsExpand flag is toggled once when the list opens
     * and once when it closes, so the two toggles cancel out.
     */
    private SwitchAnimationHelper switchAnimationHelper = new SwitchAnimationHelper();
    /**
     * productNameOK, orderOk and emailOk gate the submit button; each starts false, so the button
     * begins disabled.
     */
    private boolean productNameOK = false;
    private boolean orderOk = false;
    private boolean phoneOk = false;
    private boolean addressOk = false;
    private boolean emailOk = false;

    public static void startApplyWarrantyActivity(Context context) {
        Intent intent = new Intent(context, ApplyWarrantyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_apply_warranty;
    }

    @Override
    protected void renderTheme() {
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        rootView = findViewById(R.id.rootView);
        titlebar = findViewById(R.id.titlebar);
        text_product_name = findViewById(R.id.text_product_name);
        et_product_name = findViewById(R.id.et_product_name);
        text_order = findViewById(R.id.text_order);
        et_order = findViewById(R.id.et_order);
        text_phone = findViewById(R.id.text_phone);
        et_phone = findViewById(R.id.et_phone);
        text_address = findViewById(R.id.text_address);
        et_address = findViewById(R.id.et_address);
        text_email = findViewById(R.id.text_email);
        et_email = findViewById(R.id.et_email);
        done = findViewById(R.id.done);
        // Starts disabled with the normal-style background; the watchers below switch it to the
        // light style once all required fields are filled.
        done.setEnabled(false);
        done.setBackground(ContextCompat.getDrawable(context,themeFactory.getThemeNormalButtonResId()));
        titlebar.setTitleBarEventsListenter(this);
        text_product_name.setSimpleTextChangeWatcher(new SimpleTextChangedWatcher() {
            @Override
            public void onTextChanged(String theNewText, boolean isError) {
            }
        });
        text_product_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectProduct();
            }
        });
        // Tapping the box, its non-editable text or its end arrow all lead to selectProduct, so
        // every entry point opens the same dropdown.
        text_product_name.setEditTextNotEdit(view -> selectProduct());
        text_product_name.setEndIcon(themeFactory.getArrowDownResId());
        // The end icon button is kept so that selectProduct and the dialog dismiss listener can
        // animate it.
        switcher = text_product_name.getEndIconImageButton();
        switcher.setOnClickListener(view -> selectProduct());
        text_product_name.setSimpleTextChangeWatcher(new SimpleTextChangedWatcher() {
            @Override
            public void onTextChanged(String theNewText, boolean isError) {
                // Clearing the product text disables submit at once, while filling it enables
                // submit only if order and email are already filled. Example: with orderOk true
                // and emailOk false, typing a product sets productNameOK but leaves the button
                // disabled until the email field gets text.
                if (TextUtils.isEmpty(theNewText)) {
                    done.setEnabled(false);
                    done.setBackground(ContextCompat.getDrawable(context,themeFactory.getThemeNormalButtonResId()));
                    productNameOK = false;
                } else {
                    productNameOK = true;
                    if (orderOk && emailOk) {
                        done.setEnabled(true);
                        done.setTextColor(ContextCompat.getColor(context, R.color.white));
                        done.setBackground(ContextCompat.getDrawable(context,themeFactory.getThemeLightButtonResId()));
                    }
                }
            }
        });
        text_order.setSimpleTextChangeWatcher(new SimpleTextChangedWatcher() {
            @Override
            public void onTextChanged(String theNewText, boolean isError) {
                // The order number follows the same rule: empty clears orderOk and disables
                // submit, while non-empty enables it only when product and email are also set.
                if (TextUtils.isEmpty(theNewText)) {
                    done.setEnabled(false);
                    done.setBackground(ContextCompat.getDrawable(context,themeFactory.getThemeNormalButtonResId()));
                    orderOk = false;
                } else {
                    orderOk = true;
                    if (productNameOK && emailOk) {
                        done.setEnabled(true);
                        done.setTextColor(ContextCompat.getColor(context, R.color.white));
                        done.setBackground(ContextCompat.getDrawable(context,themeFactory.getThemeLightButtonResId()));
                    }
                }

            }
        });
        text_phone.setSimpleTextChangeWatcher(new SimpleTextChangedWatcher() {
            @Override
            public void onTextChanged(String theNewText, boolean isError) {

            }
        });
        text_address.setSimpleTextChangeWatcher(new SimpleTextChangedWatcher() {
            @Override
            public void onTextChanged(String theNewText, boolean isError) {

            }
        });
        text_email.setSimpleTextChangeWatcher(new SimpleTextChangedWatcher() {
            @Override
            public void onTextChanged(String theNewText, boolean isError) {
                // Email follows the same rule, and here only the presence of text counts; the
                // address format is checked only when submit is pressed.
                if (TextUtils.isEmpty(theNewText)) {
                    done.setEnabled(false);
                    done.setBackground(ContextCompat.getDrawable(context,themeFactory.getThemeNormalButtonResId()));
                    emailOk = false;
                } else {
                    emailOk = true;
                    if (productNameOK && orderOk) {
                        done.setEnabled(true);
                        done.setTextColor(ContextCompat.getColor(context, R.color.white));
                        done.setBackground(ContextCompat.getDrawable(context,themeFactory.getThemeLightButtonResId()));
                    }
                }

            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done();
            }
        });

    }

    @Override
    public void render() {
        // Prefills the email field with the current user's account.
        et_email.setText(userManager.getUserAccout());

    }

    public void done() {
        // The email format is validated at submit time; an invalid address shows a toast and
        // nothing is sent.
        String email = et_email.getText().toString().trim();
        boolean isEmail = StringUtil.isEmail(email);
        if (!isEmail) {
            ToastHelper.showShort(context, getString(R.string.tips_invalid_email));
            return;
        }
        String product_name = et_product_name.getText().toString().trim();
        String aws_order_id = et_order.getText().toString().trim();
        String area = et_address.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        // Optional fields left blank are sent as the literal string UNKNOWN rather than empty; for
        // example, an empty phone becomes "UNKNOWN".
        if (TextUtils.isEmpty(area)) {
            area = "UNKNOWN";
        }
        if (TextUtils.isEmpty(phone)) {
            phone = "UNKNOWN";
        }
        int origin = 1;
        // The arguments go in this order: order id, product, address, email, phone, then origin.
        // Every callback except requesting hides the loading indicator.
        ServiceCoreApiManager.getInstance().commitWarranty(aws_order_id, product_name, area, email, phone,origin , new HttpRequestCallback<BaseResponse>() {
            @Override
            public void requesting() {
                showLoading("");
            }

            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                dismissLoading();
                // A response can arrive without a transport error yet carry a failure code. Only
                // SUCCESS_CODE moves to the success screen and closes this form; otherwise the
                // server message is toasted and the form stays open.
                if (baseResponse.getCode() == HttpCode.SUCCESS_CODE) {
                    SubmitWarrantySucActivity.startSubmitWarrantySuccessActivity(context);
                    finish();
                } else {
                    ToastHelper.showShort(context, baseResponse.getMsg());
                }

            }

            @Override
            public void requestDataEmpty() {
                // An empty-data response only hides the loading indicator and shows no message to
                // the user.
                dismissLoading();
            }

            @Override
            public void requestError(ApiException e) {
                dismissLoading();
                // Transport or API errors show the exception message, and the form keeps its
                // contents.
                ToastHelper.showShort(context, e.getMessage());
            }
        });
    }

    public void selectProduct() {
        // Flips the expand state before animating the arrow, then opens the dropdown;
        // onDialogDismiss flips it back when the list closes.
        switchAnimationHelper.mIsExpand = !switchAnimationHelper.mIsExpand;
        switchAnimationHelper.startSwitcherAnimation(switcher);
        onDropDownClick();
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
        finish();
    }

    @Override
    public void rightIconEvent() {

    }

    @Override
    public Object initPresenter() {
        return null;
    }

    /**
     * 点击下拉弹出对应数据显示
     */
    private void onDropDownClick() {
        // Entries whose name equals the product field text are marked as selected in the list.
        final String selectTitle = et_product_name.getText().toString().trim();
        List<SelectBean> dataDropList = themeFactory.getSupportList();
        // Every entry's select flag is reassigned each time the list opens, so a mark left from an
        // earlier choice is cleared.
        for (SelectBean data : dataDropList) {
            data.select = data.name.equals(selectTitle);
        }
        // Each row is budgeted 60 dp, so the dialog height is the row count times 60 dp, converted
        // to pixels; for example, 4 products give 240 dp.
        int itemCellSize = 60;
        // The dialog is as wide as the product box and anchored to the box's bottom line, so it
        // drops directly beneath the field.
        new ListSelectDialog.Builder().
                setContext(context).
                setFragmentManager(getSupportFragmentManager()).
                setDialogWidth(text_product_name.getWidth()).
                setDialogHeight(DisplayHelper.dp2px(context, dataDropList.size() * itemCellSize)).
                setTargetView(text_product_name.getBottomLine()).
                setDismiss(true).
                setListData(dataDropList).
                setDialogShowDismissListener(new DialogShowDismissListener() {
                    @Override
                    public void onDialogShow() {

                    }

                    @Override
                    public void onDialogDismiss() {
                        // Any dismissal flips the expand flag back and replays the arrow
                        // animation, pairing with the toggle in selectProduct.
                        switchAnimationHelper.mIsExpand = !switchAnimationHelper.mIsExpand;
                        switchAnimationHelper.startSwitcherAnimation(switcher);
                    }
                }).setDialogSelectCallback(selectName -> {
            // Choosing an item writes it into the product field, sets productNameOK and recomputes
            // the submit button from the order and email flags.
            et_product_name.setText(selectName);
            productNameOK = true;
            if (orderOk && emailOk) {
                done.setEnabled(true);
                done.setBackground(ContextCompat.getDrawable(context,themeFactory.getThemeLightButtonResId()));
            } else {
                done.setEnabled(false);
                done.setBackground(ContextCompat.getDrawable(context,themeFactory.getThemeNormalButtonResId()));
            }
        }).create().show();
    }
}
