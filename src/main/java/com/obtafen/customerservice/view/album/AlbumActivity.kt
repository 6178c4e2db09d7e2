/*
 * Lists device media in a four-column grid and keeps the picked items in the list reached through
 * SelectMediaData, not in this activity. medias is the adapter's only data. show swaps its
 * contents for either the whole device or one folder, and each tap rebinds its cell and calls
 * updateSend to refresh the send button. Picks survive folder switches because show never touches
 * the selection.
 */
package com.obtafen.customerservice.view.album

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obtafen.customerservice.R
import com.obtafen.customerservice.databean.MediaData
import com.obtafen.customerservice.databean.SelectMediaData
import com.obtafen.customerservice.utils.MediaUtils
import com.obtafen.customerservice.widget.FolderDialog

/**
 * Picks pictures and videos for the chat. The title opens FolderDialog to narrow the grid to one
 * folder; tapping a cell toggles it in SelectMediaData.selectMediaDatas; send returns the picked
 * paths as the "paths" string-array extra with RESULT_OK.
 */
class AlbumActivity : AppCompatActivity() {

    /**
     * The adapter reads this by position; change it only through show so the adapter is notified.
     */
    private val medias = mutableListOf<MediaData>()
    private lateinit var adapter: MediaAdapter
    private lateinit var tvSend: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        // The selection lives outside this activity, so it is emptied first to keep picks from an
        // earlier visit out of this one.
        SelectMediaData.selectMediaDatas.clear()

        val tvTitle = findViewById<TextView>(R.id.activity_album_tv_title)
        tvSend = findViewById(R.id.activity_album_tv_send)
        val rvMedia = findViewById<RecyclerView>(R.id.activity_album_rv_media)
        adapter = MediaAdapter()
        rvMedia.layoutManager = GridLayoutManager(this, 4)
        rvMedia.adapter = adapter
        show(MediaUtils.getMedia(this))

        findViewById<View>(R.id.activity_album_iv_back).setOnClickListener { finish() }
        tvTitle.setOnClickListener {
            // The dialog receives the current title. Picking a folder renames the title and
            // reloads the grid with that folder's media, leaving picks from other folders
            // selected.
            FolderDialog(this, tvTitle.text.toString()).apply {
                folderSelectListener = object : FolderDialog.FolderSelectListener {
                    override fun OnFolderSelect(path: String, name: String) {
                        tvTitle.text = name
                        show(MediaUtils.getMediaInFolder(path, this@AlbumActivity))
                    }
                }
            }.show()
        }
        tvSend.setOnClickListener {
            val paths = ArrayList(SelectMediaData.selectMediaDatas.map { it.path })
            // An empty selection does nothing. Otherwise the paths are returned and the selection
            // is emptied before the screen finishes.
            if (paths.isNotEmpty()) {
                setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("paths", paths))
                SelectMediaData.selectMediaDatas.clear()
                finish()
            }
        }
        // Runs after tvSend is assigned and sets the button's starting state, which is disabled
        // with the plain label.
        updateSend()
    }

    private fun show(list: List<MediaData>) {
        medias.clear()
        medias.addAll(list)
        adapter.notifyDataSetChanged()
    }

    private fun updateSend() {
        val count = SelectMediaData.selectMediaDatas.size
        tvSend.isEnabled = count > 0
        // Example: three picks show cs_album_send_count formatted with 3; zero picks show
        // cs_album_send.
        tvSend.text = if (count > 0) getString(R.string.cs_album_send_count, count) else getString(R.string.cs_album_send)
    }

    private inner class MediaAdapter : RecyclerView.Adapter<MediaAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_album_media, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val media = medias[position]
            Glide.with(holder.itemView).load(media.path).into(holder.cover)
            holder.video.visibility = if (media.isVideo) View.VISIBLE else View.GONE
            // Membership uses MediaData equality on path, isVideo and duration, so the same file
            // still shows as picked when it is listed again after a folder switch.
            holder.check.isSelected = SelectMediaData.selectMediaDatas.contains(media)
            holder.itemView.setOnClickListener {
                // remove returns false when the item was not picked, and the item is then added,
                // so each tap toggles it.
                if (!SelectMediaData.selectMediaDatas.remove(media)) {
                    SelectMediaData.selectMediaDatas.add(media)
                }
                // bindingAdapterPosition is read at tap time because the position bound earlier
                // may have shifted.
                notifyItemChanged(holder.bindingAdapterPosition)
                updateSend()
            }
        }

        override fun getItemCount(): Int = medias.size

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val cover: ImageView = itemView.findViewById(R.id.item_album_iv_cover)
            val video: ImageView = itemView.findViewById(R.id.item_album_iv_video)
            val check: ImageView = itemView.findViewById(R.id.item_album_iv_check)
        }
    }
}
