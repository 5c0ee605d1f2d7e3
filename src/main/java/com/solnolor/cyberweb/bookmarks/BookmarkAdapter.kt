/*
 * Shows the saved bookmarks in a RecyclerView. They are read from the database on a background
 * thread, then appended on the main thread one at a time. Tapping a row opens its address through
 * TabInfo.addTab and closes the owning activity. The remove icon asks for confirmation, then
 * deletes the bookmark from the database in the background and drops it from the list at once.
 */
package com.solnolor.cyberweb.bookmarks

import android.app.AlertDialog
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnolor.cyberweb.Database
import com.solnolor.cyberweb.R
import com.solnolor.cyberweb.tabs.TabInfo

class BookmarkAdapter : RecyclerView.Adapter<BookmarkAdapter.ViewHolder>() {

    /**
     * Must be assigned before any row is tapped, since both click handlers use it; reading it
     * earlier throws.
     */
    lateinit var activity: BookmarkActivity

    var bookmarks: MutableList<Bookmark> = mutableListOf()

    init {
        AsyncTask.execute {
            Database.db?.bookmarkDao()?.getAll()?.forEach {
                // The list and RecyclerView change on the main thread only.
                Handler(Looper.getMainLooper()).post {
                    // The size is read before the add, so the new last index is reported; for
                    // example, with three rows the new one is inserted at 3.
                    val index = bookmarks.size
                    bookmarks.add(it)
                    notifyItemInserted(index)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkAdapter.ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_sites_adapter, parent, false))

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = bookmarks.size

    /**
     * Listeners are set again on every bind, so each one holds the bookmark now shown in this
     * holder.
     */
    override fun onBindViewHolder(holder: BookmarkAdapter.ViewHolder, position: Int) {
        val bookmark = bookmarks[position]
        holder.view.findViewById<TextView>(R.id.title).text = bookmark.title
        holder.view.findViewById<TextView>(R.id.address).text = bookmark.address
        holder.view.findViewById<TextView>(R.id.extra_info).text = bookmark.info
        holder.view.setOnClickListener {
            TabInfo.addTab(bookmark.address)
            activity.finish()
        }

        holder.view.findViewById<ImageView>(R.id.remove).setOnClickListener {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("Remove Bookmark?")
            builder.setPositiveButton("Yes") { _, _ ->
                val adapterPosition = holder.adapterPosition
                // Another dialog may have removed this row already.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setPositiveButton
                // Room's delete matches on the primary key, so the address alone picks the row.
                AsyncTask.execute { Database.db?.bookmarkDao()?.delete(bookmark) }
                // The holder's current position is used, not the bound one, because earlier
                // removals shift rows; a row bound at 4 sits at 3 after row 1 goes.
                bookmarks.removeAt(adapterPosition)
                notifyItemRemoved(adapterPosition)
            }
            builder.setNegativeButton("No") { _, _ -> }
            builder.create().show()
        }
    }
}
