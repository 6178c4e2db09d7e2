package com.elbelix.obtafen;

import android.app.Activity;

import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.retrofit.RetrofitManager;
import com.talbelia.fastdev.ContextHolder;

/**
 * Puts the Obtafen build's choices into ThemeBuilder at start-up: the brand, the screen that is
 * the app's home, the screen a new sign-in starts from, its colours and button/arrow art, and the
 * platform's global host (the platform_base_url resource) that the API client falls back on where
 * no country node answers.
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
                .setObtafenA100ResId(R.drawable.support_obtafen_a100);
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
                    .setOfficailWebsite(context.getString(R.string.obtafen_a_official_website));
        }
        return this;
    }
}
