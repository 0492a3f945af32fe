/*
 * Bare RecyclerView holder that wraps an item view and adds nothing.
 */
package hzy.app.networklibrary.util

import android.support.v7.widget.RecyclerView
import android.view.View

class MainViewHolder(view: View) : RecyclerView.ViewHolder(view)
