/*
 * Shows the home screen: it binds its views, sends taps on the three icons to other screens, and
 * redraws a central entry frame as its base class reports changes in device connection. The four
 * connection callbacks each set the title, subtitle, frame background and flag icon. Only the
 * connecting state attaches a rotation animation; the other three clear it. The frame's tap
 * handler asks DeviceConnectManager for the current state instead of reading what is on screen.
 */
package com.torbedex.obtafen.ui

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.remote.GalleryActivity
import com.android.utilkit.AnimationUtils
import com.android.utilkit.extensions.click
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.customerservice.view.chat.ChatActivity
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.ui.SupportCameraActivity
import com.torbedex.obtafen.R
import com.torbedex.obtafen.ui.user.UserCenterActivity
import com.torbedex.obtafen.viewmodel.HomeViewModel
import com.landerex.actioncamera.camerapreview.SimplePreViewLayoutActivity
import com.landerex.actioncamera.home.ConnectDeviceProxyFragment

class HomeFragment : ConnectDeviceProxyFragment<HomeViewModel>() {
    private var TAG: String = "HomeFragment";

    /**
     * These lateinit views are assigned in onViewCreated; if any callback or click handler runs
     * before that, reading them throws UninitializedPropertyAccessException.
     */
    private lateinit var tabGallery: ImageView;
    private lateinit var tabUser: ImageView;
    private lateinit var customers: ImageView;
    private lateinit var textTitleStatus: TextView;
    private lateinit var textSubTitleStatus: TextView;
    private lateinit var viewIntoFrame: FrameLayout;
    private lateinit var viewIntoFlag: ImageView;

    override fun providerLayout(): Int {
        return R.layout.fragment_home;
    }

    /**
     * Builds the view model by reflection through its (LifecycleOwner, Context) constructor,
     * passing this fragment and the attached context. If no constructor has that exact signature,
     * the call fails at runtime rather than at compile time.
     */
    override fun providerViewModel(): HomeViewModel {
        return HomeViewModel::class.java.getConstructor(
            LifecycleOwner::class.java,
            Context::class.java
        ).newInstance(this, requireContext());
    }

    override fun onViewCreated(root: View) {
        super.onViewCreated(root);

        tabGallery = root.findViewById(R.id.tabGallery);
        tabUser = root.findViewById(R.id.tabUser);
        customers = root.findViewById(R.id.customers);
        textTitleStatus = root.findViewById(R.id.textTitleStatus);
        textSubTitleStatus = root.findViewById(R.id.textSubTitleStatus);
        viewIntoFrame = root.findViewById(R.id.viewIntoFrame);
        viewIntoFlag = root.findViewById(R.id.viewIntoFlag);
        // The font is loaded again from assets each time the view is created, and only the title
        // uses it.
        val stdFace = Typeface.createFromAsset(requireContext().assets, "fonts/AvenirLTStd-BlackOblique.otf");
        textTitleStatus.setTypeface(stdFace);

        tabGallery.click {
            val bundle = Bundle();
            // The gallery receives an int extra keyed "position" with value 0.
            bundle.putInt("position",0);
            startActivity(Intent(requireContext(), GalleryActivity::class.java).putExtras(bundle))
        }

        tabUser.click {
            startActivity(Intent(requireContext(), UserCenterActivity::class.java))
        }

        customers.click {
            ChatActivity.startChatActivity(requireContext(), UserManager.getInstance().getUserAccount())
        }

        // Three outcomes: if connected, open the preview; if a connection is in progress, the tap
        // does nothing; otherwise, open SupportCameraActivity.
        viewIntoFrame.click {
            if (DeviceConnectManager.isConnected()) {
                startActivity(Intent(requireContext(), SimplePreViewLayoutActivity::class.java))
                return@click
            }

            if (DeviceConnectManager.isConnecting()) return@click
            startActivity(Intent(requireContext(), SupportCameraActivity::class.java))
        }

    }


    /**
     * The throwable may be null and is then logged as "null". The UI is set the same way as after
     * a lost connection.
     */
    override fun onDeviceConnectFailed(throwable: Throwable?) {
        Log.i(TAG,"onDeviceConnectFailed throwable:${throwable}");
        textTitleStatus.text = "JOIN ";
        textSubTitleStatus.text = "You have not connected the camera";
        viewIntoFrame.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_home_join);
        viewIntoFlag.setImageResource(R.drawable.ic_home_add);
        viewIntoFlag.clearAnimation();
    }

    override fun onDeviceModeConnecting() {
        Log.i(TAG,"onDeviceModeConnecting...");
        textTitleStatus.text = "TRY ";
        textSubTitleStatus.text = "Trying for connect to your camera";
        viewIntoFrame.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_home_join);
        viewIntoFlag.setImageResource(R.drawable.ic_home_retry_black);
        // This only attaches the rotation animation to the flag. Each of the other three
        // connection callbacks calls clearAnimation, which removes it.
        viewIntoFlag.setAnimation(AnimationUtils.createRotateAnimation());
    }

    override fun onDeviceConnectSuccess(deviceMode: DeviceMode) {
        Log.i(TAG,"onDeviceConnectSuccess deviceMode:${deviceMode}");
        textTitleStatus.text = "ENTER ";
        textSubTitleStatus.text = "Your camera connected to record the good";
        viewIntoFrame.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_home_enter);
        viewIntoFlag.setImageResource(R.drawable.ic_home_enter);
        viewIntoFlag.clearAnimation();
    }

    override fun onDeviceLostConnected() {
        Log.i(TAG,"onDeviceLostConnected...");
        textTitleStatus.text = "LOST ";
        textSubTitleStatus.text = "Your camera have lost connected";
        viewIntoFrame.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_home_join);
        viewIntoFlag.setImageResource(R.drawable.ic_home_add);
        viewIntoFlag.clearAnimation();
    }

    /**
     * Only logs its arguments and makes no change to the UI.
     */
    override fun needConnectDeviceToContinue(from: String, tipStyle: Int) {
        Log.i(TAG,"needConnectDeviceToContinue from :${from} | tipStyle:${tipStyle}");
    }
}
