/*
 * Builds and shows a camera settings dialog with four vertical picker lists for exposure
 * compensation, ISO, white balance and scene, plus a header icon row and auto and manual mode
 * buttons. Once the dialog's views exist, show() sizes them, creates the adapters and only then
 * fills them, because the fill step notifies those adapters. A picked item is sent to the camera
 * through setParam, which moves the selected flag and updates the shared current values only after
 * the request succeeds. Chosen positions live in a shared singleton, so they outlast one dialog
 * and are restored when it is shown again. Switching to auto resets ISO, white balance and scene
 * to their first entry and locks those lists; switching to manual unlocks them and scrolls every
 * list back to its stored position.
 */
package com.obtafen.actioncamera.dialogFactory;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.callback.SetParamsCallback;
import com.obtafen.coreManager.dataModel.KeyValueObject;
import com.obtafen.coreManager.dataModel.MenuHeaderData;
import com.obtafen.coreManager.devicemanager.DevManager;
import com.obtafen.coreManager.devicemanager.IDevManager;
import com.obtafen.coreManager.hisi.CameraControlManager;
import com.obtafen.coreManager.hisi.Hi3559DevWorkingManager;
import com.obtafen.coreManager.hisi.Hi3559NewCGIManager;
import com.obtafen.coreManager.hisi.Hi3559ParamsManager;
import com.obtafen.coreManager.hisi.OptiicsSelectPositionManager;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.apemancore.rv.SuperAdapter;
import com.talbelia.apemancore.sliderPicker.SliderLayoutManager;
import com.talbelia.apemancore.sliderPicker.SliderPickerRecyclerView;
import com.talbelia.apemancore.utils.ImageViewTools;
import com.android.utilkit.DisplayHelper;
import com.talbelia.rxhttp.exception.ApiException;
import com.ly.genjidialog.GenjiDialog;
import com.ly.genjidialog.extensions.DialogExtensionKt;
import com.ly.genjidialog.listener.DialogShowOrDismissListener;
import com.ly.genjidialog.other.DialogGravity;
import com.ly.genjidialog.other.ViewHolder;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public class HisiOpticsSettingsDialog {
    protected static final int showCount = 3;
    /**
     * Has to be assigned before show() runs: show() and every init step read the context, frame
     * size, orientation, fragment manager and show/dismiss listener from it.
     */
    protected CameraCommMenuBuilder builder;
    Context context;
    protected GenjiDialog adjustCommDialog;
    /**
     * Read from the builder in show(). It picks bottom-centred or centred placement, whether the
     * panel is 10dp narrower, and which rounded-corner backgrounds the mode buttons get.
     */
    boolean isPort;
    private String TAG = HisiOpticsSettingsDialog.class.getSimpleName();
    /**
     * Singleton holding the header entries and one stored position per list. A negative position
     * means none is known yet; the fill methods then look it up from the camera's current value.
     */
    private OptiicsSelectPositionManager adjustParamsGlobalManager = OptiicsSelectPositionManager.getInstance();
    /**
     * Holds the values the camera last accepted (EV, ISO, white balance, scene and the work mode).
     * setParam compares against them, and each success callback writes the new key back.
     */
    protected Hi3559DevWorkingManager hi3559DevWorkingManager = Hi3559DevWorkingManager.Companion.getInstance();
    protected Hi3559ParamsManager hi3559ParamsManager = Hi3559ParamsManager.Companion.getInstance();
    protected LinearLayout menus_root;
    protected RecyclerView menus_header_rv;
    /**
     * For each picker, setParam marks entries in the list captured when that adapter was created
     * and then refreshes the same adapter.
     */
    protected SuperAdapter menusHeaderAdapter, evMenuAdapter, menuISOAdapter, menuAWBAdapter, sceneAdapter;
    protected LinearLayoutManager menusHeaderlLayoutManager;
    protected SliderLayoutManager evMenuLayoutManager, menuISOLayoutManager, menuAWBLayoutManager, sceneLayoutManager;
    protected ImageView iv_auto, iv_profession;
    /**
     * Picker lists with a touch flag that commSettingCanTouch toggles. The ISO, white balance and
     * scene click handlers check that flag before scrolling; the EV handler does not.
     */
    protected SliderPickerRecyclerView ev_rv, iso_rv, awb_rv, scene_rv;
    protected FrameLayout fl_auto, fl_profession;
    private IDevManager devManager = DevManager.getInstance();
    /**
     * Holds the mode. In the switch below 1 is auto and 2 is manual, and the ISO and scene
     * selection callbacks send nothing while it is 1.
     */
    private CameraControlManager cameraControlManager = CameraControlManager.getInstance();

    public void show() {
        context = builder.getContext();
        isPort = builder.getIsPort();
        adjustCommDialog = DialogExtensionKt.newGenjiDialog((dialogOptions, genjiDialog) -> {
            dialogOptions.setLayoutId(R.layout.menu_adjust);
            dialogOptions.setWidth(builder.getAdjustMenuFrameWidth());
            dialogOptions.setHeight(builder.getAdjustMenuFrameHeigt());
            dialogOptions.setUnLeak(true);
            dialogOptions.setCanClick(false);//点击不可取消显示
            DialogExtensionKt.convertListenerFun(dialogOptions, (viewHolder, genjiDialogConvert) -> {
                // The order matters: views are bound before they are sized, and adapters are
                // created before showAdjustMenuData, which calls notifyDataSetChanged on each of
                // them and toggles touch state through commSettingCanTouch.
                findViewMenu(viewHolder);
                // In portrait the width handed on is 10dp narrower than the dialog frame;
                // landscape uses the full frame width. The height is the frame height in both
                // cases.
                findViewAdjustPanelConfigHeight(builder.getAdjustMenuFrameHeigt(), isPort ? builder.getAdjustMenuFrameWidth() - DisplayHelper.dp2px(builder.getContext(), 10) : builder.getAdjustMenuFrameWidth());
                initMenuRvAdapters();
                showAdjustMenuData();
                return null;
            });
            // Show and dismiss are forwarded to the builder's listener, so that listener must be
            // non-null whenever the dialog appears or goes away.
            DialogExtensionKt.addShowDismissListener(dialogOptions, TAG, new Function1<DialogShowOrDismissListener, Unit>() {
                @Override
                public Unit invoke(DialogShowOrDismissListener dialogShowOrDismissListener) {
                    dialogShowOrDismissListener.onAddDialogShow(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            Log.i(TAG, "onAddDialogShow");
                            builder.getDialogShowDismissListener().onDialogShow();
                            return null;
                        }
                    });
                    dialogShowOrDismissListener.onAddDialogDismiss(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            Log.i(TAG, "onAddDialogDismiss");
                            builder.getDialogShowDismissListener().onDialogDismiss();
                            return null;
                        }
                    });
                    return null;
                }
            });
            return null;
        });

        // Portrait anchors the panel at the bottom centre and landscape at the centre; both use
        // the same animation style.
        if (isPort) {
            adjustCommDialog.showOnWindow(builder.getFragmentManager(), DialogGravity.CENTER_BOTTOM, R.style.AlphaEnterExitAnimation);
        } else {
            adjustCommDialog.showOnWindow(builder.getFragmentManager(), DialogGravity.CENTER_CENTER, R.style.AlphaEnterExitAnimation);
        }


    }

    /**
     * Binds the views from the inflated layout, attaches a snap helper to each picker list so a
     * fling settles on a single item, and wires the two mode buttons.
     */
    protected void findViewMenu(ViewHolder viewHolder) {
        fl_auto = viewHolder.getView(R.id.fl_auto);
        iv_auto = viewHolder.getView(R.id.iv_auto);
        fl_profession = viewHolder.getView(R.id.fl_profession);
        iv_profession = viewHolder.getView(R.id.iv_profession);
        menus_header_rv = viewHolder.getView(R.id.menus_header_rv);
        menus_root = viewHolder.getView(R.id.menus_root);
        ev_rv = viewHolder.getView(R.id.menu1_values_rv);
        iso_rv = viewHolder.getView(R.id.menu2_values_rv);
        awb_rv = viewHolder.getView(R.id.menu3_values_rv);
        scene_rv = viewHolder.getView(R.id.menu4_values_rv);
        new LinearSnapHelper().attachToRecyclerView(ev_rv);
        new LinearSnapHelper().attachToRecyclerView(iso_rv);
        new LinearSnapHelper().attachToRecyclerView(awb_rv);
        new LinearSnapHelper().attachToRecyclerView(scene_rv);
        //自动、专业 菜单

        fl_profession.setOnClickListener(v -> {
            // Tapping manual (2) unlocks the ISO, white balance and scene lists and scrolls every
            // list to its stored position. Tapping auto (1) resets them on the camera. A tap
            // reruns the switch even when that mode is already active.
            asynAutoOrProfessionType(2, false);
        });
        fl_auto.setOnClickListener(v -> {
            asynAutoOrProfessionType(1, false);
        });
    }

    /**
     * 菜单头及 EV、ISO、AWB、Scene 选择列表
     */
    protected void initMenuRvAdapters() {
        // Must run after findViewMenu, because each step attaches its layout manager and adapter
        // to a list bound there.
        initMenuHeader();
        initEVMenu();
        initISOMenu();
        initAWBMenu();
        initSceneMenu();
    }

    /**
     * Horizontal header row. Each entry shows an icon that is greyed or not according to its
     * canFocus flag, and commSettingCanTouch rewrites that flag for every entry after the first.
     */
    private void initMenuHeader() {
        Log.i(TAG, "menusHeaderList.size == :" + adjustParamsGlobalManager.getMenusHeaderList().size());
        menusHeaderlLayoutManager = new LinearLayoutManager(builder.getContext(), RecyclerView.HORIZONTAL, false);
        menusHeaderAdapter = SuperAdapter.Companion.create(adjustParamsGlobalManager.getMenusHeaderList(), 4, 0, R.layout.item_adjust_header_menu, new SuperAdapter.OnViewLoadedListener() {
            @Override
            public void onViewLoaded(@NotNull View itemView, @NotNull Object any) {
                ImageView iv_menu_value = itemView.findViewById(R.id.iv_menu_flag);
                MenuHeaderData menuHeaderData = (MenuHeaderData) any;
                iv_menu_value.setImageResource(menuHeaderData.getMenuResId());
                boolean canFocus = menuHeaderData.getCanFocus();
                ImageViewTools.setImageViewFocus(iv_menu_value, canFocus);
            }

            // Header taps are only logged; they neither switch lists nor change state.
            @Override
            public void onViewClicked(@NotNull View itemView, @NotNull Object any, int postion) {
                int clickPosition = menus_header_rv.getChildLayoutPosition(itemView);
                Log.i(TAG, "onViewClicked:" + clickPosition + " postion：" + postion);

            }

        });
        menus_header_rv.setLayoutManager(menusHeaderlLayoutManager);
        menus_header_rv.setAdapter(menusHeaderAdapter);
    }

    /**
     * EV picker. Unlike ISO and scene, its selection is sent in both modes, and
     * commSettingCanTouch never locks it, so exposure compensation stays adjustable in auto. Its
     * onItemSelected callback is the only place an EV value is sent from.
     */
    private void initEVMenu() {
        List<KeyValueObject> evMenuKeyValueList = Hi3559ParamsManager.Companion.getInstance().getEvMenuKeyValueList();

        evMenuLayoutManager = new SliderLayoutManager(builder.getContext(), RecyclerView.VERTICAL);
        evMenuLayoutManager.setCallback(new SliderLayoutManager.CallbackInterFace() {
            @Override
            public void onItemSelected(int layoutPosition) {
                Log.i(TAG, "evMenuLayoutManager onItemSelected:" + layoutPosition);
                // The layout position picks the entry to send. setParam does nothing when that
                // entry's key already equals the current EV value, so settling back on the same
                // item sends no request. On success the key becomes the current value and the
                // position is stored for the next show.
                setParam(true, hi3559DevWorkingManager.getCur_ev_value(), "Exposure Compensation", evMenuAdapter, layoutPosition, evMenuKeyValueList, new SetParamsCallback() {
                    @Override
                    public void setParamSuccess(String effectiveParam) {
                        hi3559DevWorkingManager.setCur_ev_value(effectiveParam);
                        adjustParamsGlobalManager.setEvMenuEffectivePosition(layoutPosition);
                    }

                    @Override
                    public void setParamError(String errorMsg) {
                    }
                });

            }


        });

        // Rows show the key as text and the value, when non-null, as an icon resource. Clearing
        // the drawable otherwise stops a recycled row from keeping another entry's icon.
        evMenuAdapter = SuperAdapter.Companion.create(evMenuKeyValueList, 3, 1, R.layout.item_adjust_menu, new SuperAdapter.OnViewLoadedListener() {
            @Override
            public void onViewLoaded(@NotNull View itemView, @NotNull Object any) {
                TextView tv_menu_value = itemView.findViewById(R.id.tv_menu_value);
                ImageView iv_menu_value = itemView.findViewById(R.id.iv_menu_value);
                KeyValueObject mapkeyValue = (KeyValueObject) any;
                boolean selected = mapkeyValue.getSelected();
                boolean canFocus = mapkeyValue.getCanFocus();
                tv_menu_value.setText(mapkeyValue.getKey());
                // a value the app has no icon for shows its key only
                if (mapkeyValue.getValue() != null) {
                    iv_menu_value.setImageResource(mapkeyValue.getValue());
                } else {
                    iv_menu_value.setImageDrawable(null);
                }
                // The tint marks the entry the camera accepted, but only while that entry is
                // focusable. setParam moves the selected flag; commSettingCanTouch moves the focus
                // flag.
                ImageViewTools.setColorFilter(iv_menu_value, selected && canFocus);
            }


            @Override
            public void onViewClicked(@NotNull View itemView, @NotNull Object any, int postion) {
                int clickPosition = ev_rv.getChildLayoutPosition(itemView);
                Log.i(TAG, "onViewClicked:" + clickPosition + " postion：" + postion);
                // A tap only scrolls the list to the tapped entry; no request is sent from here,
                // only from the layout manager's onItemSelected callback.
                evMenuLayoutManager.smoothScrollToPosition(ev_rv, null, postion);

            }

        });
        ev_rv.setLayoutManager(evMenuLayoutManager);
        ev_rv.setAdapter(evMenuAdapter);
    }

    /**
     * ISO picker. Selections are ignored while the mode is auto (1), and taps scroll only while
     * commSettingCanTouch has left the list touchable.
     */
    private void initISOMenu() {
        List<KeyValueObject> isoMenuKeyValueList = Hi3559ParamsManager.Companion.getInstance().getISOKeyValueParams();
        menuISOLayoutManager = new SliderLayoutManager(builder.getContext(), RecyclerView.VERTICAL);
        menuISOLayoutManager.setCallback(new SliderLayoutManager.CallbackInterFace() {
            @Override
            public void onItemSelected(int layoutPosition) {
                Log.i(TAG, "menuISOLayoutManager onItemSelected:" + layoutPosition);
                // While the mode is auto, a reported selection sends nothing, whether it comes
                // from the user or from a programmatic scroll such as the one the auto switch
                // makes.
                if (cameraControlManager.getAutoOrProfessionType() != 1) {
                    setParam(true, hi3559DevWorkingManager.getCur_iso_value(), "ISO", menuISOAdapter, layoutPosition, isoMenuKeyValueList, new SetParamsCallback() {
                        @Override
                        public void setParamSuccess(String effectiveParam) {
                            hi3559DevWorkingManager.setCur_iso_value(effectiveParam);
                            adjustParamsGlobalManager.setMenuISOEffectivePosition(layoutPosition);
                        }

                        @Override
                        public void setParamError(String errorMsg) {
                        }
                    });
                }
            }

        });

        // Same row binding as the EV list. Here commSettingCanTouch clears canFocus on every entry
        // in auto, so the locked list shows no tinted entry even though one entry stays selected.
        menuISOAdapter = SuperAdapter.Companion.create(isoMenuKeyValueList, 3, 1, R.layout.item_adjust_menu, new SuperAdapter.OnViewLoadedListener() {
            @Override
            public void onViewLoaded(@NotNull View itemView, @NotNull Object any) {
                TextView tv_menu_value = itemView.findViewById(R.id.tv_menu_value);
                ImageView iv_menu_value = itemView.findViewById(R.id.iv_menu_value);
                KeyValueObject mapkeyValue = (KeyValueObject) any;
                boolean selected = mapkeyValue.getSelected();
                boolean canFocus = mapkeyValue.getCanFocus();
                tv_menu_value.setText(mapkeyValue.getKey());
                // a value the app has no icon for shows its key only
                if (mapkeyValue.getValue() != null) {
                    iv_menu_value.setImageResource(mapkeyValue.getValue());
                } else {
                    iv_menu_value.setImageDrawable(null);
                }
                ImageViewTools.setColorFilter(iv_menu_value, selected && canFocus);

            }


            @Override
            public void onViewClicked(@NotNull View itemView, @NotNull Object any, int postion) {
                int clickPosition = iso_rv.getChildLayoutPosition(itemView);
                Log.i(TAG, "onViewClicked:" + clickPosition + " postion：" + postion);
                // The touch flag is checked here as well as set on the list, so a tap on a locked
                // list does not move it.
                if (iso_rv.getCanTouch()) {
                    menuISOLayoutManager.smoothScrollToPosition(iso_rv, null, postion);
                }


            }

        });
        iso_rv.setLayoutManager(menuISOLayoutManager);
        iso_rv.setAdapter(menuISOAdapter);
    }

    /**
     * White balance picker. Rows and taps behave as in the ISO list, and taps are ignored while
     * the list is locked.
     */
    private void initAWBMenu() {
        List<KeyValueObject> awbMenuKeyValueList = Hi3559ParamsManager.Companion.getInstance().getAwbMenuKeyValueList();
        menuAWBLayoutManager = new SliderLayoutManager(builder.getContext(), RecyclerView.VERTICAL);
        menuAWBLayoutManager.setCallback(new SliderLayoutManager.CallbackInterFace() {
            @Override
            public void onItemSelected(int layoutPosition) {
                Log.i(TAG, "menuAWBLayoutManager onItemSelected:" + layoutPosition);
                if (cameraControlManager.getAutoOrProfessionType() == 1) {
                }

            }

        });

        menuAWBAdapter = SuperAdapter.Companion.create(awbMenuKeyValueList, 3, 1, R.layout.item_adjust_menu, new SuperAdapter.OnViewLoadedListener() {
            @Override
            public void onViewLoaded(@NotNull View itemView, @NotNull Object any) {
                TextView tv_menu_value = itemView.findViewById(R.id.tv_menu_value);
                ImageView iv_menu_value = itemView.findViewById(R.id.iv_menu_value);
                KeyValueObject mapkeyValue = (KeyValueObject) any;
                boolean selected = mapkeyValue.getSelected();
                boolean canFocus = mapkeyValue.getCanFocus();
                tv_menu_value.setText(mapkeyValue.getKey());
                // a value the app has no icon for shows its key only
                if (mapkeyValue.getValue() != null) {
                    iv_menu_value.setImageResource(mapkeyValue.getValue());
                } else {
                    iv_menu_value.setImageDrawable(null);
                }
                ImageViewTools.setColorFilter(iv_menu_value, selected && canFocus);

            }


            @Override
            public void onViewClicked(@NotNull View itemView, @NotNull Object any, int postion) {
                int clickPosition = awb_rv.getChildLayoutPosition(itemView);
                Log.i(TAG, "onViewClicked:" + clickPosition + " postion：" + postion);
                if (awb_rv.getCanTouch()) {
                    menuAWBLayoutManager.smoothScrollToPosition(awb_rv, null, postion);
                }


            }

        });
        awb_rv.setLayoutManager(menuAWBLayoutManager);
        awb_rv.setAdapter(menuAWBAdapter);
    }

    /**
     * Scene picker. As with ISO, a selection sends a "Scene" request only outside auto mode, with
     * the loading indicator shown, and the accepted position is stored for the next show.
     */
    private void initSceneMenu() {
        List<KeyValueObject> sceneMenuKeyValueList = Hi3559ParamsManager.Companion.getInstance().getSceneMenuKeyValueList();
        sceneLayoutManager = new SliderLayoutManager(builder.getContext(), RecyclerView.VERTICAL);
        sceneLayoutManager.setCallback(new SliderLayoutManager.CallbackInterFace() {
            @Override
            public void onItemSelected(int layoutPosition) {
                Log.i(TAG, "sceneLayoutManager onItemSelected:" + layoutPosition);
                if (cameraControlManager.getAutoOrProfessionType() != 1) {
                    setParam(true, hi3559DevWorkingManager.getCur_scene_value(), "Scene", sceneAdapter, layoutPosition, sceneMenuKeyValueList, new SetParamsCallback() {
                        @Override
                        public void setParamSuccess(String effectiveParam) {
                            hi3559DevWorkingManager.setCur_scene_value(effectiveParam);
                            adjustParamsGlobalManager.setMenuSceneEffectivePosition(layoutPosition);
                        }

                        @Override
                        public void setParamError(String errorMsg) {
                        }
                    });
                }
            }

        });

        sceneAdapter = SuperAdapter.Companion.create(sceneMenuKeyValueList, 3, 1, R.layout.item_adjust_menu, new SuperAdapter.OnViewLoadedListener() {
            @Override
            public void onViewLoaded(@NotNull View itemView, @NotNull Object any) {
                TextView tv_menu_value = itemView.findViewById(R.id.tv_menu_value);
                ImageView iv_menu_value = itemView.findViewById(R.id.iv_menu_value);
                KeyValueObject mapkeyValue = (KeyValueObject) any;
                boolean selected = mapkeyValue.getSelected();
                boolean canFocus = mapkeyValue.getCanFocus();
                tv_menu_value.setText(mapkeyValue.getKey());
                // a value the app has no icon for shows its key only
                if (mapkeyValue.getValue() != null) {
                    iv_menu_value.setImageResource(mapkeyValue.getValue());
                } else {
                    iv_menu_value.setImageDrawable(null);
                }
                ImageViewTools.setColorFilter(iv_menu_value, selected && canFocus);

            }


            @Override
            public void onViewClicked(@NotNull View itemView, @NotNull Object any, int postion) {
                int clickPosition = scene_rv.getChildLayoutPosition(itemView);
                Log.i(TAG, "onViewClicked:" + clickPosition + " postion：" + postion);
                if (scene_rv.getCanTouch()) {
                    sceneLayoutManager.smoothScrollToPosition(scene_rv, null, postion);
                }

            }

        });
        scene_rv.setLayoutManager(sceneLayoutManager);
        scene_rv.setAdapter(sceneAdapter);
    }

    /**
     * Applies mode 1 (auto) or 2 (manual) to the buttons, the lists and the camera; any other
     * value changes nothing.
     */
    private void asynAutoOrProfessionType(int type, boolean needShowLoading) {
        Log.i(TAG, "AutoOrProfessionType : " + type);
        switch (type) {
            case 1:
                // Portrait and landscape use different rounded-corner backgrounds. The chosen
                // button gets the focus variant and the other gets the unfocus variant.
                if (isPort) {
                    fl_auto.setBackgroundResource(R.drawable.bg_bottom_left_corners_auto_focus);
                    fl_profession.setBackgroundResource(R.drawable.bg_top_left_corners_m_unfocus);
                } else {
                    fl_auto.setBackgroundResource(R.drawable.bg_bottom_left_right_corners_auto_focus);
                    fl_profession.setBackgroundResource(R.drawable.bg_top_left_right_corners_m_unfocus);
                }

                // The stored positions for scene, ISO and white balance are set to 0 before any
                // request returns. A later fill, or a switch to manual, therefore scrolls to the
                // first entry even if a request fails. EV keeps its position.
                adjustParamsGlobalManager.setMenuSceneEffectivePosition(0);
                adjustParamsGlobalManager.setMenuISOEffectivePosition(0);
                adjustParamsGlobalManager.setMenuAWBEffectivePosition(0);
                // The lists are locked before the reset requests go out, so taps on them are
                // ignored while the requests are pending.
                commSettingCanTouch(false);
                List<KeyValueObject> isoMenuKeyValueList = Hi3559ParamsManager.Companion.getInstance().getISOKeyValueParams();

                // ISO and white balance are reset to their first entry without the loading
                // indicator; the scene request below shows it. Each success stores the accepted
                // key and scrolls its list to 0. If the current value already equals the first
                // key, setParam sends nothing and the list is not scrolled from here.
                setParam(false, hi3559DevWorkingManager.getCur_iso_value(), "ISO", menuISOAdapter, 0, isoMenuKeyValueList, new SetParamsCallback() {
                    @Override
                    public void setParamSuccess(String effectiveParam) {
                        hi3559DevWorkingManager.setCur_iso_value(effectiveParam);
                        menuISOLayoutManager.smoothScrollToPosition(iso_rv, null, 0);

                    }

                    @Override
                    public void setParamError(String errorMsg) {
                    }
                });


                List<KeyValueObject> awbMenuKeyValueList = Hi3559ParamsManager.Companion.getInstance().getAwbMenuKeyValueList();

                setParam(false, hi3559DevWorkingManager.getCur_wb_value(), "AWB", menuAWBAdapter, 0, awbMenuKeyValueList, new SetParamsCallback() {
                    @Override
                    public void setParamSuccess(String effectiveParam) {
                        hi3559DevWorkingManager.setCur_wb_value(effectiveParam);
                        menuAWBLayoutManager.smoothScrollToPosition(awb_rv, null, 0);

                    }

                    @Override
                    public void setParamError(String errorMsg) {
                    }
                });

                List<KeyValueObject> sceneMenuKeyValueList = Hi3559ParamsManager.Companion.getInstance().getSceneMenuKeyValueList();
                setParam(true, hi3559DevWorkingManager.getCur_scene_value(), "Scene", sceneAdapter, 0, sceneMenuKeyValueList, new SetParamsCallback() {
                    @Override
                    public void setParamSuccess(String effectiveParam) {
                        hi3559DevWorkingManager.setCur_scene_value(effectiveParam);
                        sceneLayoutManager.smoothScrollToPosition(scene_rv, null, 0);

                    }

                    @Override
                    public void setParamError(String errorMsg) {
                    }
                });
                // The mode is stored right after the three requests are issued, not after they
                // succeed, so it reads as auto even if a reset fails.
                CameraControlManager.getInstance().setAutoOrProfession(1);
                break;
            case 2:
                if (isPort) {
                    fl_auto.setBackgroundResource(R.drawable.bg_bottom_left_corners_auto_unfocus);
                    fl_profession.setBackgroundResource(R.drawable.bg_top_left_corners_m_focus);
                } else {
                    fl_auto.setBackgroundResource(R.drawable.bg_bottom_left_right_corners_auto_unfocus);
                    fl_profession.setBackgroundResource(R.drawable.bg_top_left_right_corners_m_focus);
                }

                // Unlocks the lists and stores mode 2 before scrolling, so selections reported
                // during these scrolls pass the ISO and scene mode checks. setParam then skips any
                // entry whose key equals the current value.
                commSettingCanTouch(true);
                CameraControlManager.getInstance().setAutoOrProfession(2);
                int menuAWBEffectivePosition = adjustParamsGlobalManager.getMenuAWBEffectivePosition();

                // A stored position of -1 means the current value was not found in that list, and
                // the list is left where it is. Example: stored AWB 0, scene 2, ISO -1 and EV 3
                // scroll white balance to 0, scene to 2 and EV to 3, while ISO stays put.
                if (menuAWBEffectivePosition >= 0) {
                    menuAWBLayoutManager.smoothScrollToPosition(awb_rv, null, menuAWBEffectivePosition);
                }
                int menuSceneEffectivePosition = adjustParamsGlobalManager.getMenuSceneEffectivePosition();
                Log.i(TAG, "menuSceneEffectivePosition:" + menuSceneEffectivePosition);
                if (menuSceneEffectivePosition >= 0) {
                    sceneLayoutManager.smoothScrollToPosition(scene_rv, null, menuSceneEffectivePosition);
                }
                int menuISOEffectivePosition = adjustParamsGlobalManager.getMenuISOEffectivePosition();
                if (menuISOEffectivePosition >= 0) {
                    menuISOLayoutManager.smoothScrollToPosition(iso_rv, null, menuISOEffectivePosition);
                }
                int evMenuEffectivePosition = adjustParamsGlobalManager.getEvMenuEffectivePosition();
                if (evMenuEffectivePosition >= 0) {
                    evMenuLayoutManager.smoothScrollToPosition(ev_rv, null, evMenuEffectivePosition);
                }


                break;

            // A mode other than 1 or 2 leaves the buttons with their layout backgrounds and the
            // lists with their current touch state.
            default:
                break;
        }
    }

    /**
     * Protected entry point for filling the lists; the dialog's convert block calls it after the
     * adapters are created.
     */
    protected void showAdjustMenuData() {
        showMenuData();
    }

    /**
     * Scrolls each list to its stored or looked-up position, then reapplies the stored mode, which
     * locks or unlocks the lists. In auto it runs the reset again, although setParam sends nothing
     * for lists whose current value is already the first key.
     */
    private void showMenuData() {
        initECMenuKeyValueData();
        initISOMenuKeyValueData();
        initAWBMenuKeyValueData();
        initSceneMenuKeyValueData();
        //设置自动、专业默认值
        int typeDefault = cameraControlManager.getAutoOrProfessionType();
        asynAutoOrProfessionType(typeDefault, true);
    }

    /**
     * Sets the focus flag on the header entries after the first and on every ISO, white balance
     * and scene entry, sets those lists' touch flags, and refreshes the adapters. Needs
     * initMenuRvAdapters to have run, because it calls notifyDataSetChanged on the header, ISO,
     * AWB and scene adapters. The EV list is never touched.
     */
    private void commSettingCanTouch(boolean canTouch) {

        List<MenuHeaderData> menusHeaderList = adjustParamsGlobalManager.getMenusHeaderList();
        for (int i = 0; i < menusHeaderList.size(); i++) {
            MenuHeaderData menuHeaderData = menusHeaderList.get(i);
            // Index 0 is skipped, so the first header icon keeps its focus state in both modes. In
            // auto, entries 1 onward are greyed while entry 0 stays as it was.
            if (i > 0) {
                menuHeaderData.setCanFocus(canTouch);
            }
        }
        menusHeaderAdapter.notifyDataSetChanged();

        //ISO菜单
        List<KeyValueObject> isoMenuKeyValueList = Hi3559ParamsManager.Companion.getInstance().getISOKeyValueParams();

        for (KeyValueObject keyValueObject : isoMenuKeyValueList) {
            keyValueObject.setCanFocus(canTouch);
        }
        iso_rv.setCanTouch(canTouch);

        menuISOAdapter.notifyDataSetChanged();

        //白平衡菜单
        List<KeyValueObject> awbMenuKeyValueList = Hi3559ParamsManager.Companion.getInstance().getAwbMenuKeyValueList();

        for (KeyValueObject keyValueObject : awbMenuKeyValueList) {
            keyValueObject.setCanFocus(canTouch);
        }
        menuAWBAdapter.notifyDataSetChanged();
        awb_rv.setCanTouch(canTouch);

        List<KeyValueObject> sceneMenuKeyValueList = Hi3559ParamsManager.Companion.getInstance().getSceneMenuKeyValueList();
        for (KeyValueObject keyValueObject : sceneMenuKeyValueList) {
            keyValueObject.setCanFocus(canTouch);
        }
        sceneAdapter.notifyDataSetChanged();
        scene_rv.setCanTouch(canTouch);
    }

    /**
     * Works out the EV list's position. A stored position of 0 or more is reused as is. A negative
     * one is replaced by the index of the current EV value, and that index is stored even when it
     * is -1, so the lookup repeats on the next show. Example: stored -1 and the current value
     * matching the key at index 4 stores and scrolls to 4.
     */
    private void initECMenuKeyValueData() {

        List<KeyValueObject> evMenuKeyValueList = Hi3559ParamsManager.Companion.getInstance().getEvMenuKeyValueList();
        int evMenuEffectivePosition = 0;
        if (adjustParamsGlobalManager.getEvMenuEffectivePosition() < 0) {
            evMenuEffectivePosition = findKeyMapPosition(hi3559DevWorkingManager.getCur_ev_value(), evMenuKeyValueList);
            adjustParamsGlobalManager.setEvMenuEffectivePosition(evMenuEffectivePosition);
        } else {
            evMenuEffectivePosition = adjustParamsGlobalManager.getEvMenuEffectivePosition();
        }

        evMenuAdapter.notifyDataSetChanged();

        if (evMenuEffectivePosition >= 0) {
            // The scroll goes through the list view, which passes it to the slider layout manager
            // set in initEVMenu.
            ev_rv.smoothScrollToPosition(evMenuEffectivePosition);
        }

    }

    private void initISOMenuKeyValueData() {
        fillISOMenus();
    }

    /**
     * Same reuse-or-lookup rule as the EV list, checked against the current ISO value; if that
     * value is not in the list, the list is not scrolled.
     */
    private void fillISOMenus() {
        int menuISOEffectivePosition = 0;
        if (adjustParamsGlobalManager.getMenuISOEffectivePosition() < 0) {
            menuISOEffectivePosition = findKeyMapPosition(hi3559DevWorkingManager.getCur_iso_value(), Hi3559ParamsManager.Companion.getInstance().getISOKeyValueParams());
            adjustParamsGlobalManager.setMenuISOEffectivePosition(menuISOEffectivePosition);
        } else {
            menuISOEffectivePosition = adjustParamsGlobalManager.getMenuISOEffectivePosition();
        }

        menuISOAdapter.notifyDataSetChanged();

        if (menuISOEffectivePosition >= 0) {
            iso_rv.smoothScrollToPosition(menuISOEffectivePosition);
        }

    }

    /**
     * Sends one menu value to the camera when it differs from the current one. The entry is taken
     * by index, so selectedPosition must be within the list, and curEffectedParam must be non-null
     * because equals is called on it. Example: current ISO "100" and entry 2 keyed "400" sends ISO
     * with "400"; if entry 2 is keyed "100", nothing happens and no callback fires.
     */
    private void setParam(boolean showLoading, String curEffectedParam, String menuName, SuperAdapter menuAdapter, int selectedPosition, List<KeyValueObject> menuKeyValueList,
                          SetParamsCallback setParamsCallback) {
        KeyValueObject selectedBean = menuKeyValueList.get(selectedPosition);
        String selectedName = selectedBean.getKey();
        Log.i(TAG, "doSettingCommParams : @  menuName: " + menuName + " selectedName " + selectedName + "  curEffectedParam:" + curEffectedParam);

        if (!curEffectedParam.equals(selectedName)) {
            // The request carries the camera's current work mode, the menu name as the parameter
            // name and the entry key as the value.
            Hi3559NewCGIManager.getInstance().setCurParameter(hi3559DevWorkingManager.getCur_work_mode(),
                    menuName, selectedName, new HttpRequestCallback<Boolean>() {
                        @Override
                        public void requesting() {
                            // The indicator is shown only when the caller asked for it. Each
                            // outcome below dismisses it under the same flag, so a shown indicator
                            // is closed by whichever of success, empty data or error arrives.
                            if (showLoading) {
                                ThemeBuilder.Companion.getInstance().showLoading("");
                            }
                        }

                        @Override
                        public void requestSuccess(Boolean aBoolean) {
                            if (showLoading) {
                                ThemeBuilder.Companion.getInstance().dismissLoading();
                            }
                            // The Boolean result is not inspected; reaching this callback counts
                            // as acceptance. Clearing every flag before marking the chosen index
                            // leaves exactly one entry selected.
                            for (int p = 0; p < menuKeyValueList.size(); p++) {
                                menuKeyValueList.get(p).setSelected(false);
                            }
                            menuKeyValueList.get(selectedPosition).setSelected(true);
                            menuAdapter.notifyDataSetChanged();
                            // The caller's hook receives the sent key, and each hook in this class
                            // stores it as the new current value.
                            setParamsCallback.setParamSuccess(selectedName);
                        }

                        @Override
                        public void requestDataEmpty() {
                            // Empty data and errors only close the indicator. The selected flags
                            // and stored values stay as they were, and setParamError is not
                            // called.
                            if (showLoading) {
                                ThemeBuilder.Companion.getInstance().dismissLoading();
                            }
                        }

                        @Override
                        public void requestError(ApiException apiException) {
                            if (showLoading) {
                                ThemeBuilder.Companion.getInstance().dismissLoading();
                            }
                        }
                    });

        }
    }

    /**
     * Sizes the panel from the frame. The header row spans the frame width minus 81dp; each of the
     * four lists gets a quarter of that width and the frame height minus 60dp, which is also its
     * padding height. Example at 2 px per dp with an 800x600 px frame: width 800-162=638, each
     * list 638/4=159 px wide (2 px lost to integer division), height 600-120=480 px.
     */
    protected void findViewAdjustPanelConfigHeight(int surfaceFrameHeigt, int surfaceFrameWidth) {
        int menus_root_width = surfaceFrameWidth - DisplayHelper.dp2px(builder.getContext(), 81);
        int menus_root_height = surfaceFrameHeigt - DisplayHelper.dp2px(builder.getContext(), 60);

        // These casts need the header row and the lists to sit inside a LinearLayout; any other
        // parent throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menus_header_rv.getLayoutParams();
        layoutParams.width = menus_root_width;
        menus_header_rv.setLayoutParams(layoutParams);

        ev_rv.setPaddingHeight(menus_root_height);
        iso_rv.setPaddingHeight(menus_root_height);
        awb_rv.setPaddingHeight(menus_root_height);
        scene_rv.setPaddingHeight(menus_root_height);
        LinearLayout.LayoutParams layoutParams_rv1 = (LinearLayout.LayoutParams) ev_rv.getLayoutParams();
        layoutParams_rv1.width = menus_root_width / 4;
        layoutParams_rv1.height = menus_root_height;
        ev_rv.setLayoutParams(layoutParams_rv1);

        LinearLayout.LayoutParams layoutParams_rv2 = (LinearLayout.LayoutParams) iso_rv.getLayoutParams();
        layoutParams_rv2.width = menus_root_width / 4;
        layoutParams_rv2.height = menus_root_height;
        iso_rv.setLayoutParams(layoutParams_rv2);
        LinearLayout.LayoutParams layoutParams_rv3 = (LinearLayout.LayoutParams) awb_rv.getLayoutParams();
        layoutParams_rv3.width = menus_root_width / 4;
        layoutParams_rv3.height = menus_root_height;

        awb_rv.setLayoutParams(layoutParams_rv3);
        LinearLayout.LayoutParams layoutParams_rv4 = (LinearLayout.LayoutParams) scene_rv.getLayoutParams();
        layoutParams_rv4.width = menus_root_width / 4;
        layoutParams_rv4.height = menus_root_height;

        scene_rv.setLayoutParams(layoutParams_rv4);
    }

    /**
     * Linear search for the first entry whose key equals curValue. It returns -1 when none
     * matches, and a repeated key resolves to its first index: keys ["A","B","B"] with curValue
     * "B" give 1. curValue must be non-null.
     */
    private int findKeyMapPosition(String curValue, List<KeyValueObject> valueArray) {
        int valuePositon = -1;
        KeyValueObject map = null;

        for (int i = 0; i < valueArray.size(); i++) {
            map = valueArray.get(i);
            if (curValue.equals(map.getKey())) {
                valuePositon = i;
                break;
            }
        }
        return valuePositon;
    }

    /**
     * Reuse-or-lookup for the white balance list against the current white balance value, with the
     * same rules as EV and ISO.
     */
    private void initAWBMenuKeyValueData() {
        List<KeyValueObject> awbMenuKeyValueList = Hi3559ParamsManager.Companion.getInstance().getAwbMenuKeyValueList();
        int menuAWBEffectivePosition = 0;
        if (adjustParamsGlobalManager.getMenuAWBEffectivePosition() < 0) {
            menuAWBEffectivePosition = findKeyMapPosition(hi3559DevWorkingManager.getCur_wb_value(), awbMenuKeyValueList);
            adjustParamsGlobalManager.setMenuAWBEffectivePosition(menuAWBEffectivePosition);
        } else {
            menuAWBEffectivePosition = adjustParamsGlobalManager.getMenuAWBEffectivePosition();
        }

        menuAWBAdapter.notifyDataSetChanged();

        if (menuAWBEffectivePosition >= 0) {
            awb_rv.smoothScrollToPosition(menuAWBEffectivePosition);
        }

    }

    /**
     * Scene differs from the other three lists: only a stored position of exactly -1 triggers the
     * lookup. Any other negative value is kept and, failing the check below, leaves the list
     * unscrolled.
     */
    private void initSceneMenuKeyValueData() {
        List<KeyValueObject> sceneMenuKeyValueList = Hi3559ParamsManager.Companion.getInstance().getSceneMenuKeyValueList();
        int menuSceneEffectivePosition = 0;
        if (adjustParamsGlobalManager.getMenuSceneEffectivePosition() == -1) {
            menuSceneEffectivePosition = findKeyMapPosition(hi3559DevWorkingManager.getCur_scene_value(), sceneMenuKeyValueList);
            adjustParamsGlobalManager.setMenuSceneEffectivePosition(menuSceneEffectivePosition);
        } else {
            menuSceneEffectivePosition = adjustParamsGlobalManager.getMenuSceneEffectivePosition();
        }

        sceneAdapter.notifyDataSetChanged();

        if (menuSceneEffectivePosition >= 0) {
            scene_rv.smoothScrollToPosition(menuSceneEffectivePosition);
        }

    }

}
