/*
 * Builds two themed, centred confirmation dialogs for downloads and hands the user's choice back
 * through the supplied lambdas. One asks whether files already downloaded should be skipped or
 * fetched again, and the other asks whether a running download should be cancelled. Each takes its
 * base dialog from DialogTheme and shows it only after all buttons and handlers are attached.
 */
package com.solvafen.gallery.dialog

import android.content.Context
import android.util.Log
import android.widget.ImageView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentManager
import com.solvafen.core.dialog.DialogTheme
import com.solvafen.core.dialog.showTips
import com.obtafen.fastui.dialog.AwesomeDialog
import com.obtafen.fastui.dialog.DialogGravity

internal object DownloadDialogs {

	/**
	 * 当列表中有部分文件/全部文件已下载，提示是否跳过已下载文件或者下载全部文件
	 * @param haveAllDownloaded true 所有文件都已经下载，否则是部分已经下载
	 */
	fun showSomeFileHaveDownloadedTip(supportFragmentManager: FragmentManager,
	                                  context: Context,
	                                  haveAllDownloaded: Boolean,
	                                  skipDownloaded: () -> Unit,
	                                  downloadAgain: () -> Unit,
	                                  exit: () -> Unit) {
		val dialog = DialogTheme.getThemeConfigAwesomeDialog(supportFragmentManager)
		dialog.setTitle("Re-Download")
		val subHead = if (haveAllDownloaded)
			"All selected files have been downloaded, do you need to download again?"
		else "Part of the file has been downloaded, do you need to download again？"
		dialog.setSubHead(subHead)
			.setYesButtonText("Skip")
			.setNoButtonText("Download again")
			.setOnPositive {
				// When every file is already downloaded, skipping leaves nothing to do, so a tip
				// is shown and exit runs only after that tip is dismissed; with a partial
				// download, skipDownloaded runs at once.
				if (haveAllDownloaded) {
					supportFragmentManager.showTips(context, "No files to download")
						.addOnDismissListener { exit() }
				} else {
					skipDownloaded()
				}
			}
			.setOnNegative {
				downloadAgain()
			}
			.show(DialogGravity.CENTER_CENTER)
	}

	/**
	 * 是否取消下载
	 */
	fun tipDownloading(supportFragmentManager: FragmentManager, cancelDownload: () -> Unit) {
		val dialog = DialogTheme.getThemeConfigAwesomeDialog(supportFragmentManager)
		dialog.setTitle("Downloading Tips")
		val subHead = "File is downloading ！are you sure Cancel downloading?"
		dialog.setSubHead(subHead)
			.setYesButtonText("Continue")
			.setNoButtonText("Cancel")
			.setOnPositiveShowAnimation { viewAnimation: ImageView, progressBar: ContentLoadingProgressBar, awesomeDialog: AwesomeDialog ->
				Log.i("Download", "--- Keep downloading ---")
				// Continue only logs and closes the dialog; no callback runs, so the download goes
				// on.
				awesomeDialog.dismissAllowingStateLoss()
			}
			.setOnNegative {
				cancelDownload()
			}
			.show(DialogGravity.CENTER_CENTER)
	}
}
