/*
 * A preference that picks one value from a list of named entries, shown as a single-choice list
 * inside the fragment container of the clicked row. The value is saved with copy() before the list
 * appears so restore() can return to it. A pick writes the new value, runs the base click
 * handling, notifies listeners and removes the list again.
 */
package com.obtafen.actioncamera.compat.ui.camera.preferences

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import com.obtafen.actioncamera.R
import com.obtafen.coreManager.camrea.preferences.Entry
import com.obtafen.coreManager.camrea.preferences.Preference
import com.obtafen.coreManager.camrea.preferences.PreferenceViewDelegate
import com.obtafen.coreManager.compat.et.isVisible

class ListPreference(val entries:Array<Entry>,entryValue:String):Preference() {

    override fun getSetValue(): String {
        return entryValue
    }

    /**
     * The summary is the name of the entry whose value matches: for entries Low=l and High=h with
     * value h it is High, and an unmatched value gives an empty string.
     */
    override var summary: String = ""
        get() = findIndexOfValue(entryValue).let {i -> if(i >=0) entries[i].name else ""}

    var entryValue:String = entryValue
        set(value){
            field = value
        }
    private var copyEntryValue = entryValue
    override fun restore() {
        super.restore()
        // Passing true marks the change as a restore, which PreferenceAdapter answers by
        // re-binding every row.
        entryValue = copyEntryValue
        notifyChange(true)
    }

    override fun copy() {
        super.copy()
        copyEntryValue = entryValue
    }

    /**
     * Linear search for the first matching entry; returns -1 when none matches, including for a
     * null value.
     */
    private fun findIndexOfValue(value:String?):Int{
        var index = -1
        for ((i,entry) in entries.withIndex()){
            if(entry.value == value){
                index = i
                break
            }
        }
        return index
    }

    override fun onClick(viewDelegate: PreferenceViewDelegate) {
        // Clicks are ignored while the base class's setting flag is true.
        if(setting) return

        val items = Array(entries.size){i ->""}
        for((i,entry) in entries.withIndex()){
            items[i] = entry.name
        }
        copy()
        val index = findIndexOfValue(entryValue)
        // Nothing is shown when the row has no fragment container.
        viewDelegate.fragmentContainer?.apply container@{
            // Hide the first sibling of the container while the choice list is shown
            var lastItem:View? = null
            ((parent as ViewGroup).apply {
                if(childCount >= 2){
                    lastItem = getChildAt(0)
                }
            })
            lastItem?.isVisible = false
            removeAllViews()
            val listAdapter = ArrayAdapter<String>(context,
                        R.layout.view_prefernce_checkbox,
                    com.elbelix.obtafen.R.id.viewTitle,
                    items)
            addView(ListView(context).apply {
                setDivider(null)
                adapter = listAdapter
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
                choiceMode = ListView.CHOICE_MODE_SINGLE
                // An unmatched value (index -1) leaves no row checked.
                if(index>=0){
                    setItemChecked(index,true)
                }
                setOnItemClickListener { parent, view, position, id ->
                    entryValue = entries[position].value
                    super@ListPreference.onClick(viewDelegate)
                    notifyChange()
                    lastItem?.isVisible = true
                    // Clearing the container removes the list after a pick; if the parent had
                    // fewer than two children, no sibling was hidden and none is shown again.
                    this@container.removeAllViews()
                }
            })
        }
    }

}
