/*
 * Abstract inbox dialog that shows received gifts and asks from mInbox, set through setMessages
 * and kept across recreation, with one button that accepts all of them. The button starts
 * acceptAllReceivedGifts and acceptAllAskedGifts together. The first marks gifts READ on success
 * and sets giftItemUpdated; the second answers senders of unread asks, marks the asks READ, and
 * closes the dialog after TIME_BEFORE_CLOSE ms. This class never assigns mMessagesListAdapter or
 * the positive remaining counts, so subclasses must set them. onStop reports giftItemUpdated to
 * both listeners.
 */
package com.drabenex.gamescommon.gifting;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.drabenex.R;
import com.drabenex.gamescommon.analyticsevent.ClickSendTickets;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.gifting.dto.GiftsDTO;
import com.drabenex.gamescommon.gifting.dto.GiftsDTO.Gift;
import com.drabenex.gamescommon.gifting.dto.GiftsDTO.GiftState;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.social.GiftingManager;
import com.drabenex.gamescommon.social.GiftingManager.IGiftingResult;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.widget.CustomLinearButton;
import com.drabenex.tools.widget.dialog.BaseDialogFragment;

import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;

@EFragment
public abstract class BaseInboxDialogFragment extends BaseDialogFragment {

    /**
     * Delay in milliseconds between accepting asks and the dialog closing itself.
     */
    public static final int TIME_BEFORE_CLOSE = 2000;

	/**
	 * Set only after received gifts are accepted and marked READ; onStop passes it to both
	 * listeners.
	 */
	protected boolean giftItemUpdated = false;
	@Bean protected FacebookManager mFacebookManager;
	@InstanceState protected GiftsDTO mInbox;
	@Bean protected CredentialsManager mCredentialsManager;
	@Bean protected CommonDataSource mCommonDataSource;
	@Bean protected GiftingManager mGiftingManager;
	@Bean protected AnalyticsLogger mAnalyticsLogger;	

	protected CustomLinearButton mCloseDialogButton;
	protected Button mAcceptButton;
	/**
	 * Never assigned in this class; a subclass must set it before an accept callback calls
	 * notifyDataSetChanged on it.
	 */
	protected BaseAdapter mMessagesListAdapter;
	protected ListView mMessagesListView;

	/**
	 * Only reset to zero here, these counts gate the accept paths: zero gifts skips the local
	 * marking, and zero asks skips the request and just closes.
	 */
	protected int mRemainingGifts;
	protected int mRemainingAsks;

	protected IDialogEndedListener mDialogEndedListener;
	protected IGiftItemUpdatedListener mGiftItemUpdatedListener;


	private OnClickListener mCloseDialogListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};	

	/** The system calls this to get the DialogFragment's layout, regardless
	of whether it's being displayed as a dialog or an embedded fragment. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.inbox_dialog_fragment, container, false);

		mCloseDialogButton = (CustomLinearButton) view.findViewById(R.id.inbox_dialog_close_button);
		mCloseDialogButton.setOnClickListener(mCloseDialogListener);

		mAcceptButton = (Button) view.findViewById(R.id.inbox_dialog_accept_button);
	    // Both requests start without waiting for each other, and only the ask path closes the
	    // dialog.
	    mAcceptButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptAllReceivedGifts();
                acceptAllAskedGifts();
			}
		});
	    
	    mMessagesListView = (ListView) view.findViewById(R.id.inbox_dialog_items);
	    mMessagesListView.setScrollingCacheEnabled(false);
	    mMessagesListView.setAnimationCacheEnabled(false);
		
	    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	    return view;
	}

	/**
	 * mInbox must be set before accept is pressed, since both accept paths dereference it.
	 */
	public void setMessages(GiftsDTO inbox) {
		this.mInbox = inbox;
	}

	private void acceptAllReceivedGifts() {

		mGiftingManager.acceptReceivedGifts(this, null, new IGiftingResult(){

			@Override
			public void onSuccess() {
				
				Gift[] gifts = mInbox.getGifts();
				// The request above is sent whatever the count; only the local marking depends on
				// gifts being present and mRemainingGifts being positive.
				if (gifts != null && mRemainingGifts > 0){
					for(int i = 0; i < gifts.length; i++){
						gifts[i].setState(GiftState.READ);
					}
					mRemainingGifts = 0;
					giftItemUpdated = true;
					mMessagesListAdapter.notifyDataSetChanged();
				} 				
				
			}

			@Override
			public void onError(Exception e) {
			}
		});
	}
	
	private void acceptAllAskedGifts() {
		final Gift[] asks = mInbox.getAsks();
		if(asks != null && mRemainingAsks > 0){
			ArrayList<String> facebookIds = new ArrayList<String>();
			for(int i = 0; i < asks.length; i++){
				// Only unread asks are answered; of three asks with one already READ, two sender
				// ids are sent.
				if (asks[i].getState() != GiftsDTO.GiftState.READ) {
					facebookIds.add(asks[i].getSender().getFacebook_id());									
				}
			}
			// The request text is the player's Facebook name, a space, then the localized
			// user_sent_ticket string.
			String message = mCredentialsManager.getFacebookName() + " " + getString(R.string.user_sent_ticket);
			mGiftingManager.acceptAskedGifts(this, message, null, facebookIds.toArray(new String[facebookIds.size()]),new IGiftingResult(){

				@Override
				public void onSuccess() {
					for(int i = 0; i < asks.length; i++){
						// Every ask is marked READ, including those that were already read and so
						// were not in the request.
						asks[i].setState(GiftsDTO.GiftState.READ);
					}
					mRemainingAsks = 0;
					mMessagesListAdapter.notifyDataSetChanged();
				
					// After a failure on either path the dialog stays open, since only success or
					// the no-asks branch schedules the close.
					delayAndCloseDialog();
				}

				@Override
				public void onError(Exception e) {
				}

			});
		}
		else delayAndCloseDialog();
	}




	protected void delayAndCloseDialog() {
        // The Handler uses the calling thread's looper, and dismiss runs TIME_BEFORE_CLOSE ms later,
        // when the state may be saved already; a dialog detached meanwhile has nothing to close.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isAdded()) dismissAllowingStateLoss();
            }
        }, TIME_BEFORE_CLOSE);
    }

    public void setDialogEndedListener(IDialogEndedListener dialogEndedListener) {
		this.mDialogEndedListener = dialogEndedListener;
	}

	public void setGiftItemUpdatedListener(IGiftItemUpdatedListener giftItemUpdatedListener) {
		this.mGiftItemUpdatedListener = giftItemUpdatedListener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Both listeners must be set before the dialog stops; the gift listener is called first,
		// and both get the same flag.
		mGiftItemUpdatedListener.onGiftItemUpdated(giftItemUpdated);
		mDialogEndedListener.onDialogEnded(giftItemUpdated);
	}

	public int getRemainingGiftsCount() {
		return mRemainingGifts;
	}

	public int getRemainingAsksCount() {
		return mRemainingAsks;
	}

    /**
     * Tags a ClickSendTickets event through the injected logger; nothing in this class calls it.
     */
    protected void analyticsClickSendTickets() {
        ClickSendTickets event = new ClickSendTickets();
        mAnalyticsLogger.tagEvent(event);
    }
}
