package com.obtafen.actioncamera.ui.device.dialog;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.camera.adapter.SupportDevAdapter;
import com.obtafen.actioncamera.ui.device.activity.MatchDevGuideCoreActivity;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.base.BaseCoreBottomSheetDialogFragment;
import com.obtafen.coreManager.connectManager.DevConnectManager;
import com.obtafen.coreManager.connectManager.IDevConnectManager;
import com.obtafen.coreManager.dataModel.SupportDevData;
import com.obtafen.coreManager.devicemanager.DevManager;
import com.obtafen.coreManager.devicemanager.IDevManager;
import com.talbelia.fastdev.utils.BarModeColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-sheet dialog that lists supported camera models, chosen by brand. show creates the
 * fragment with empty arguments and displays it under TAG. initView builds the adapter, fills it
 * from getSupportSolutionProviderDevList and registers this class as the selection callback; that
 * method also sets the grid's column count. Choosing any entry opens the device-matching guide and
 * closes the sheet. While the list is being touched, a touch listener swaps the pull-handle icon.
 */
public class SupportDevDialogFragment extends BaseCoreBottomSheetDialogFragment implements SupportDevAdapter.SelectDevCallback {
    /**
     * Used as the fragment tag when the dialog is shown.
     */
    private static String TAG = SupportDevDialogFragment.class.getSimpleName();
    private List<SupportDevData> surportDevList = new ArrayList<>();
    private RecyclerView rvDevs;
    private SupportDevAdapter supportDevAdapter;
    private ImageView iv_pullclose;
    private IDevManager devManager = DevManager.getInstance();

    /**
     * Returns the fragment it just showed, so callers can keep a handle to it.
     */
    public static SupportDevDialogFragment show(FragmentManager manager) {
        SupportDevDialogFragment supportDevesDialogFragment = new SupportDevDialogFragment();
        Bundle bundle = new Bundle();
        supportDevesDialogFragment.setArguments(bundle);
        supportDevesDialogFragment.show(manager, TAG);
        return supportDevesDialogFragment;
    }

    @Override
    public Object initPresenter() {
        return null;
    }

    @Override
    public int getLayoutId(Dialog dialog) {
        return R.layout.dialog_surport_device;
    }

    @Override
    public void initView(View dialogView, Dialog dialog) {
        iv_pullclose = dialogView.findViewById(R.id.iv_pullclose);
        rvDevs = dialogView.findViewById(R.id.rv_devs);
        rvDevs.setHasFixedSize(true);

        supportDevAdapter = new SupportDevAdapter();
        rvDevs.setAdapter(supportDevAdapter);
        // This has to come after rvDevs is assigned, because the list builder sets the layout
        // manager on rvDevs.
        surportDevList.addAll(getSupportSolutionProviderDevList());
        supportDevAdapter.updateDevList(surportDevList);
        supportDevAdapter.setSelectDevCallback(this);

        // Down and move show the pressed handle icon, while up and every other action, such as
        // cancel, restore the normal one; returning false leaves the touch to the RecyclerView so
        // scrolling still works.
        rvDevs.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    iv_pullclose.setImageResource(R.drawable.corner_pulldown_flag_down);
                    break;
                case MotionEvent.ACTION_UP:
                    iv_pullclose.setImageResource(R.drawable.corner_pulldown_flag);
                    break;
                default:
                    iv_pullclose.setImageResource(R.drawable.corner_pulldown_flag);
                    break;
            }

            return false;
        });
    }

    /**
     * The brand name is compared exactly. "Obtafen" gives six identical entries in a two-column
     * grid, and "Victure Colorlife" gives three models in a single column using the theme's image.
     * Any other brand gets an empty list, and no layout manager is set here.
     */
    private List<SupportDevData> getSupportSolutionProviderDevList() {
        List<SupportDevData> supportDevDataList = new ArrayList<>();
        if (ThemeBuilder.Companion.getInstance().getBrandName().equals("Obtafen")) {
            supportDevDataList.add(new SupportDevData("Obtafen Camera", R.drawable.support_obtafen_a100));
            supportDevDataList.add(new SupportDevData("Obtafen Camera", R.drawable.support_obtafen_a100));
            supportDevDataList.add(new SupportDevData("Obtafen Camera", R.drawable.support_obtafen_a100));
            supportDevDataList.add(new SupportDevData("Obtafen Camera", R.drawable.support_obtafen_a100));
            supportDevDataList.add(new SupportDevData("Obtafen Camera", R.drawable.support_obtafen_a100));
            supportDevDataList.add(new SupportDevData("Obtafen Camera", R.drawable.support_obtafen_a100));

            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
            rvDevs.setLayoutManager(gridLayoutManager);
        }

        if (ThemeBuilder.Companion.getInstance().getBrandName().equals("Victure Colorlife")) {
            // The image comes from ThemeBuilder rather than a fixed drawable, so it follows the
            // active theme.
            supportDevDataList.add(new SupportDevData("AC700", ThemeBuilder.Companion.getInstance().getObtafenA100ResId()));
            supportDevDataList.add(new SupportDevData("AC800", ThemeBuilder.Companion.getInstance().getObtafenA100ResId()));
            supportDevDataList.add(new SupportDevData("AC820", ThemeBuilder.Companion.getInstance().getObtafenA100ResId()));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
            rvDevs.setLayoutManager(gridLayoutManager);
        }
        return supportDevDataList;
    }

    /**
     * Left empty: the dialog does nothing on render, on Rx events or on network changes.
     */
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

    protected IDevConnectManager devConnectManager = DevConnectManager.Companion.getInstance();

    /**
     * The chosen entry is ignored, so every device opens the same guide activity.
     */
    @Override
    public void selectDevice(SupportDevData supportDevData) {
        MatchDevGuideCoreActivity.startMatchDevGuideActivity(context);
        // Unlike dismiss, this still works after the host's state has been saved, at the cost of
        // that dismissal not being kept in the saved state.
        dismissAllowingStateLoss();
    }


    @Override
    protected void renderTheme() {
        // Status bar text colour follows the theme's dark-status-bar setting.
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);
    }
}
