/*
 * Feeds a ListView with the event detail rows: EventDetailHeaderUI items are drawn by
 * EventDetailHeaderView and all other items by ViewerEventDetailView. getItemViewType maps each
 * item to a ViewType ordinal. getView reuses a convertView of the matching class or inflates a new
 * one, then calls its show(). updateData swaps the whole list and asks the list to rebind.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.EventDetailHeaderUI
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.EventDetailHistoryUI
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.EventDetailUI

internal class EventViewerDetailAdapter : BaseAdapter() {

    internal enum class ViewType {
        HeaderView, HistoryView
    }

    private var events: List<EventDetailUI> = emptyList()

    override fun getItem(position: Int): EventDetailUI = events[position]
    /**
     * Equal items share a hash code and therefore an id.
     */
    override fun getItemId(position: Int): Long = events[position].hashCode().toLong()
    override fun getCount(): Int = events.size

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Anything that is not a header counts as history, so getView's cast to
        // EventDetailHistoryUI throws for any other EventDetailUI subtype.
        val currentViewType = if (item is EventDetailHeaderUI) ViewType.HeaderView else ViewType.HistoryView
        return currentViewType.ordinal
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return when (getItemViewType(position)) {
            ViewType.HeaderView.ordinal -> {
                // The safe cast falls back to inflating when there is no recycled view or when the
                // recycled view is of the other class.
                val currentView = convertView as? EventDetailHeaderView
                    ?: inflateHeaderView(parent)
                val item = getItem(position)
                currentView.show(item as EventDetailHeaderUI)
                currentView
            }
            else -> {
                val currentView = convertView as? ViewerEventDetailView
                    ?: inflateEventDetailView(parent)
                val item = getItem(position)
                currentView.show(item as EventDetailHistoryUI)
                currentView
            }
        }
    }

    /**
     * ListView needs every value from getItemViewType to be below this count, and deriving it from
     * the enum keeps the two in step when a constant is added.
     */
    override fun getViewTypeCount(): Int = ViewType.values().size

    fun updateData(newEvents: List<EventDetailUI>) {
        events = newEvents
        // Makes the ListView read getCount again and rebind its visible rows.
        notifyDataSetChanged()
    }

    private fun inflateHeaderView(parent: ViewGroup): EventDetailHeaderView {
        // Passing parent supplies layout params, while attachToRoot false leaves the attaching to
        // the ListView. The cast needs the layout's root element to be an EventDetailHeaderView.
        return LayoutInflater.from(parent.context).inflate(
            R.layout.com_weldedor_list_item_detail_header,
            parent,
            false
        ) as EventDetailHeaderView
    }

    private fun inflateEventDetailView(parent: ViewGroup): ViewerEventDetailView {
        // The cast needs this layout's root element to be a ViewerEventDetailView.
        return LayoutInflater.from(parent.context).inflate(
            R.layout.com_weldedor_list_item_viewer_event_detail,
            parent,
            false
        ) as ViewerEventDetailView
    }
}
