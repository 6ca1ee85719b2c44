/*
 * Base RecyclerView adapter whose data methods do nothing: it creates no holders, reports zero
 * items and returns null items. Subclasses that show data override onCreateViewHolder,
 * getItemCount and getItem. The inner ViewHolder sends row clicks, media clicks, long clicks and
 * touches to the adapter's listeners, and it finds the clicked item through getItem. The
 * constructor calls initDelegates, which starts an empty delegate map that subclasses can fill by
 * overriding it. Both listeners should be set before rows can be clicked, because the handlers
 * call them directly.
 */
package com.drabenex.chat.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.ui.Listable;
import com.drabenex.chat.ui.adapter.delegate.DelegateAdapterRecycler;
import com.drabenex.chatxmpp.R;

public class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {

	OnItemClickListener mItemClickListener;
	View.OnLongClickListener mLongClickListener;
	/**
	 * Keyed by long and created empty by initDelegates.
	 */
	protected LongSparseArray<DelegateAdapterRecycler> mDelegateAdapterSparseArray;


	public BaseRecyclerAdapter(Context context) {
		// An override of initDelegates runs here, before the subclass's own field initializers
		// have run.
		initDelegates(context);
	}

	public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	public void setOnLongClickListener(View.OnLongClickListener mLongClickListener) {
		this.mLongClickListener = mLongClickListener;
	}

	protected void initDelegates(Context context) {
		mDelegateAdapterSparseArray = new LongSparseArray<>();
	}

	@Override
	public BaseRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return null;
	}

	@Override
	public void onBindViewHolder(BaseRecyclerAdapter.ViewHolder holder, int position) {

	}

	@Override
	public int getItemCount() {
		return 0;
	}

    /**
     * Click handlers cast this result to Listable, so overrides should return Listable items.
     */
    public Object getItem(int position){
        return null;
    };

	public void removeData(int position) {
	}

	public interface OnItemClickListener {
		public void onItemClick(Listable item, int position, View view);

		public void onMediaClick(Listable item, int position, View view);

	}

	/**
	 * It is a non-static inner class so its handlers can reach the adapter's listeners and
	 * getItem.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

		public ImageView mediaView;
		View itemView;
		View row;
		View selectedOverlay;

		public ViewHolder(View itemView) {
			super(itemView);

			this.itemView=itemView;

			this.itemView.getRootView().getBackground();

			// The media, row_container and overlay views are optional in the layout; any that are
			// null get no listeners.
			mediaView = (ImageView) itemView.findViewById(R.id.media);
			row = itemView.findViewById(R.id.row_container);

			selectedOverlay = itemView.findViewById(R.id.overlay);

			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);

			if (mediaView != null) {
				mediaView.setOnClickListener(this);
				mediaView.setOnLongClickListener(this);
			}

			if (row != null)
				row.setOnTouchListener(this);


		}

		@Override
		public void onClick(View view) {
			// The position is NO_POSITION while the row is being laid out or removed, and the
			// listener is skipped then.
			int position = getLayoutPosition();

			// Clicks on the media image go to onMediaClick, and clicks on any other view, such as
			// the row itself, go to onItemClick.
			if (view instanceof ImageView) {
				if (position != RecyclerView.NO_POSITION)
					mItemClickListener.onMediaClick((Listable) getItem(position), position, view);
				CLogger.d("RECYCLER", "click on ImageView");
			} else {
				if (position != RecyclerView.NO_POSITION) {
					mItemClickListener.onItemClick((Listable) getItem(position), position, view);
					CLogger.d("RECYCLER", "click on Item");
				}
			}


		}

		@Override
		public boolean onLongClick(View view) {
			if (view instanceof ImageView) {
				// A long press on the image reports the row's itemView to the listener rather than
				// the image.
				mLongClickListener.onLongClick(itemView);

				CLogger.d("RECYCLER", "long click on ItemImage");
			} else {
				mLongClickListener.onLongClick(view);
				CLogger.d("RECYCLER", "long click on Item");
			}

			// Returning true consumes the long press, so no click follows it.
			return true;
		}

		@TargetApi(21)
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// setHotspot exists only from API 21; it moves the ripple origin to the touch point.
			// Returning false lets normal click handling go on.
			if (Build.VERSION.SDK_INT >= 21)
				row.getBackground().setHotspot(event.getX(), event.getY());

			return false;
		}

	}

}
