/*
 * Common-settings tab of the settings dialog. It loads its list from the new or old settings
 * collector for the current work mode and draws each item as either a switch row or a value row
 * with an arrow. Switch rows send date-stamp or screen-rotation changes to the camera and flip the
 * switch back on failure. Value rows open the format, reset or option-picker dialogs. The first
 * time the tab is shown, and only until the guide is recorded as done, the list scrolls down and
 * back up once while touches are blocked.
 */
package com.obtafen.actioncamera.ui.camera.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.allen.library.SuperTextView;
import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.dataModel.SettingItem;
import com.obtafen.coreManager.devicemanager.DevManager;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.hisi.Hi3559OldCGIManager;
import com.obtafen.coreManager.hisi.HiNewSettingsCollectManager;
import com.obtafen.coreManager.hisi.HiOldSettingsCollectManager;
import com.obtafen.coreManager.hisi.RequestHiCGICallback;
import com.obtafen.coreManager.supporDevice.SupportSolutionProviderType;
import com.talbelia.fastdev.widget.toast.ToastHelper;
import com.talbelia.rxhttp.exception.ApiException;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AllCommSettingFragment extends BaseSettingDialogFragment {

    /**
     * The guide's timer subscription, kept so a repeat visibility call or view teardown can cancel
     * it.
     */
    private Disposable guideDisposable;


    /**
     * Stores the mode string in the fragment arguments under the "workMode" key.
     */
    public static AllCommSettingFragment newInstance(String workMode) {
        AllCommSettingFragment fragment = new AllCommSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("workMode", workMode);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public String getTabTitle() {
        return LanguageHelper.getString(R.string.common_settings);
    }

    @Override
    public void asynHiNewSettingsData() {
        // Clears the list and then adds the fetched items, so the adapter redraws only the fresh
        // common settings.
        settingList.clear();
        settingList.addAll(HiNewSettingsCollectManager.getInstance().getCommonSettings(workMode));
        settingAdapter.notifyDataSetChanged();

    }


    @Override
    public void asynHiOldSettingsData() {
        settingList.clear();
        settingList.addAll(HiOldSettingsCollectManager.getInstance().getCommonSettings(workMode));
        settingAdapter.notifyDataSetChanged();

    }


    @Override
    public void fillOutSettingItemData(SuperTextView superTextView, SettingItem settingItem) {
        String menuAliasName = settingItem.getSettingMenuAliasName();
        settingItem.getSettingMenuName();
        String curparam = settingItem.getCurparm();
        String curparamAlias = settingItem.getCurparmAlias();
        boolean isSwitchType = settingItem.isSwitchType();
        List<String> paramsList = settingItem.getSettingParams();
        List<String> paramsAliasList = settingItem.getSettingParamNameAliasList();

        superTextView.setLeftString(menuAliasName);
        if (isSwitchType) {
            // Rows are recycled, so the value text and arrow left from a value-row binding are
            // cleared.
            superTextView.setRightString("");
            superTextView.setRightIcon(null);
            superTextView.setRightViewCheckVisible(View.VISIBLE);
            // Removing the old listener before the checked state is set stops that programmatic
            // change from firing a listener, which would send a request.
            superTextView.setSwitchCheckedChangeListener(null);
            if (devSolutionType.equals(SupportSolutionProviderType.HISI_3559)) {
                devConnectManager.isHi3559NewAppSolutionType();
                // Only for HISI_3559 does the switch follow curparam: "ON" checks it, while "OFF"
                // or any other value unchecks it. For other solution types the switch keeps its
                // previous state.
                switch (curparam) {
                    case "ON":
                        superTextView.setSwitchIsChecked(true);
                        break;
                    case "OFF":
                    default:
                        superTextView.setSwitchIsChecked(false);
                        break;

                }
            }
            superTextView.setSwitchCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
                // The failure callbacks set this flag while flipping the switch back, so the flip
                // does not send another request.
                if (revertingSwitch) {
                    return;
                }
                String paramEffectiveValue;
                if (isChecked) {
                    paramEffectiveValue = "ON";
                } else {
                    paramEffectiveValue = "OFF";

                }

                // The menu is identified by comparing its localized alias with string resources,
                // so the match depends on the text of the current language.
                if (menuAliasName.equals(getString(R.string.menu_date_stamp))) {
                    if (devSolutionType.equals(SupportSolutionProviderType.HISI_3559)) {
                        boolean newAppSolution = devConnectManager.isHi3559NewAppSolutionType();
                        if (newAppSolution) {
                            // The new solution type goes through the base helper, with mode group
                            // "NormalVideo" and menu key "Data Stamp".
                            setAysnEffectiveBySwitch(superTextView, isChecked, "NormalVideo",
                                    "Data Stamp", paramEffectiveValue);
                        } else {
                            // The older solution type uses a CGI request instead, and its
                            // callbacks show and dismiss the loading dialog themselves.
                            Hi3559OldCGIManager.getInstance().openDateStamp(paramEffectiveValue, new RequestHiCGICallback<Boolean>() {
                                @Override
                                public void requesting() {
                                    themeLoadingDialog.showLoading("");
                                }

                                @Override
                                public void requestSuccess(Boolean aBoolean) {
                                    themeLoadingDialog.dismissLoading();
                                    if (isChecked) {
                                        // On success the new state is recorded, so later reads
                                        // agree with the camera.
                                        hi3559DevWorkingManager.setCur_dateStampIsOpen("ON");
                                    } else {
                                        hi3559DevWorkingManager.setCur_dateStampIsOpen("OFF");
                                    }
                                }

                                @Override
                                public void requestFailed(int errorCode) {
                                    themeLoadingDialog.dismissLoading();
                                    // Puts the switch back to its state before the tap while the
                                    // flag stops the listener from reacting, then shows a failure
                                    // toast; requestError below does the same.
                                    revertingSwitch = true;
                                    superTextView.setSwitchIsChecked(!isChecked);
                                    revertingSwitch = false;
                                    ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_setting_failed));
                                }

                                @Override
                                public void requestError(ApiException e) {
                                    themeLoadingDialog.dismissLoading();
                                    revertingSwitch = true;
                                    superTextView.setSwitchIsChecked(!isChecked);
                                    revertingSwitch = false;
                                    ToastHelper.showShort(context, LanguageHelper.getString(R.string.tips_setting_failed));
                                }
                            });

                        }
                    }
                } else if (menuAliasName.equals(getString(R.string.menu_screen_rotation))) {
                    // Unlike the date stamp, which only acts on HISI_3559, rotation goes through
                    // the helper for any solution type.
                    setAysnEffectiveBySwitch(superTextView, isChecked, "System",
                            "Rotate", paramEffectiveValue);
                }
            });

        } else {
            // Value rows show the current value alias and an arrow, and hide the switch.
            superTextView.setRightString(curparamAlias);
            superTextView.setRightIcon(R.drawable.arrow_right_gray);
            superTextView.setRightViewCheckVisible(View.GONE);
            superTextView.setOnClickListener(v -> {
                if (menuAliasName.equals(getString(R.string.menu_sd_format))) {
                    showFormatSDDialog();

                } else if (menuAliasName.equals(getString(R.string.reset))) {
                    showRestCameraDialog();

                } else if (menuAliasName.equals(getString(R.string.menu_light_frequency))) {
                    // The mode group, menu key and alias are all set before doSelecting, which
                    // receives the raw and alias option lists and the current raw value. Lens
                    // angle below follows the same order with "NormalPhoto".
                    setSettingSupportAnnotationWorkMode("System");
                    setMenuName("Light Frequency");
                    setMenuAliasName(menuAliasName);
                    doSelecting(paramsList, paramsAliasList, curparam);

                } else if (menuAliasName.equals(getString(R.string.menu_lens_angel))) {
                    setSettingSupportAnnotationWorkMode("NormalPhoto");
                    setMenuName("Lens Angle");
                    setMenuAliasName(menuAliasName);
                    doSelecting(paramsList, paramsAliasList, curparam);

                }
            });

        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the tab becomes visible and DevManager reports the guide has not yet been
        // recorded as done.
        if (isVisibleToUser && !DevManager.getInstance().guideCommSettingUpDownScroll()) {
            // Block touches while the list scrolls down and back up once as a guide
            rv.setOnTouchListener((v, event) -> true);
            // Cancels a guide already running, so two timers never drive the list at once.
            if (guideDisposable != null) {
                guideDisposable.dispose();
            }
            // Emits 1 after one second and 2 after two seconds, then completes; the values are
            // handled on the main thread.
            guideDisposable = Flowable.intervalRange(1, 2, 1, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(aLong -> {
                        if (aLong == 1) {
                            // Tick 1 scrolls toward the end of the list, and tick 2 scrolls back
                            // to the top.
                            linearLayoutManager.smoothScrollToPosition(rv, null, settingList.size() + 0);
                        }

                        if (aLong == 2) {
                            linearLayoutManager.smoothScrollToPosition(rv, null, 0);
                        }
                    })
                    .doOnComplete(() -> {
                        // Runs only when both ticks finish. If the guide is disposed early,
                        // completion never fires, so it is not recorded as done and runs again the
                        // next time the tab is shown.
                        devManager.haveGuidedCommSettingUpDownScroll();
                        rv.setOnTouchListener((v, event) -> false);
                    })
                    .subscribe();


        }
    }

    @Override
    public void onDestroyView() {
        // Stops the timer before the view is torn down, so no tick scrolls a destroyed list.
        if (guideDisposable != null) {
            guideDisposable.dispose();
        }
        super.onDestroyView();
    }



}
