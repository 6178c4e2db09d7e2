/*
 * Shows one shortcut menu item as an icon above a vertical snapping list of its entries, with a
 * placeholder entry at each end so the first and last real entries can reach the selected slot.
 * When a scroll settles, the row after the first fully visible one becomes the selection and is
 * tinted. It is reported through event unless setCurrentPosition started the scroll with scroll =
 * true. lastPos and justScroll carry state between setCurrentPosition() and the scroll listener.
 * Layouts keep scrolling to the item's value until a first scroll has settled.
 */
package com.obtafen.actioncamera.compat.ui.camera.control.widget

import android.content.Context
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.obtafen.actioncamera.R
import com.obtafen.coreManager.ThemeBuilder
import com.talbelia.apemancore.rv.SuperAdapter
import com.talbelia.apemancore.sliderPicker.SliderLayoutManager
import com.talbelia.apemancore.utils.ImageViewTools

import m.mifan.acase.ui.shortcutmenu.Entry
import m.mifan.acase.ui.shortcutmenu.Item

class ShortcutMenuItemView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 12dp of padding around the header icon, converted to pixels.
     */
    private val iconPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            12F, resources.displayMetrics).toInt()
    var event: ((String, String) -> Unit)? = null
    var item: Item? = null
        set(value) {
            field = value
            updateUI()
        }

    private val viewIcon = ImageView(context).also { viewIcon ->
        viewIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
    }
    private val viewRecycleView = RecyclerView(context)

    /**
     * Mutated in place and never reassigned, since the adapter was created from this list
     * instance.
     */
    private var entrys = ArrayList<Entry>()
    /**
     * Index into entrys of the tinted row; -1 until a scroll settles.
     */
    private var selectPosition = -1

    private val adapter =
            SuperAdapter.create(entrys, 3, 1, R.layout.item_adjust_menu, object : SuperAdapter.OnViewLoadedListener {
                override fun onViewLoaded(itemView: View, any: Any) {
                    val item = any as Entry
                    val view = itemView.findViewById<TextView>(R.id.tv_menu_value)
                    val itemViewIcon = itemView.findViewById<ImageView>(R.id.iv_menu_value)
                    // Rows whose adapter position equals selectPosition get the highlight tint;
                    // the notifyDataSetChanged after each settle re-binds every row so the old row
                    // loses it.
                    val pos = viewRecycleView.getChildAdapterPosition(itemView)

                    setDrawableByName(itemViewIcon, item.icon)

                    ImageViewTools.setColorFilter(itemViewIcon, selectPosition == pos)

                }

                override fun onViewClicked(itemView: View, any: Any, position: Int) {
                    println("=================click:" + position)
                    // scroll = false lets the settling scroll report the tapped entry through
                    // event.
                    setCurrentPosition(position, false)
                }
            })
    private var enableTouch = true
    private val layoutManager = SliderLayoutManager(context, RecyclerView.VERTICAL)

    /**
     * pos indexes entrys. The scroll target is one past pos in the direction of travel, so pos
     * stops one row inside the visible edge. For example, from lastPos 2 to pos 4 the list scrolls
     * to 5, and from 4 to 2 it scrolls to 1. When pos equals lastPos nothing happens and
     * justScroll is left unchanged.
     */
    fun setCurrentPosition(pos: Int, scroll: Boolean = true) {
        if (pos != lastPos) {
            justScroll = scroll
            layoutManager.smoothScrollToPosition(viewRecycleView, null, if (pos > lastPos) pos + 1 else pos - 1)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While disabled, touches are dropped before reaching the list, so neither scrolling nor
        // taps change the selection.
        if (!enableTouch) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        enableTouch = isEnabled
    }

    /**
     * Entrys index from the last settled scroll; -1 means none has settled yet, which keeps
     * onLayout retrying select().
     */
    private var lastPos: Int = -1
    /**
     * True while a scroll started with scroll = true is in flight; the next settle clears it
     * instead of calling event.
     */
    private var justScroll = false

    init {
        addView(viewIcon,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                50F, resources.displayMetrics).toInt()))

        addView(viewRecycleView,
                ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,
                        ViewGroup.MarginLayoutParams.MATCH_PARENT).also {
                    // Pushes the list below the 50dp icon so the two do not overlap.
                    it.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            50F, resources.displayMetrics).toInt()
                })

        viewRecycleView.layoutManager = layoutManager
        viewRecycleView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Sizing needs the list's measured width and height, so the adapter is attached on
                // the first global layout and the listener then removes itself.
                adapter.setItemCount(3, viewRecycleView.width, viewRecycleView.height)
                viewRecycleView.adapter = adapter
                viewRecycleView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(viewRecycleView)

        val paddingHorizontal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10F, resources.displayMetrics).toInt()

        var padding_top = viewRecycleView.paddingTop
        var padding_bottom = viewRecycleView.paddingBottom

        viewRecycleView.setPadding(paddingHorizontal, padding_top, paddingHorizontal, padding_bottom)

        viewRecycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // p indexes entrys including the leading placeholder; if no row is fully
                    // visible the first position is -1 and p becomes 0.
                    val p = layoutManager.findFirstCompletelyVisibleItemPosition() + 1
                    if (lastPos != p) {
                        val entry = entrys[p]

                        // scrolls started from code don't report a change
                        if (justScroll) {
                            justScroll = false
                        } else {
                            event?.invoke(item?.key ?: "", entry.key)
                        }

                        lastPos = p
                        selectPosition = p
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    private fun setDrawableByName(view: ImageView, name: String) {
        // Looks the name up as a drawable in the package named by ThemeBuilder; an id of 0 means
        // no match and clears the image.
        val id = resources.getIdentifier(name, "drawable", ThemeBuilder.instance.applicationID)

        println("=================id:" + id)

        if (id > 0) {
            view.setImageResource(id)
        } else {
            view.setImageDrawable(null)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        println("aaaa===================$lastPos")
        // Retried on each layout until a scroll settles, since early layouts may run before the
        // adapter is attached.
        if (lastPos == -1) {
            select()
        }
    }

    private fun select() {
        item?.run {
            var pos = -1
            for (index in entry.indices) {
                // Matches the item's current value against entry keys; pos + 1 shifts past the
                // leading placeholder, and no match leaves the list where it is.
                if (entry[index].key == value) {
                    pos = index
                    break
                }
            }
            if (pos != -1) {
                setCurrentPosition(pos + 1)
                println("=================setCurrentPosition:" + pos)
            }

        }
    }

    private fun updateUI() {
        item?.run {
            setDrawableByName(viewIcon, icon)
            // Refilled in place so the adapter sees the new entries; for example, entries A, B
            // become placeholder, A, B, placeholder.
            entrys.clear()
            // empty entries at both ends of the list
            entrys.add(Entry("placeholder", ""))
            entrys.addAll(entry)
            entrys.add(Entry("placeholder", ""))
        }
        if (item == null) {
            entrys.clear()
            viewIcon.setImageDrawable(null)
        }
        adapter.notifyDataSetChanged()
    }

}
