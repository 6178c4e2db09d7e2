/*
 * Builds themed tip and alert dialogs through a shared dialog library and picks the tip dialog
 * style by the app's display name. getThemeTipsDialog is the only entry that branches. Each
 * private builder returns a configured TipsDialog that is not yet shown, so callers such as
 * showTips still set the text and call show. The alert dialog builder gives every app the same
 * style.
 */
package com.solvafen.core.dialog

import android.content.Context
import android.graphics.Typeface

import androidx.fragment.app.FragmentManager

import com.solvafen.core.R
import com.android.utilkit.AppInfoUtil
import com.obtafen.fastui.dialog.AwesomeDialog
import com.obtafen.fastui.dialog.tipsdialog.TipsDialog
import com.camera.resource.GlobalThemeConfig

/**
 * The object holds no state; each call builds a new dialog through the builder's chained setters.
 */
object DialogTheme {
    /**
     * Reads the app name through AppInfoUtil on every call and passes only the fragment manager to
     * the matching private builder.
     */
    fun getThemeTipsDialog(context: Context, fragmentManager: FragmentManager): TipsDialog {
        val appName = AppInfoUtil.getAppName(context)
        // Matching uses the exact display name string, so any other name falls to the else branch
        // and throws. The third listed name also throws instead of returning a dialog.
        return when (appName) {
            "Seeker" -> getSeekerThemeConfigTipsDialog(fragmentManager)
            "Crosstour" -> getCrosstourThemeConfigTipsDialog(fragmentManager)
            "Victure Colorlife" -> throw RuntimeException("请为ExampleBrand配置Tips样式")
            "Obtafen" -> getObtafenThemeConfigTipsDialog(fragmentManager)
            else -> throw RuntimeException("Unknown Support App：${appName}")
        }
    }

    /**
     * The app name plays no part here, so every caller gets the same style. The header image comes
     * from the global theme config, the dismiss flag is set false, and the caller must add content
     * and show the dialog.
     */
    fun getThemeConfigAwesomeDialog(fragmentManager: FragmentManager): AwesomeDialog {
        return AwesomeDialog.build(fragmentManager)
            .setHeadImage(GlobalThemeConfig.dialog_header_tips_icon)
            .setHeadAnimateIcon(false)
            .setCanAbleDismiss(false)
            .setTitleSize(R.dimen.sp_16)
            .setTitleColor(R.color.dialog_title_text_color)
            .setTitleTypeface(Typeface.DEFAULT_BOLD)
            .setSubHeadSize(R.dimen.sp_15)
            .setSubHeadTitleColor(R.color.dialog_subtitle_text_color)
            .setNoButtonTextColor(R.color.dialog_negative_text_color)
            .setNoButtonTextSize(R.dimen.sp_13)
            .setNoButtonBackgroundResource(R.drawable.dialog_theme_negative_button_background)
            .setYesButtonTextColor(R.color.dialog_positive_text_color)
            .setYesButtonTextSize(R.dimen.sp_13)
            .setYesButtonBackgroundResource(R.drawable.dialog_theme_positive_button_background)
    }

    /**
     * Differs from the Seeker and Obtafen builds in two ways: the no-button text uses sp_16 instead
     * of sp_13, and the head icon animation is turned off.
     */
    private fun getCrosstourThemeConfigTipsDialog(fragmentManager: FragmentManager): TipsDialog {
        // All three tip builders share the background, title and yes-button styling, so a change
        // to any of these must be repeated in each builder.
        return TipsDialog.build(fragmentManager)
            .setCanAbleDismiss_2(false)
            .setHeadAnimateIcon(false)
            .setDialogBackgroundRes(R.drawable.dialog_theme_background)
            .setTitleSize(R.dimen.sp_16)
            .setTitleColor(R.color.dialog_title_text_color)
            .setNoButtonTextColor(R.color.dialog_negative_text_color)
            .setNoButtonTextSize(R.dimen.sp_16)
            .setNoButtonBackgroundResource(R.drawable.dialog_theme_negative_button_background)
            .setYesButtonTextColor(R.color.dialog_positive_text_color)
            .setYesButtonTextSize(R.dimen.sp_13)
            .setYesButtonBackgroundResource(R.drawable.dialog_theme_positive_button_background)
    }

    /**
     * Seeker and Obtafen currently build identical dialogs, so a style change meant for both must
     * be made in both.
     */
    private fun getSeekerThemeConfigTipsDialog(fragmentManager: FragmentManager): TipsDialog {
        return TipsDialog.build(fragmentManager)
            .setCanAbleDismiss_2(false)
            .setDialogBackgroundRes(R.drawable.dialog_theme_background)
            .setTitleSize(R.dimen.sp_16)
            .setTitleColor(R.color.dialog_title_text_color)
            .setNoButtonTextColor(R.color.dialog_negative_text_color)
            .setNoButtonTextSize(R.dimen.sp_13)
            .setNoButtonBackgroundResource(R.drawable.dialog_theme_negative_button_background)
            .setYesButtonTextColor(R.color.dialog_positive_text_color)
            .setYesButtonTextSize(R.dimen.sp_13)
            .setYesButtonBackgroundResource(R.drawable.dialog_theme_positive_button_background)
    }

    private fun getObtafenThemeConfigTipsDialog(fragmentManager: FragmentManager): TipsDialog {
        // Matches the builder above line for line; only the app name it is selected under differs.
        return TipsDialog.build(fragmentManager)
            .setCanAbleDismiss_2(false)
            .setDialogBackgroundRes(R.drawable.dialog_theme_background)
            .setTitleSize(R.dimen.sp_16)
            .setTitleColor(R.color.dialog_title_text_color)
            .setNoButtonTextColor(R.color.dialog_negative_text_color)
            .setNoButtonTextSize(R.dimen.sp_13)
            .setNoButtonBackgroundResource(R.drawable.dialog_theme_negative_button_background)
            .setYesButtonTextColor(R.color.dialog_positive_text_color)
            .setYesButtonTextSize(R.dimen.sp_13)
            .setYesButtonBackgroundResource(R.drawable.dialog_theme_positive_button_background)
    }
}
