/*
 * Builds one full-screen pager page per chat message: a zoomable image, a video thumbnail with a
 * centred play button that opens the video screen, or an audio player item. Each page is a
 * RelativeLayout tagged with its message. getItemPosition uses that tag to find the message's
 * index in the current list, so pages follow their messages after setMessageList. Taps on images,
 * audio items and video backgrounds go to the shared tap callback.
 */
package com.drabenex.chat.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.bumptech.glide.request.RequestOptions;
import com.drabenex.chat.Configuration;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.ui.GalleryFragment;
import com.drabenex.chat.ui.IAudioPlayer;
import com.drabenex.chat.ui.VideoViewActivity_;
import com.drabenex.chat.widget.GalleryItemAudio;
import com.drabenex.chat.widget.ImageViewZoom;
import com.drabenex.chat.widget.Preview;
import com.drabenex.chatxmpp.R;

import java.util.ArrayList;

public class GalleryAdapter extends PagerAdapter {

    ArrayList<ChatMessage> mMessageList;

    Context mContext;
    Preview mPreview;
    IAudioPlayer mAudioPlayerListener;
    GalleryFragment.ITapForwarding mTap;

    public GalleryAdapter(Context context, ArrayList<ChatMessage> list, IAudioPlayer audioPlayerListener, GalleryFragment.ITapForwarding tap) {
        mContext = context;
        mMessageList = list;
        mAudioPlayerListener = audioPlayerListener;
        mTap = tap;
        mPreview = new Preview(mContext);
    }

    @Override
    public int getCount() {
        return mMessageList.size();
    }

    /**
     * The pager only asks for new positions and counts after notifyDataSetChanged is called on
     * this adapter.
     */
    public void setMessageList(ArrayList<ChatMessage> list) {
        mMessageList = list;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are the layouts returned by instantiateItem and carry their message as a tag. A
        // message no longer in the list gives POSITION_NONE, so the pager removes that page.
        ChatMessage message = (ChatMessage) ((RelativeLayout) object).getTag();
        int index = mMessageList.indexOf(message);
        return (index >= 0 ? index : POSITION_NONE);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page object is its own root view.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final RelativeLayout layout = new RelativeLayout(mContext);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The message type chooses the page content; any other type leaves an empty layout.
        switch (mMessageList.get(position).getType()) {
            case IMAGE: {

                ImageViewZoom img = new ImageViewZoom(mContext);
                img.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                img.setScaleType(ImageView.ScaleType.MATRIX);
                img.setTapListener(mTap);

                // Glide decodes the local resource as a bitmap, capped at the configured maximum
                // photo size.
                GlideUtils.getBitmapRequestBuilder(mContext)
                        .apply(RequestOptions.overrideOf(Configuration.getPhotoMaxWidth(), Configuration.getPhotoMaxHeight()))
                        .load(mMessageList.get(position).getLocalResource())
                        .into(img);

                layout.addView(img, 0);

                break;
            }
            case VIDEO: {
                ViewFlipper buttonFlipper = (ViewFlipper) LayoutInflater.from(mContext).inflate(R.layout.chat_button_media, container, false);
                buttonFlipper.setDisplayedChild(3);
                RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.chat_transfer_feedback_size), (int) mContext.getResources().getDimension(R.dimen.chat_transfer_feedback_size));
                buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                buttonFlipper.setLayoutParams(buttonLayoutParams);
                buttonFlipper.setBackgroundResource(android.R.color.transparent);
                buttonFlipper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The path is read from the layout's tag when the button is clicked, so it
                        // uses the message attached by setTag below.
                        VideoViewActivity_.intent(mContext).path(((ChatMessage) layout.getTag()).getLocalResource()).start();
                    }
                });
                // The thumbnail is later added at index 0, below this button, so the button is
                // drawn on top of the image.
                layout.addView(buttonFlipper, 0);

                ImageView img = new ImageView(mContext);
                img.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideUtils.getBitmapRequestBuilder(mContext)
                        .apply(RequestOptions.overrideOf(Configuration.getPhotoMaxWidth(), Configuration.getPhotoMaxHeight()))
                        .load(mMessageList.get(position).getLocalResource())
                        .into(img);

                layout.addView(img, 0);

                // Taps outside the play button go to the tap callback.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTap.onSingleTap();
                    }
                });

                break;
            }
            case AUDIO: {
                final GalleryItemAudio item = new GalleryItemAudio(mContext);
                item.setAudioListener(mAudioPlayerListener);
                item.setChatMessage(mMessageList.get(position));
                item.setTapListener(mTap);
                layout.addView(item, 0);
                break;
            }
            default:
                break;
        }

        // The tag is set before the page is returned, and so before any click handler can read it.
        container.addView(layout, 0);
        layout.setTag(mMessageList.get(position));
        return layout;

    }

    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
