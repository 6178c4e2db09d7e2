package com.elbelix.obtafen;

import android.app.Activity;

import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.dataModel.SelectBean;
import com.obtafen.coreManager.retrofit.RetrofitManager;
import com.talbelia.fastdev.ContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the Obtafen build's choices into ThemeBuilder at start-up: the brand, the screen that is
 * the app's home, the screen a new sign-in starts from, its colours and the art its screens draw,
 * the support address, the products of the warranty form, and the platform's global host (the
 * platform_base_url resource) that the API client falls back on where no country node answers.
 */
public class ObtafenBuildLoader {

    public static final String BRAND_NAME = "Obtafen";

    private static final String SIGN_ALGORITHM = "HmacSHA256";

    private static final ObtafenBuildLoader INSTANCE = new ObtafenBuildLoader();

    private ObtafenBuildLoader() {
    }

    public static ObtafenBuildLoader getInstance() {
        return INSTANCE;
    }

    public ObtafenBuildLoader init(Class<? extends Activity> mainActivity, Class<? extends Activity> loginActivity) {
        ThemeBuilder.Companion.getInstance()
                .setBrandName(BRAND_NAME)
                .setLoadingFactory(new ObtafenLoadingFactory())
                .setMainActivity(mainActivity)
                .setReLoginJumpActivity(loginActivity)
                // the build's look: text colours (colour values) and the art its screens draw
                .setThemeColor(0xFF1E88E5)
                .setThemeTextColor(0xFF212121)
                .setThemeTextHintColor(0xFF9E9E9E)
                .setTitleTextColor(0xFF212121)
                .setLineColorResId(0xFFE0E0E0)
                .setNavBackResId(R.drawable.fastui_ic_arrow_back)
                .setThemeLightButtonResId(R.drawable.btn_light_style)
                .setThemeNormalButtonResId(R.drawable.btn_normal_style)
                .setArrowDownResId(R.drawable.arrow_down)
                .setArrowRightResId(R.drawable.arrow_right_gray)
                .setUsereDefaultAvatarResId(R.drawable.default_avatar)
                .setObtafenA100ResId(R.drawable.support_obtafen_a100)
                .setThemeBackGroundResource(R.color.theme_background_color)
                .setEmptyMessageResId(R.drawable.viewstate_empty_img)
                .setNotNetworkResId(R.drawable.viewstate_net_exception)
                .setCheckboxSelectedResId(R.drawable.shape_check_on_acompat)
                .setOtherLoginHeaderResId(R.drawable.tip_bell)
                // the connection help's pictures are plain drawables, not GIFs
                .setHelpIsGif(false)
                // the camera's battery and Wi-Fi level: low red, middle amber, high green, unknown grey
                .setBatteryResIdLow(R.drawable.shape_level_low_acompat)
                .setBatteryResId20(R.drawable.shape_level_mid_acompat)
                .setBatteryResId40(R.drawable.shape_level_mid_acompat)
                .setBatteryResId70(R.drawable.shape_level_high_acompat)
                .setBatteryResId90(R.drawable.shape_level_high_acompat)
                .setBatteryResId100(R.drawable.shape_level_high_acompat)
                .setBatteryResIdNormal(R.drawable.shape_level_none_acompat)
                .setWifiResIdLevel01(R.drawable.shape_level_low_acompat)
                .setWifiResIdLevel02(R.drawable.shape_level_mid_acompat)
                .setWifiResIdLevel03(R.drawable.shape_level_high_acompat)
                .setWifiResIdLevelNone(R.drawable.shape_level_none_acompat)
                // the Hisi optics panel: its menus' icons, and the ring each value's name shows in
                // (the panel tints them: white the chosen one, grey the others)
                .setModeEvResId(R.drawable.optical_menu_ev)
                .setModeISOResId(R.drawable.optical_menu_iso)
                .setModeWBResId(R.drawable.optical_menu_wb)
                .setModeScnResId(R.drawable.optical_menu_scene)
                .setParamAutoOff(R.drawable.optics_param_value)
                .setParam100(R.drawable.optics_param_value)
                .setParam200(R.drawable.optics_param_value)
                .setParam400(R.drawable.optics_param_value)
                .setParam800(R.drawable.optics_param_value)
                .setParam1600(R.drawable.optics_param_value)
                .setParamFluorescentLightOffResId(R.drawable.optics_param_value)
                .setParamTungstenLampOffResId(R.drawable.optics_param_value)
                .setParamDayNightResId(R.drawable.optics_param_value)
                .setParamCloudyOffResId(R.drawable.optics_param_value)
                .setParamPersonResId(R.drawable.optics_param_value)
                .setParamSceneryResId(R.drawable.optics_param_value)
                .setParamFognightResId(R.drawable.optics_param_value)
                .setParamDivingResId(R.drawable.optics_param_value)
                .setParamFogResId(R.drawable.optics_param_value)
                .setPostiveZeroFive(R.drawable.optics_param_value)
                .setPostiveOne(R.drawable.optics_param_value)
                .setPostiveOneDotFive(R.drawable.optics_param_value)
                .setPostiveTwo(R.drawable.optics_param_value)
                .setNegativeZeroFive(R.drawable.optics_param_value)
                .setNegativeOne(R.drawable.optics_param_value)
                .setNegativeOneDotFive(R.drawable.optics_param_value)
                .setNegativeTwo(R.drawable.optics_param_value);
        android.content.Context context = ContextHolder.getContext();
        if (context != null) {
            // the platform's global host (or the base URL setting, see RetrofitManager) and this
            // build's platform identity, which signs every platform call
            String host = RetrofitManager.resolveBaseUrl(context.getString(R.string.platform_base_url));
            ThemeBuilder.Companion.getInstance()
                    .setGlobalBaseHost(host.endsWith("/") ? host : host + "/")
                    .setPlatformAppID(context.getString(R.string.obtafen_a_platform_app_id))
                    .setPlatformAppIDSecret(context.getString(R.string.obtafen_a_platform_app_secret))
                    .setPlatformSignAlgorithm(SIGN_ALGORITHM)
                    // the website About shows and opens
                    .setOfficailWebsite(context.getString(R.string.obtafen_a_official_website))
                    // the address warranty and e-mail us name, the package the shortcut menu finds
                    // its icons in (and the file provider's authority starts with), the products
                    // the warranty form offers
                    .setSupportEmail(context.getString(R.string.support_email))
                    .setApplicationID(context.getPackageName())
                    .setSupportDevList(products(context));
        }
        return this;
    }

    private static List<SelectBean> products(android.content.Context context) {
        List<SelectBean> products = new ArrayList<>();
        for (String name : context.getResources().getStringArray(R.array.obtafen_a_warranty_products)) {
            SelectBean product = new SelectBean();
            product.name = name;
            products.add(product);
        }
        return products;
    }
}
