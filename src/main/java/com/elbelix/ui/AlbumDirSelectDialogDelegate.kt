package com.elbelix.ui

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obtafen.actioncamera.R

/**
 * What m.mifan.acase.ui.dialog.AlbumDirSelectDialog shows: the album directories (the phone's
 * local album and the camera's album), which one is current, and the pick. The dialog is only the
 * window under the title bar; the list and its rules are here.
 */
open class AlbumDirSelectDialogDelegate {

    /** One album directory: its number (the callers' 1 = local, 2 = camera) and its title. */
    class Dir(val dir: Int, val name: String)

    /** The directories in the order they are listed. */
    open fun dirs(context: Context): List<Dir> = listOf(
        Dir(DIR_LOCAL, context.getString(R.string.title_local)),
        Dir(DIR_CAMERA, context.getString(R.string.title_camera))
    )

    /**
     * The list: one row per directory, the current one ([selectedDir]) in the accent colour and
     * bold. A tap on a row hands its directory to [onPick].
     */
    open fun createContentView(context: Context, selectedDir: Int, onPick: (Dir) -> Unit): View {
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        val rowHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 48f, context.resources.displayMetrics
        ).toInt()
        for (dir in dirs(context)) {
            val row = TextView(context)
            row.text = dir.name
            row.tag = dir.dir
            row.gravity = Gravity.CENTER
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            val selected = dir.dir == selectedDir
            row.isSelected = selected
            row.setTextColor(
                ContextCompat.getColor(
                    context, if (selected) R.color.colorAccent else android.R.color.black
                )
            )
            row.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            row.setOnClickListener { onPick(dir) }
            list.addView(
                row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight)
            )
        }
        return list
    }

    companion object {
        const val DIR_LOCAL = 1
        const val DIR_CAMERA = 2
    }
}
