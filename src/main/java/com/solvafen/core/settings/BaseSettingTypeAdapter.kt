package com.solvafen.core.settings

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.fastui.ItemUIType
import com.obtafen.fastui.PreferenceBar
import com.obtafen.fastui.PreferenceView

/**
 * Settings list: each PreferenceItem is shown by its itemUIType as a category title, a preference
 * row (normal or switch) or a seek bar row, with the layouts the subclass provides. Row events go
 * to the callback set with bindViewEvent, which must be set before the list is shown.
 */
abstract class BaseSettingTypeAdapter<Event : BaseOnSettingEventCallback> :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<PreferenceItem>()
    private var event: Event? = null

    /** Root view must be a TextView. */
    abstract fun provideCateGoryStyleLayoutResId(): Int

    /** Root view must be a PreferenceView. */
    abstract fun providePreferenceStyleLayoutResId(): Int

    /** Root view must be a PreferenceBar. */
    abstract fun provideBarStyleLayoutResId(): Int

    fun bindViewEvent(event: Event) {
        this.event = event
    }

    /**
     * Replaces the shown items.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun bindData(data: List<PreferenceItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = when (items[position].itemUIType) {
        ItemUIType.UITypeCategory -> ItemUIType.UITypeCategory
        ItemUIType.UTTypeBar -> ItemUIType.UTTypeBar
        else -> ItemUIType.UITypeNormal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ItemUIType.UITypeCategory -> CategoryViewHolder(
                inflater.inflate(provideCateGoryStyleLayoutResId(), parent, false) as TextView
            )
            ItemUIType.UTTypeBar -> BarViewHolder(
                inflater.inflate(provideBarStyleLayoutResId(), parent, false) as PreferenceBar
            ) { position, item, progress, bar ->
                event?.onSeekBar(position, item.valueId, progress, bar, item.itemFunction)
            }
            else -> PreferenceViewViewHolder(
                inflater.inflate(providePreferenceStyleLayoutResId(), parent, false) as PreferenceView,
                event ?: throw IllegalStateException("bindViewEvent must be called before the list is shown")
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is CategoryViewHolder -> holder.bind(item)
            is BarViewHolder -> holder.bind(item)
            is PreferenceViewViewHolder<*> -> holder.bind(item)
        }
    }

    private companion object {
        /**
         * The item's alias names a string resource; without a matching one its name is shown.
         */
        fun displayName(view: View, item: PreferenceItem): String {
            val context = view.context
            val resId = if (item.alias.isEmpty()) 0
            else context.resources.getIdentifier(item.alias, "string", context.packageName)
            return if (resId != 0) context.getString(resId) else item.name
        }
    }

    private class CategoryViewHolder(private val title: TextView) : RecyclerView.ViewHolder(title) {
        fun bind(item: PreferenceItem) {
            title.text = displayName(title, item)
        }
    }

    private class BarViewHolder(
        private val bar: PreferenceBar,
        private val onSeekBar: (position: Int, item: PreferenceItem, progress: Int, bar: PreferenceBar) -> Unit
    ) : RecyclerView.ViewHolder(bar) {
        fun bind(item: PreferenceItem) {
            bar.setPreferenceName(displayName(bar, item))
            bar.setProgress(item.valueId)
            bar.setDegree(item.valueAlias.ifEmpty { item.value })
            bar.setSeekBarChange(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) bar.setDegree(progress.toString())
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                // The setting is sent once, when the user lets go.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    onSeekBar(absoluteAdapterPosition, item, seekBar.progress, bar)
                }
            })
        }
    }
}
