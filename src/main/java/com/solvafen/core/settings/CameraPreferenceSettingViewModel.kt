/*
 * Adds nothing to BaseCameraSettingViewModel except declaring it Serializable; all behaviour comes
 * from the base class.
 */
package com.solvafen.core.settings

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import java.io.Serializable

class CameraPreferenceSettingViewModel(
    lifecycleOwner: LifecycleOwner,
    context: Context
) : BaseCameraSettingViewModel(lifecycleOwner, context), Serializable {

}
