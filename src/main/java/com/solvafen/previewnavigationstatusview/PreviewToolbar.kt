/*
 * Inflates a toolbar with return, settings and shutdown buttons. By default return finishes the
 * hosting Activity; onBindReturnEvent replaces that listener, and the other binders attach the
 * caller's actions to settings and shutdown. The visibility setters return the toolbar so calls
 * can be chained.
 */
package com.solvafen.previewnavigationstatusview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

class PreviewToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewReturn: ImageView
    private val viewSetting: ImageView
    private val viewShutdown: ImageView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_preview_toolbar, this, true)

        viewReturn = view.findViewById(R.id.viewReturn)
        viewSetting = view.findViewById(R.id.viewSetting)
        viewShutdown = view.findViewById(R.id.viewShutdown)

        // The default action casts the view's context to Activity, so a tap throws if the view was
        // inflated with another kind of context.
        viewReturn.setOnClickListener {
            (context as Activity).finish()
        }
        setWillNotDraw(false)
    }

    fun setNavigationResDrawable(drawable : Int){
        viewReturn.setImageResource(drawable)
    }

    /**
     * Each bind replaces any listener already set on that button, so only the most recent callback
     * runs.
     */
    fun onBindShutDownEvent(shutDown : () ->Unit){
        viewShutdown.setOnClickListener {
            shutDown()
        }
    }

    fun onBindSettingsEvent(onEventSettings : () ->Unit){
        viewSetting.setOnClickListener {
            onEventSettings()
        }
    }

    fun onBindReturnEvent(onEventReturn : () ->Unit){
        viewReturn.setOnClickListener {
            onEventReturn()
        }
    }

    /**
     * GONE takes the button out of layout entirely rather than just hiding it; returning this
     * allows chaining, e.g. showShutdown(false).showSetting(true).
     */
    fun showShutdown(show: Boolean) : PreviewToolbar{
        if (show){
            viewShutdown.visibility = View.VISIBLE

        }else{
            viewShutdown.visibility = View.GONE
        }
        return this
    }

    fun showSetting(show: Boolean) : PreviewToolbar{
        if (show){
            viewSetting.visibility = View.VISIBLE
        }else{
            viewSetting.visibility = View.GONE
        }
        return this
    }

    fun showReturn(show: Boolean) : PreviewToolbar{
        if (show){
            viewReturn.visibility = View.VISIBLE
        }else{
            viewReturn.visibility = View.GONE
        }
        return this
    }

}
