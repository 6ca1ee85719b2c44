/*
 * Draws the parts that every chat message row has in common: the bubble spike, the delivery status
 * tick, the time, the avatar and a notice when the recipient's app cannot handle media. Each
 * optional view is looked up in init and then checked for null in showItem, so layouts may leave
 * some of them out. The row also implements Checkable, showing a selection overlay and changing
 * the time colour when it is checked.
 */
package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ChatMessageType;
import com.drabenex.chat.ui.ChatUtils;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.view.AvatarView;
import com.drabenex.tools.widget.CustomFontTextView;

public class BaseMessageListItem extends RelativeLayout implements Checkable {

    private ImageView mInMessageSpike;
    private TextView mTime;
    private ImageView mStatus;
    private AvatarView mAvatarView;
    private boolean mChecked = false;
    private View mOverlay;

    public BaseMessageListItem(Context context) {
        super(context);
        // init is overridable and is called from the constructor, so a subclass's init runs before
        // that subclass's own constructor body.
        init(context);
    }

    public BaseMessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mStatus = (ImageView) findViewById(R.id.tick_message);
        mTime = (TextView) findViewById(R.id.hour_message);
        mAvatarView = (AvatarView) findViewById(R.id.user_avatar);
        mInMessageSpike = (ImageView) findViewById(R.id.chat_dialog_spike);
        mOverlay = findViewById(R.id.overlay);
    }

    public void showItem(ChatMessage item) {
        if (mInMessageSpike != null) {
            // The spike follows the avatar rule, so both appear together on the same messages.
            if (item.shouldShowAvatar())
                mInMessageSpike.setVisibility(VISIBLE);
            else
                mInMessageSpike.setVisibility(INVISIBLE);
        }

        if (mStatus != null) {
            // Reset first because only the alert status selects the time view. Otherwise a row
            // bound earlier with an alert would keep it.
            mTime.setSelected(false);
            switch (item.getChatMessageStatus()) {
                // Statuses 1 and 3 share the untinted clock. Statuses 6 and 4 are tinted with the
                // primary colour. A status not listed keeps whatever icon the view already had.
                case 1:
                case 3:
                    mStatus.setImageResource(R.drawable.chat_status_message_clock);
                    mStatus.clearColorFilter();
                    break;
                case 6:
                    mStatus.setImageResource(R.drawable.chat_status_message_double_check);
                    mStatus.setColorFilter(getResources().getColor(R.color.primary));
                    break;
                case 4:
                    mStatus.setImageResource(R.drawable.chat_status_message_check);
                    mStatus.setColorFilter(getResources().getColor(R.color.primary));
                    break;
                case 2:
                    mStatus.setImageResource(R.drawable.chat_status_message_alert);
                    mStatus.clearColorFilter();
                    mTime.setSelected(true);
                    break;
                default:
                    break;
            }
            // The tick appears only on the user's own messages.
            if (!item.isMine()) {
                mStatus.setVisibility(View.GONE);
            } else {
                mStatus.setVisibility(View.VISIBLE);
            }
        }

        // The notice is shown only for the user's own non-text messages, with the other user's
        // name formatted into the string. Every other message hides it, if the layout has it.
        if (item.shouldInformIncompatibility() && item.getType() != ChatMessageType.TEXT && item.isMine()) {
            CustomFontTextView compatibilityMessage = (CustomFontTextView) findViewById(R.id.compatibility_message_text_view);
            compatibilityMessage.setText(String.format(getResources()
                            .getString(R.string.file_old_version_sender),
                    item.getIncompatibleForMediaUsername()));

            findViewById(R.id.compatibility_message).setVisibility(
                    View.VISIBLE);
        } else {
            View compatibilityNotice = findViewById(R.id.compatibility_message);
            if (compatibilityNotice != null) {
                compatibilityNotice.setVisibility(View.GONE);
            }
        }
        if (mTime != null) {
            // The date is converted to epoch milliseconds before being turned into a display
            // string.
            mTime.setText(String.valueOf(ChatUtils.timeStringFromTimestamp(
                    getContext(), item.getDate().getTime())));
        }
        if (mAvatarView != null) {
            if (item.shouldShowAvatar()) {
                mAvatarView.setVisibility(VISIBLE);
                mAvatarView.displayIconImage(item.getUserPopulable());
            } else {
                mAvatarView.setVisibility(INVISIBLE);
            }

        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.mChecked = checked;
        // Only the overlay and the time colour react to the checked state, and both are skipped
        // when the layout has no overlay.
        if (mOverlay != null)
            if (mChecked) {
                mOverlay.setVisibility(VISIBLE);
                if (mTime != null)
                    mTime.setTextColor(getContext().getResources().getColor(R.color.grayDarker));
            } else {
                mOverlay.setVisibility(INVISIBLE);
                if (mTime != null)
                    mTime.setTextColor(getContext().getResources().getColor(R.color.gray));
            }
    }

    @Override
    public void toggle() {
        // Flips only the flag. The overlay and the time colour change only through setChecked.
        mChecked = !mChecked;
    }
}
