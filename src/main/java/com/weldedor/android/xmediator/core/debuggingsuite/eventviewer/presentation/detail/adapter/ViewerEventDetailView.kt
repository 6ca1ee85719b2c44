/*
 * Draws one history entry in the event detail list as a vertical LinearLayout that inflates its
 * children once, keeps them in a holder in its tag, and binds an EventDetailHistoryUI onto them in
 * show(). Besides text and visibility flags, show() switches the container's bottom padding along
 * with the dashed line. It also rebuilds one child ViewerEventInstanceView per instance of the
 * event. Because the adapter recycles these views, show() resets every part it touches, including
 * clearing the old instance rows.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.EventDetailHistoryUI
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toPx

internal class ViewerEventDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Padding sizes are converted with toPx once per view and reused on every bind.
     */
    private val horizontalPadding = toPx(24)
    private val bottomPadding = toPx(16)

    init {
        orientation = VERTICAL
        inflate(context, R.layout.com_weldedor_layout_list_item_viewer_event_detail, this)
        // The holder must be created after inflation so its findViewById calls find the children,
        // and show() reads it back through the tag cast.
        tag = ViewerEventViewDetailHolder(this)
    }

    private val viewHolder: ViewerEventViewDetailHolder
        get() = tag as ViewerEventViewDetailHolder

    fun show(event: EventDetailHistoryUI) {
        viewHolder.container.background = ContextCompat.getDrawable(context, event.backgroundResId)
        viewHolder.eventNumber.text = event.eventNumber.toString()
        viewHolder.bottomDivider.visibility = event.bottomDividerVisibility
        viewHolder.eventName.text = event.eventName
        viewHolder.topDivider.visibility = event.topDividerVisibility

        // The bottom padding is dropped only while the dashed line is visible. With showDashedLine
        // false, the container gets 24, 0, 24, 16 before conversion.
        if (event.showDashedLine) {
            viewHolder.dashedLine.visibility = View.VISIBLE
            viewHolder.container.setPadding(horizontalPadding, 0, horizontalPadding, 0)
        } else {
            viewHolder.dashedLine.visibility = View.GONE
            viewHolder.container.setPadding(horizontalPadding, 0, horizontalPadding, bottomPadding)
        }

        val instances = event.instancesDetail
        // A recycled view still holds the previous event's rows, so they are removed before the
        // new ones are added. Without this, rows would pile up across binds.
        viewHolder.instancesContainer.removeAllViews()
        if (instances.isEmpty()) {
            // GONE rather than INVISIBLE, so an empty container takes no space.
            viewHolder.instancesContainer.visibility = View.GONE
        } else {
            viewHolder.instancesContainer.visibility = View.VISIBLE
            // A fresh instance view is built for each instance on every bind, in list order.
            instances.forEach { instance ->
                viewHolder.instancesContainer.addView(
                    ViewerEventInstanceView(context).apply {
                        show(instance)
                    }
                )
            }
        }
    }

    /**
     * Caches the seven child lookups, done once at construction.
     */
    class ViewerEventViewDetailHolder(
        val root: ViewerEventDetailView
    ) {
        val container: View = root.findViewById(R.id.container)
        val topDivider: View = root.findViewById(R.id.topDivider)
        val eventNumber: TextView = root.findViewById(R.id.eventNumber)
        val eventName: TextView = root.findViewById(R.id.eventName)
        val dashedLine: View = root.findViewById(R.id.dashedLine)
        val bottomDivider: View = root.findViewById(R.id.bottomDivider)
        val instancesContainer: LinearLayout = root.findViewById(R.id.instancesContainer)
    }
}
