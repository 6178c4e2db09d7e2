/*
 * A RecyclerView adapter that shows a list of preferences as PreferenceView rows, each bound to
 * its preference and to one shared fragment container. submitList installs a single listener on
 * every preference, which re-binds all rows after a restore and then forwards each change to the
 * optional outside listener.
 */
package com.obtafen.actioncamera.compat.ui.camera.preferences

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup

import com.obtafen.coreManager.camrea.preferences.Preference

class PreferenceAdapter(private val frgContainer:ViewGroup,private val event: Preference.PreferenceChangeEvent? = null):RecyclerView.Adapter<PreferenceAdapter.ViewHolder>() {

    var data:List<Preference> = listOf()
        private set
    private val changeEvent = object :Preference.PreferenceChangeEvent{
        override fun onPreferenceChange(preference: Preference, restore: Boolean) {
            // Only restore changes re-bind all rows; ordinary changes are just forwarded.
            if(restore) notifyDataSetChanged()
            event?.onPreferenceChange(preference,restore)
        }
    }

    /**
     * Returns the first preference with the key, or null when none has it.
     */
    fun findPreference(key:String):Preference? = data.firstOrNull { p -> p.key == key }

    fun submitList(list:List<Preference>) {
        data = list
        // This replaces any listener a preference already had.
        data.forEach { p -> p.changeEvent = changeEvent }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreferenceAdapter.ViewHolder {
        return ViewHolder(parent.context)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: PreferenceAdapter.ViewHolder, position: Int) {
        holder.view.apply {
            preference = data[position]
            frgContainer = this@PreferenceAdapter.frgContainer
        }
    }

    class ViewHolder(context: Context): RecyclerView.ViewHolder(PreferenceView(context)){
        val view = itemView as PreferenceView

    }


}
