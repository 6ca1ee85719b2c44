/*
 * Shows one network instance inside a history entry as a horizontal row with the network image,
 * name, eCPM and a status chip. ViewerEventDetailView creates one per instance and calls show()
 * right away. show() looks up each child by id on every call rather than caching it.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.ViewerEventInstanceUI
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.RemoteImageView
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.setNetworkImageUrlByName
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toPx

internal class ViewerEventInstanceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        inflate(context, R.layout.com_weldedor_layout_viewer_event_instance_view, this)

        // Adds 4 units, converted by toPx, above and below each row to space out stacked
        // instances.
        setPadding(0, toPx(4), 0, toPx(4))
    }

    fun show(instance: ViewerEventInstanceUI) {
        findViewById<RemoteImageView>(R.id.networkImage).setNetworkImageUrlByName(instance.networkName)
        findViewById<TextView>(R.id.networkName).text = instance.networkName
        // ecpm is passed as the format argument of the eCPM string resource.
        findViewById<TextView>(R.id.ecpm).text = context.getString(R.string.com_weldedor_string_ecpm, instance.ecpm)
        findViewById<TextView>(R.id.statusChip).text = instance.statusText
        // statusColor is a color resource id, resolved to a color int before it is applied.
        findViewById<TextView>(R.id.statusChip).setTextColor(ContextCompat.getColor(context, instance.statusColor))
    }
}
