/*
 * Renders the header row of the event detail list as a horizontal LinearLayout that inflates its
 * children, caches them in a holder stored in its tag, and binds an EventDetailHeaderUI in show().
 * The date text depends on how long ago the event's timestamp was, and falls back to an absolute
 * date for anything a day or older. The adapter in this package inflates the view from a layout
 * resource and calls show() on every bind. show() overwrites each child it touches, which keeps a
 * recycled row from showing the previous item's data.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.EventDetailHeaderUI
import com.weldedor.android.xmediator.core.internal.ConsentSdkHolder
import com.weldedor.android.xmediator.core.internal.DebugEventFormatter
import java.text.SimpleDateFormat
import java.util.Locale

internal class EventDetailHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Locale.US keeps digits and separators fixed whatever the device locale is, while the time
     * zone stays the default one.
     */
    private val dateFormatter = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US)
    private val debugEventFormatter: DebugEventFormatter = ConsentSdkHolder.debugEventFormatter

    init {
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        // The children must exist before the holder below runs findViewById, so inflation has to
        // come first.
        inflate(context, R.layout.com_weldedor_layout_list_item_detail_header_view, this)

        val backgroundRes = R.drawable.com_weldedor_drawable_background_event_rounded_white_top
        setBackgroundResource(backgroundRes)
        // The holder lives in the view's tag and the viewHolder getter casts it back, so setting
        // tag to anything else would make show() throw ClassCastException.
        tag = EventDetailHeaderViewHolder(this)
    }

    private val viewHolder: EventDetailHeaderViewHolder
        get() = tag as EventDetailHeaderViewHolder

    fun show(header: EventDetailHeaderUI) {
        viewHolder.placementId.text = header.placementId
        val date = viewHolder.date
        val timestamp = header.timestamp
        // Relative time for recent events, absolute date for older ones
        val elapsedTime = System.currentTimeMillis() - timestamp
        date.text = when (elapsedTime) {
            in Long.MIN_VALUE..10000L -> {
                context.getString(R.string.com_weldedor_string_time_few_seconds_ago)
            }
            in 10L until 60000L -> {
                // Example: an elapsedTime of 42500 ms passes the first branch and gives 42
                // seconds.
                val elapsedSeconds = (elapsedTime / 1000).toInt()
                context.resources.getQuantityString(
                    R.plurals.com_weldedor_string_time_plural_seconds_ago,
                    elapsedSeconds,
                    elapsedSeconds
                )
            }
            in 60L until 3600000L -> {
                // Example: 125000 ms is not under 60000, so it lands here and yields
                // 125000/1000/60 = 2 minutes.
                val elapsedMinutes = (elapsedTime / 1000 / 60).toInt()
                context.resources.getQuantityString(
                    R.plurals.com_weldedor_string_time_plural_minutes_ago,
                    elapsedMinutes,
                    elapsedMinutes
                )
            }
            in 3600L until 86400000L -> {
                // Example: 7300000 ms truncates to 2 hours, and 86400000 ms or more falls through
                // to the absolute date.
                val elapsedHours = (elapsedTime / 1000 / 60 / 60).toInt()
                context.resources.getQuantityString(
                    R.plurals.com_weldedor_string_time_plural_hours_ago,
                    elapsedHours,
                    elapsedHours
                )
            }
            else -> dateFormatter.format(timestamp)
        }
        viewHolder.image.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, header.iconResId))
        viewHolder.networkName.text = header.networkName
        viewHolder.networkName.visibility = header.networkNameVisibility
        // chipTextStyle is a style resource, and TextViewCompat applies it on older API levels
        // too.
        TextViewCompat.setTextAppearance(viewHolder.statusChip, header.chipTextStyle)
        viewHolder.statusChip.text = context.getString(header.chipText)
        viewHolder.statusChip.background = androidx.core.content.ContextCompat.getDrawable(context, header.chipBackground)
    }

    /**
     * Looks up the five children once, when the view is built, so show() can bind without
     * searching the hierarchy each time.
     */
    class EventDetailHeaderViewHolder(
        val root: EventDetailHeaderView
    ) {
        val placementId: TextView = root.findViewById(R.id.placementId)
        val date: TextView = root.findViewById(R.id.date)
        val image: ImageView = root.findViewById(R.id.image)
        val statusChip: TextView = root.findViewById(R.id.statusChip)
        val networkName: TextView = root.findViewById(R.id.networkName)
    }
}
