/*
 * Shows a centred themed dialog, naming the app, that asks for file read/write permission to view
 * downloaded media and reports the answer through one callback.
 */
package com.solvafen.gallery.dialog

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.solvafen.core.dialog.DialogTheme
import com.android.utilkit.AppInfoUtil
import com.obtafen.fastui.dialog.DialogGravity

object RWCheck {

	fun showRemindAgreeRWPermForDownloadFile(context: Context,
	                                          manager: FragmentManager,
	                                          agree: (Boolean) -> Unit) {
		val appName = AppInfoUtil.getAppName(context)
		val subHead = "$appName applies to view the downloaded Media, please grant the application file read and write permissions "
		DialogTheme.getThemeConfigAwesomeDialog(manager)
			.setTitle("View download album files")
			.setSubHead(subHead)
			.setNoButtonText("Denied")
			.setYesButtonText("Agree")
			.setOnPositive { agree(true) }
			.setOnNegative { agree(false) }
			.show(DialogGravity.CENTER_CENTER)
	}
}
