/*
 * Base fragment for a two-pane camera settings screen: one list shows setting rows, a second shows
 * the selectable values of one setting, and a back control slides between them. Subclasses supply
 * the tab title and fill each row. They load the rows through the new or old HISI_3559 path chosen
 * in onCreateView. They open the value list with doSelecting after setting the work mode, menu
 * name and alias fields, which onSelectParam reads to send the chosen value to the device. On
 * success the row, the selection marks and the working manager's cached value are updated and the
 * view slides back. Every request passed to addDispose shares one CompositeDisposable, which is
 * cleared in onDestroy.
 */
package com.obtafen.actioncamera.ui.camera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.compat.ui.camera.album.RefreshMediaListRxEvent;
import com.obtafen.actioncamera.dialogFactory.ShowTipsDialog;
import com.obtafen.actioncamera.widget.SeetingGuideLinearLayoutManager;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.connectManager.DevConnectManager;
import com.obtafen.coreManager.connectManager.IDevConnectManager;
import com.obtafen.coreManager.dataModel.ParamItem;
import com.obtafen.coreManager.dataModel.SettingItem;
import com.obtafen.coreManager.devicemanager.DevManager;
import com.obtafen.coreManager.devicemanager.IDevManager;
import com.obtafen.coreManager.factory.LoadingFactory;
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManager;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.hisi.Hi3559ComnCGIManager;
import com.obtafen.coreManager.hisi.Hi3559DevWorkingManager;
import com.obtafen.coreManager.hisi.Hi3559NewCGIManager;
import com.obtafen.coreManager.hisi.Hi3559OldCGIManager;
import com.obtafen.coreManager.hisi.Hi3559ParamsManager;
import com.obtafen.coreManager.hisi.RequestHiCGICallback;
import com.obtafen.hisicore.newCGI.Hi3559NewCGIService;
import com.obtafen.coreManager.supporDevice.SupportSolutionProviderType;
import com.obtafen.hisiApi.bean.FormatSDBean;
import com.talbelia.apemancore.animationFactory.AnimationUtils;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.apemancore.rv.SuperAdapter;
import com.talbelia.fastdev.widget.toast.ToastHelper;
import com.talbelia.rxhttp.ApiHelper;
import com.talbelia.rxhttp.exception.ApiException;
import com.talbelia.rxhttp.rx.RxBus;
import com.ly.genjidialog.GenjiDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BaseSettingDialogFragment extends Fragment {
    private String TAG = BaseSettingDialogFragment.class.getSimpleName();
    /**
     * Created lazily by addDispose, so it stays null until the first request is registered.
     */
    protected CompositeDisposable mCompositeDisposable;
    protected Context context;
    protected View rootView;
    protected FrameLayout root_left;
    protected TextView tv_title;
    /**
     * rv shows the setting rows and rv_params shows the values of the setting being edited; after
     * each slide transition only one of them is left visible.
     */
    protected RecyclerView rv, rv_params;
    protected SuperAdapter settingAdapter, paramsAdapter;
    /**
     * The adapters keep these list objects, so both lists are changed in place and never
     * reassigned; otherwise the adapters would stop seeing updates.
     */
    protected List<SettingItem> settingList = new ArrayList<>();
    /**
     * Refilled by doSelecting for each setting opened; the position passed to onSelectParam is
     * used as an index into this list.
     */
    protected List<ParamItem> paramItemList = new ArrayList<>();
    protected SeetingGuideLinearLayoutManager linearLayoutManager;
    /**
     * Set true only around the programmatic switch reset in setAysnEffectiveBySwitch and back to
     * false right after, so code reacting to that switch change can check it during the reset.
     */
    protected boolean revertingSwitch;
    protected SeetingGuideLinearLayoutManager paramsLinearLayoutManager;
    protected Hi3559ParamsManager hi3559ParamsManager;
    protected IDevManager devManager;
    protected IDevConnectManager devConnectManager;
    protected Hi3559NewCGIService hi3559NewCGIService;
    protected Hi3559DevWorkingManager hi3559DevWorkingManager;
    protected String workMode;
    /**
     * Read once in onCreate; only HISI_3559 leads to settings being loaded or sent.
     */
    @SupportSolutionProviderType
    protected String devSolutionType;
    /**
     * These three fields name the setting whose value is being chosen and must be set before
     * onSelectParam runs; menuAliasName is the key used to find the matching row in settingList.
     */
    private String settingSupportAnnotationWorkMode;//operate workMode
    private String menuName;//menuName
    private String menuAliasName;//menuNameAlias

    /**
     * Used once by onCreateView as the header text.
     */
    public abstract String getTabTitle();//返回当前tab的标题

    /**
     * Exactly one of these two loaders runs per view creation, picked by
     * isHi3559NewAppSolutionType.
     */
    public abstract void asynHiNewSettingsData();

    public abstract void asynHiOldSettingsData();

    /**
     * Called each time a setting row is bound, with that row's text view and its item.
     */
    public abstract void fillOutSettingItemData(SuperTextView superTextView, SettingItem settingItem);

    /**
     * Shown when a request starts and dismissed on each outcome; onDestroy also dismisses it in
     * case a request was still pending.
     */
    protected LoadingFactory themeLoadingDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created, since the "workMode" key is read
        // from them directly here.
        workMode = getArguments().getString("workMode");
        hi3559NewCGIService = ApiHelper.getInstance().getAPIService(Hi3559NewCGIService.class);
        devManager = DevManager.getInstance();
        devConnectManager = DevConnectManager.Companion.getInstance();
        hi3559DevWorkingManager = Hi3559DevWorkingManager.Companion.getInstance();
        hi3559ParamsManager = Hi3559ParamsManager.Companion.getInstance();
        // The context is captured once here, where the fragment is attached, and reused later by
        // toasts and dialogs.
        context = getContext();
        // Fixed for the life of the fragment; a later change of the connected solution type is not
        // seen here.
        devSolutionType = devConnectManager.getAliveDevSolutionType();
        themeLoadingDialog = ThemeBuilder.Companion.getInstance().getLoadingFactory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView  = inflater.inflate(R.layout.fragment_comm_setting,container,false);
        root_left = rootView.findViewById(R.id.root_left);
        tv_title  = rootView.findViewById(R.id.tv_title);
        rv        = rootView.findViewById(R.id.rv);
        rv_params = rootView.findViewById(R.id.rv_params);
        root_left.setOnClickListener(v -> toBack());
        setTitle(getTabTitle());
        // Both adapters exist before the loaders below run, so those loaders can fill settingList
        // and notify settingAdapter.
        initSettingList();
        initParamsRv();
        //asyn setting item list data
        switch (devSolutionType){
            case SupportSolutionProviderType.HISI_3559:
                boolean isNewAPP = devConnectManager.isHi3559NewAppSolutionType();
                if (isNewAPP) {
                    asynHiNewSettingsData();
                } else {
                    asynHiOldSettingsData();
                }
                break;
        }
        return rootView;
    }

    public void setTitle(String title){
        tv_title.setText(title);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the pending requests stops their callbacks from reaching the views and dialog
        // after the fragment is gone.
        unDispose();
        themeLoadingDialog.dismissLoading();
    }

    public void addDispose(Disposable disposable) {
        // Lazy creation lets subclasses register requests without any setup call first.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public void unDispose() {
        // clear() rather than dispose() cancels the current requests but keeps the container
        // usable, so a later addDispose still works.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Reverse of doSelecting: the settings list slides back in and the value list slides out, and
     * after 200 ms the visibility is forced so the back control is hidden in the settings view.
     */
    protected void toBack() {
        AnimationUtils.translateToLeft(rv,true);
        AnimationUtils.translateToLeft(rv_params,false);
        // The no-argument Handler binds to the calling thread's looper, so this must be called on
        // the main thread, as the view callbacks here are.
        new Handler().postDelayed(() -> {
            rv.setVisibility(View.VISIBLE);
            rv_params.setVisibility(View.GONE);
            root_left.setVisibility(View.GONE);
        }, 200);
    }

    /**
     * initialize settingItem
     */
    private void initSettingList() {
        rv.setHasFixedSize(true);
        linearLayoutManager = new SeetingGuideLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        // The adapter keeps settingList itself, so rows appear once subclasses add items and call
        // notifyDataSetChanged.
        settingAdapter = SuperAdapter.Companion.create(settingList, 5, RecyclerView.VERTICAL, R.layout.item_comm_setting, new SuperAdapter.OnViewLoadedListener() {
            @Override
            public void onViewLoaded(@NotNull View itemView, @NotNull Object any) {
                SuperTextView superTextView = itemView.findViewById(R.id.st_textview);
                // Every item in settingList is a SettingItem, so the cast holds.
                SettingItem settingItem = (SettingItem) any;
                fillOutSettingItemData(superTextView,settingItem);
            }

            @Override
            public void onViewClicked(@NotNull View itemView, @NotNull Object any, int postion) {
                int clickPosition = rv.getChildLayoutPosition(itemView);
            }
        });
        rv.setAdapter(settingAdapter);
    }


    private void initParamsRv() {
        rv_params.setHasFixedSize(true);
        paramsLinearLayoutManager = new SeetingGuideLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rv_params.setLayoutManager(paramsLinearLayoutManager);
        paramsAdapter = SuperAdapter.Companion.create(paramItemList, 5, RecyclerView.VERTICAL, R.layout.item_params_select, new SuperAdapter.OnViewLoadedListener() {
            @Override
            public void onViewLoaded(@NotNull View itemView, @NotNull Object any) {
                FrameLayout layout = itemView.findViewById(R.id.rootView);
                TextView tv_param = itemView.findViewById(R.id.tv_param);
                ImageView iv_checkbox = itemView.findViewById(R.id.iv_checkbox);
                ParamItem paramItem = (ParamItem) any;
                String paramNameAlias = paramItem.getParamNameAlias();
                tv_param.setText(paramNameAlias);
                boolean isSelect = paramItem.isSelect();
                // The check image mirrors isSelect, so after a notify the marks follow whatever
                // onSelectParam or doSelecting set.
                if (isSelect) {
                    iv_checkbox.setImageResource(R.drawable.select_on);
                } else {
                    iv_checkbox.setImageResource(R.drawable.select_off);
                }
            }


            @Override
            public void onViewClicked(@NotNull View itemView, @NotNull Object any, int postion) {
                // This position is what onSelectParam later uses as the index into paramItemList.
                int clickPosition = rv.getChildLayoutPosition(itemView);
                Log.i(TAG, "onViewClicked:"+clickPosition+" postion："+postion);
                ParamItem selectParamItem = (ParamItem) any;
                String paramName = selectParamItem.getParamName();
                String paramNameAlias = selectParamItem.getParamNameAlias();
                // Choosing the value that is already selected sends no request and only slides
                // back.
                if (selectParamItem.isSelect()){
                    toBack();
                }else {
                    onSelectParam(clickPosition,paramName,paramNameAlias);
                }
            }
        });
        rv_params.setAdapter(paramsAdapter);
    }

    /**
     * when select params local, sends the selected param to the device
     * and updates the lists on success
     */
    public void onSelectParam(int selectpositon,String selectParam,String selectParamAlias) {
        // All three values come from the fields set by the subclass before doSelecting.
        String configWorkMode = getSettingSupportAnnotationWorkMode();
        String menuName = getMenuName();
        String menuNameAlias = getMenuAliasName();
        Log.i(TAG, "onSelectParam ：\nconfigWorkMode : "+configWorkMode+"\nmenuName : "+menuName+"\nmenuNameAlias : "+menuNameAlias+"\nselectParam : "+selectParam+"\nselectParamAlias:"+selectParamAlias);

        // Only HISI_3559 sends anything; for any other solution type nothing happens.
        if (devSolutionType.equals(SupportSolutionProviderType.HISI_3559)) {
            boolean isNewAPP = devConnectManager.isHi3559NewAppSolutionType();
            if (isNewAPP){
                //new apk
                addDispose(Hi3559NewCGIManager.getInstance().setCurParameter(configWorkMode, menuName, selectParam, new HttpRequestCallback<Boolean>() {
                    @Override
                    public void requesting() {
                        themeLoadingDialog.showLoading("");
                    }

                    @Override
                    public void requestSuccess(Boolean success) {
                        themeLoadingDialog.dismissLoading();
                        // Matching is by alias, so every row whose alias equals getMenuAliasName
                        // gets the new value and alias text.
                        for (SettingItem settingItem : settingList) {
                            if (settingItem.getSettingMenuAliasName().equals(getMenuAliasName())) {
                                settingItem.setCurparm(selectParam);
                                settingItem.setCurparmAlias(selectParamAlias);
                            }
                        }
                        settingAdapter.notifyDataSetChanged();

                        // Clearing every mark before setting one keeps the list single-select:
                        // with values at 0, 1, 2, the current at 0 and 2 chosen, all become false
                        // and then index 2 becomes true.
                        for (ParamItem item : paramItemList) {
                            item.setSelect(false);
                        }
                        paramItemList.get(selectpositon).setSelect(true);
                        paramsAdapter.notifyDataSetChanged();

                        // The working manager's cached value is updated too, so later reads of the
                        // current parameter see the value just sent.
                        Hi3559DevWorkingManager.Companion.getInstance().updateCurEffectiveParam(getSettingSupportAnnotationWorkMode(),getMenuName(), selectParam);
                        toBack();
                    }

                    // An empty reply only closes the loading dialog; neither list changes and no
                    // toast appears.
                    @Override
                    public void requestDataEmpty() {
                        themeLoadingDialog.dismissLoading();
                    }

                    @Override
                    public void requestError(ApiException apiException) {
                        // On error the lists keep their old values and only a toast reports the
                        // failure.
                        themeLoadingDialog.dismissLoading();
                        ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_setting_failed));
                    }
                }));
            }else {
                //old apk
                addDispose(Hi3559OldCGIManager.getInstance().setParamEffectValue(configWorkMode, menuName, selectParam, new RequestHiCGICallback<Boolean>() {
                    @Override
                    public void requesting() {
                        themeLoadingDialog.showLoading("");
                    }

                    @Override
                    public void requestSuccess(Boolean success) {
                        themeLoadingDialog.dismissLoading();
                        for (SettingItem settingItem : settingList) {
                            if (settingItem.getSettingMenuAliasName().equals(getMenuAliasName())) {
                                settingItem.setCurparm(selectParam);
                                settingItem.setCurparmAlias(selectParamAlias);
                            }
                        }
                        settingAdapter.notifyDataSetChanged();

                        for (ParamItem item : paramItemList) {
                            item.setSelect(false);
                        }
                        paramItemList.get(selectpositon).setSelect(true);
                        paramsAdapter.notifyDataSetChanged();

                        Hi3559DevWorkingManager.Companion.getInstance().updateCurEffectiveParam(getSettingSupportAnnotationWorkMode(),getMenuName(), selectParam);
                        toBack();
                    }

                    @Override
                    public void requestFailed(int failure) {
                        themeLoadingDialog.dismissLoading();
                        ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_setting_failed));
                    }

                    @Override
                    public void requestError(ApiException apiException) {
                        themeLoadingDialog.dismissLoading();
                        ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_setting_failed));
                    }
                }));
            }
        }
    }


    /**
     * Slides the settings list out and the value list in, then rebuilds paramItemList by pairing
     * each name in paramsList with the alias at the same index. paramAliasList must be at least as
     * long as paramsList or get throws. For names ["a","b"], aliases ["A","B"] and curparam "b",
     * the rows read A unselected and B selected; if no name equals curparam, nothing is marked.
     */
    public void doSelecting(List<String> paramsList, List<String> paramAliasList, String curparam) {
        AnimationUtils.translateToRight(rv,false);
        AnimationUtils.translateToRight(root_left,false);
        // Both delayed tasks use 200 ms and are posted in this order, so this one runs first and
        // the later one leaves root_left VISIBLE.
        new Handler().postDelayed(() -> {
            rv.setVisibility(View.GONE);
            root_left.setVisibility(View.GONE);
        }, 200);

        AnimationUtils.translateToRight(rv_params,true);
        AnimationUtils.translateToRight(root_left,true);
        new Handler().postDelayed(() -> {
            rv_params.setVisibility(View.VISIBLE);
            root_left.setVisibility(View.VISIBLE);
        }, 200);

        // Items are built in a separate list and swapped in at once, so the adapter is notified
        // only after the full new list is in place.
        List<ParamItem> tempParamItemList = new ArrayList<>();
        for (int i = 0; i < paramsList.size(); i++) {
            String paramName = paramsList.get(i);
            String paramNameAlias = paramAliasList.get(i);
            ParamItem paramItem = new ParamItem();
            paramItem.setParamName(paramName);
            paramItem.setParamNameAlias(paramNameAlias);
            // Every name equal to curparam is marked, so duplicate names would all show as
            // selected.
            if (paramName.equals(curparam)) {
                paramItem.setSelect(true);
            }
            tempParamItemList.add(paramItem);
        }
        paramItemList.clear();
        paramItemList.addAll(tempParamItemList);
        paramsAdapter.notifyDataSetChanged();
    }

    /**
     * set switchValue effective asynchronous, reverting the switch on error
     */
    public void setAysnEffectiveBySwitch(SuperTextView superTextView, boolean isChecked, String settingWorkMode, String menuName, String paramEffectiveValue) {
        // This always uses the new-app manager and does not check the solution type. The switch
        // already shows the user's new state, so success only updates the cached value.
        addDispose(Hi3559NewCGIManager.getInstance().setCurParameter(settingWorkMode, menuName, paramEffectiveValue, new HttpRequestCallback<Boolean>() {
            @Override
            public void requesting() {
                themeLoadingDialog.showLoading("");
            }

            @Override
            public void requestSuccess(Boolean success) {
                themeLoadingDialog.dismissLoading();
                Hi3559DevWorkingManager.Companion.getInstance().updateCurEffectiveParam(settingWorkMode, menuName, paramEffectiveValue);
            }

            @Override
            public void requestDataEmpty() {
                // On an empty reply the switch stays as toggled and the cached value is not
                // updated.
                themeLoadingDialog.dismissLoading();
            }

            @Override
            public void requestError(ApiException apiException) {
                themeLoadingDialog.dismissLoading();
                // The flag is set around the reset so the switch change caused by undoing the
                // user's toggle can be told apart from a real toggle.
                revertingSwitch = true;
                superTextView.setSwitchIsChecked(!isChecked);
                revertingSwitch = false;
                ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_setting_failed));

            }
        }));
    }

    public String getSettingSupportAnnotationWorkMode() {
        return settingSupportAnnotationWorkMode;
    }

    public void setSettingSupportAnnotationWorkMode(String supportAnnotationWorkMode) {
        this.settingSupportAnnotationWorkMode = supportAnnotationWorkMode;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuAliasName() {
        return menuAliasName;
    }

    /**
     * This must equal the row's getSettingMenuAliasName for a successful onSelectParam to update
     * that row.
     */
    public void setMenuAliasName(String menuAliasName) {
        this.menuAliasName = menuAliasName;
    }

    public void showFormatSDDialog() {
        // The left action formats and the right action cancels; with setDismiss(false), each
        // handler below closes the dialog itself.
        new ShowTipsDialog.Builder()
                .setContext(context)
                .setShowTitle(false)
                .setTips_content(LanguageHelper.getString(R.string.tips_format_sdcard))
                .setLeftActionText(LanguageHelper.getString(R.string.format))
                .setLeftActionText_color(R.color.theme_hint_text_color)
                .setRightActionText_color(R.color.theme_text_color)
                .setRightActionText(LanguageHelper.getString(R.string.cancel))
                .setImageFlagResId(R.drawable.tip_no_sdcard)
                .setShowImageFlag(true)
                .setDismiss(false)
                .setFragmentManager(getFragmentManager())
                .setTipsDialogEventsListener(new ShowTipsDialog.TipsDialogEventsListener() {
                    @Override
                    public void onLeftAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                        //hide image
                        showTipsDialog.iv_flag.setVisibility(View.GONE);
                        // Hiding the buttons leaves no way to start the format again or cancel
                        // while the request runs.
                        showTipsDialog.group_button.setVisibility(View.GONE);
                        showTipsDialog.tv_content.setText(LanguageHelper.getString(R.string.tips_formating));
                        showTipsDialog.labProgressLayout.setVisibility(View.VISIBLE);
                        // Progress shows 50 right away, switches to automatic progress once the
                        // request starts, and jumps to 100 on success.
                        showTipsDialog.labProgressLayout.setCurrentProgress(50);

                        Hi3559ComnCGIManager.getInstance().formatSD(new RequestHiCGICallback<FormatSDBean>() {
                            @Override
                            public void requesting() {
                                showTipsDialog.labProgressLayout.setAutoProgress(true);
                            }

                            @Override
                            public void requestSuccess(FormatSDBean formatSDBean) {
                                showTipsDialog.labProgressLayout.setCurrentProgress(100);
                                showTipsDialog.tv_content.setText(getString(R.string.success));
                                //Clear all download/cache/taskManager
                                DownloadTasksManager.getInstance().clearAllDownloadTask();
                                RxBus.getDefault().post(new RefreshMediaListRxEvent(true));
                                // The 2000 ms delay keeps the success text and full progress
                                // visible before the dialog closes.
                                new Handler().postDelayed(() -> tipsDialog.dismissAllowingStateLoss(), 2000);
                            }

                            // On a failure code the dialog closes and a toast is shown.
                            @Override
                            public void requestFailed(int failure) {
                                tipsDialog.dismissAllowingStateLoss();
                                ToastHelper.showLong(context, LanguageHelper.getString(R.string.tips_format_failed));
                            }

                            @Override
                            public void requestError(ApiException apiException) {
                                tipsDialog.dismissAllowingStateLoss();
                                // The error code and message are appended only when an exception
                                // object is present.
                                if (apiException != null) {
                                    ToastHelper.showLong(context, LanguageHelper.getString(R.string.tips_format_failed) + ": " + apiException.getCode() + "\n" + apiException.getMessage());
                                } else {
                                    ToastHelper.showLong(context, LanguageHelper.getString(R.string.tips_format_failed));
                                }
                            }
                        });
                    }

                    @Override
                    public void onRightAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                        tipsDialog.dismissAllowingStateLoss();
                    }
                })
                .create()
                .show();

    }


    /**
     * restore camera to factory settings
     */
    public void showRestCameraDialog() {
        // Asks to reset the camera to factory settings: the left action sends the reset and the
        // right action cancels; the prompt text and the left button both use the reset string.
        new ShowTipsDialog.Builder()
                .setContext(context)
                .setShowTitle(false)
                .setTips_content(LanguageHelper.getString(R.string.reset))
                .setLeftActionText(LanguageHelper.getString(R.string.reset))
                .setLeftActionText_color(R.color.theme_text_color)
                .setRightActionText(LanguageHelper.getString(R.string.cancel))
                .setRightActionText_color(R.color.theme_hint_text_color)
                .setDismiss(false)
                .setFragmentManager(getFragmentManager())
                .setTipsDialogEventsListener(new ShowTipsDialog.TipsDialogEventsListener() {
                    @Override
                    public void onLeftAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                        // Nothing is shown while this request runs; the prompt stays until the
                        // reply arrives.
                        Hi3559ComnCGIManager.getInstance().recoveryFactoryEquipment(new HttpRequestCallback<Boolean>() {
                            @Override
                            public void requesting() {
                            }

                            @Override
                            public void requestSuccess(Boolean aBoolean) {
                                showTipsDialog.tv_content.setText(LanguageHelper.getString(R.string.tips_reset_success));
                                showTipsDialog.iv_flag.setVisibility(View.VISIBLE);
                                showTipsDialog.iv_flag.setImageResource(R.drawable.tip_success_small);

                                // The dialog closes 200 ms after the success icon and text are
                                // shown.
                                new Handler().postDelayed(() -> tipsDialog.dismissAllowingStateLoss(), 200);
                            }

                            @Override
                            public void requestDataEmpty() {

                            }

                            @Override
                            public void requestError(ApiException apiException) {
                                // On error the dialog stays open with a warning icon and failure
                                // text, and its buttons remain, so the user can try again or
                                // cancel.
                                showTipsDialog.iv_flag.setVisibility(View.VISIBLE);
                                showTipsDialog.iv_flag.setImageResource(R.drawable.tip_warming_small);
                                showTipsDialog.tv_content.setText(LanguageHelper.getString(R.string.tips_reset_failed));
                            }
                        });
                    }

                    @Override
                    public void onRightAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                        // Cancel only closes the dialog and sends no request.
                        tipsDialog.dismissAllowingStateLoss();
                    }
                })
                .create()
                .show();
    }

}
