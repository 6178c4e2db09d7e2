package m.mifan.acase.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.elbelix.ui.AlbumDirSelectDialogDelegate
import com.talbelia.apemancore.widget.TitleBarView

/**
 * The album-directory picker that drops down under the album title bar. The list and its rules
 * come from [AlbumDirSelectDialogDelegate]; this is the window: placed under the anchor, it
 * reports the pick through [Callback.onCallback] and then closes, and every close (pick, tap
 * outside, back) reports [Callback.onDismiss].
 */
class AlbumDirSelectDialog(private val delegate: AlbumDirSelectDialogDelegate) : DialogFragment() {

    /** Recreated by the fragment manager: the plain directory list, no callback. */
    constructor() : this(AlbumDirSelectDialogDelegate())

    interface Callback {
        fun onDismiss()
        fun onCallback(dir: Int, dirName: String)
    }

    private var callback: Callback? = null
    private var selectedDir = AlbumDirSelectDialogDelegate.DIR_LOCAL
    private var anchorBottom = 0

    fun setSelectedCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Shows the list under [anchor] with [defaultShowDir] marked as the current directory. A
     * [TitleBarView] anchor gets its drop-down arrow turned open; the callback's onDismiss turns
     * it back.
     */
    fun show(manager: FragmentManager?, anchor: View, defaultShowDir: Int) {
        if (manager == null || manager.isStateSaved || isAdded) return
        selectedDir = defaultShowDir
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        anchorBottom = location[1] + anchor.height
        if (anchor is TitleBarView) {
            anchor.mIsExpand = true
            anchor.startSwitcherAnimation()
        }
        show(manager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = delegate.createContentView(requireContext(), selectedDir) { dir ->
        callback?.onCallback(dir.dir, dir.name)
        dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(0))
        val params = window.attributes
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.y = anchorBottom
        window.attributes = params
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.onDismiss()
    }

    companion object {
        const val TAG = "AlbumDirSelectDialog"
    }
}
