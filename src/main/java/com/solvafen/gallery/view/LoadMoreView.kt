/*
 * Inflates item_loadmore directly into this ConstraintLayout at construction, so the view works
 * whether created from code or XML.
 */
package com.solvafen.gallery.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.solvafen.gallery.R

class LoadMoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.item_loadmore, this, true)
    }
}
