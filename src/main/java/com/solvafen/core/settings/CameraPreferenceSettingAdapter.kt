/*
 * Gives the base setting adapter, typed to camera preference callbacks, the layout resources for
 * its category, preference and bar styles.
 */
package com.solvafen.core.settings

import com.solvafen.core.R

class CameraPreferenceSettingAdapter : BaseSettingTypeAdapter<CameraPreferenceSettingEventCallback>() {
    override fun provideCateGoryStyleLayoutResId(): Int {
        return R.layout.layout_preference_category
    }

    override fun providePreferenceStyleLayoutResId(): Int {
        return R.layout.layout_preferenceview
    }

    override fun provideBarStyleLayoutResId(): Int {
        return R.layout.layout_preference_bar
    }
}
