/*
 * Wraps an existing list adapter and inserts a single native ad row into it. NativeListener
 * receives the loaded ad from the SDK, stores it in mNativeAd and calls notifyDataSetChanged so
 * the list is recounted. It then reports the event to mListener and to the tracking notifier.
 * Every adapter method first checks whether a position is the ad slot. If it is not, the position
 * is shifted back by the ads before it and the call is delegated to the wrapped adapter. The ad
 * view types are numbered after the wrapped adapter's own types, so recycled views never cross
 * between ads and content.
 */
package com.drabenex.admob.nativeads;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drabenex.admob.R;
import com.drabenex.adsinterface.IAdsNativeManager;
import com.drabenex.adsinterface.tracking.AdEventListener;
import com.drabenex.adsinterface.tracking.DefaultEventListener;
import com.drabenex.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class NativeListAdapter extends BaseAdapter {

    /**
     * Caches the child views of an inflated ad view in its tag, so recycled views skip
     * findViewById; body is filled only for content ads and rating only for app install ads.
     */
    static class ViewHolder {
        TextView title;
        TextView body;
        TextView cta;
        RatingBar rating;
        ImageView icon;
    }

    private Adapter mOriginalAdapter;

    /**
     * Both loaded callbacks replace the one stored ad, so only the most recent ad is ever shown.
     */
    public class NativeListener extends AdListener implements INativeAdLoaderListener {

        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
            Logger.d("NativeListAdapter admob", "onAppInstallAdLoaded");
            mNativeAd = appInstallAd;
            // The data change is signalled before the listeners run, so by the time they are
            // called the count already includes the ad row.
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onAdLoded();
            }
            eventsNotifier.notifyAdLoaded(adEventListener);
        }

        @Override
        public void onContentAdLoaded(NativeContentAd contentAd) {
            Logger.d("NativeListAdapter admob", "onContentAdLoaded");
            mNativeAd = contentAd;
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onAdLoded();
            }
            eventsNotifier.notifyAdLoaded(adEventListener);
        }

        @Override
        public void onAdClosed() {
            Logger.d("NativeListAdapter admob", "onAdClosed");
        }

        /**
         * A failure goes to the tracking notifier only; mListener is not told.
         */
        @Override
        public void onAdFailedToLoad(int errorCode) {
            Logger.d("NativeListAdapter admob", "onAdFailedToLoad: " + errorCode);
            eventsNotifier.notifyLoadFailed(adEventListener, errorCode);
        }

        /**
         * Leaving the application and opening the ad are both reported as clicks.
         */
        @Override
        public void onAdLeftApplication() {
            Logger.d("NativeListAdapter admob", "onAdLeftApplication");
            eventsNotifier.notifyAdClicked(adEventListener);
        }

        @Override
        public void onAdOpened() {
            Logger.d("NativeListAdapter admob", "onAdOpened");

            eventsNotifier.notifyAdClicked(adEventListener);
        }
    }

    /**
     * Null until an ad loads; every position helper treats null as having no ad slot.
     */
    private NativeAd mNativeAd;
    private IAdsNativeManager.INativeLoadListener mListener;
    /**
     * Index of the ad in the adjusted list; it is only read in this class, so it keeps its default
     * 0 and the ad takes the first row.
     */
    private int mAdPosition;
    /**
     * Starts as a default listener, so notifier calls have a target before setAdEventListener is
     * called.
     */
    private AdEventListener adEventListener = new DefaultEventListener();

    private AdMobNativeNotifier eventsNotifier;

    public NativeListAdapter(Adapter originalAdapter, AdMobNativeNotifier eventsNotifier) {
        mOriginalAdapter = originalAdapter;
        this.eventsNotifier = eventsNotifier;
    }

    /**
     * False whenever the wrapped adapter is not a ListAdapter; the ad row is not taken into
     * account.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return mOriginalAdapter instanceof ListAdapter && ((ListAdapter) mOriginalAdapter)
                .areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        // The ad slot is checked first, so getOriginalPosition is only reached for positions that
        // do not hold a loaded ad.
        return ((getAdData(position) != null)) || (mOriginalAdapter instanceof ListAdapter && (
                (ListAdapter) mOriginalAdapter).isEnabled(getOriginalPosition(position)));
    }

    @Override
    public int getCount() {
        // For example, 5 original items with a loaded ad at 0 give 6 rows; with no ad the count
        // stays 5.
        return getAdjustedCount(mOriginalAdapter.getCount());
    }

    @Override
    public Object getItem(int position) {
        NativeAd adData = getAdData(position);
        return adData != null ? adData : mOriginalAdapter.getItem(getOriginalPosition(position));
    }

    @Override
    public long getItemId(int position) {
        NativeAd adData = getAdData(position);
        // The ad's id comes from its identity hash, negated, and stays the same for as long as the
        // same ad object is held.
        return adData != null ? (-System.identityHashCode(adData)) :
                mOriginalAdapter.getItemId(getOriginalPosition(position));
    }

    @Override
    public boolean hasStableIds() {
        return mOriginalAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        int adViewType = getAdViewType(position);
        // Ad types 1 and 2 become originalCount and originalCount + 1; with 3 original types, ads
        // use 3 and 4, which matches the total of 5 from getViewTypeCount.
        return adViewType != 0 ? adViewType + (mOriginalAdapter.getViewTypeCount() - 1) :
                mOriginalAdapter.getItemViewType(getOriginalPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return mOriginalAdapter.getViewTypeCount() + getAdViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Ad types are kept apart from the original types, so ListView passes only a matching ad
        // view as convertView, which the casts in the view builders depend on.
        View adView = getAdView(position, convertView, parent);
        return adView != null ? adView
                : mOriginalAdapter.getView(getOriginalPosition(position), convertView, parent);
    }

    /**
     * Check if this position is an ad position, and returns the ad view if any.
     */
    private View getAdView(int position, View convertView, ViewGroup parent) {

        // Check if we have something in this position

        NativeAd adData = getAdData(position);
        // A null result makes getView fall through to the wrapped adapter.
        if (adData == null) {
            return null;
        }

        // Use the correct view depending on which type of ad we have

        if (adData instanceof NativeAppInstallAd) {
            return getAppInstallAdView(convertView, parent, (NativeAppInstallAd) adData);
        } else if (adData instanceof NativeContentAd) {
            return getContentAdView(convertView, parent, (NativeContentAd) adData);
        } else {
            return null;
        }
    }

    /**
     * Build the view for the app install ad.
     */
    private NativeAppInstallAdView getAppInstallAdView(View convertView, ViewGroup parent,
            NativeAppInstallAd appInstallAd) {

        NativeAppInstallAdView adView;
        ViewHolder holder;

        if (convertView == null) {

            // Create a new view if there is no ad view to reuse
            LayoutInflater inflater =
                    (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            adView = (NativeAppInstallAdView) inflater
                    .inflate(R.layout.native_admob_app_install_view, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) adView.findViewById(R.id.native_title);
            holder.icon = (ImageView) adView.findViewById(R.id.native_icon_image);
            holder.rating = (RatingBar) adView.findViewById(R.id.native_rating);
            holder.cta = (TextView) adView.findViewById(R.id.native_cta);

            adView.setTag(holder);

            // A RatingBar progress drawable has background, secondary and progress layers at
            // indices 0, 1 and 2; the filled stars are tinted yellow and the rest gray. This is
            // done once at inflation, and recycled views keep the tint.
            LayerDrawable stars = (LayerDrawable) holder.rating.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(
                    adView.getContext().getResources().getColor(R.color.star_yellow),
                    PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(
                    adView.getContext().getResources().getColor(R.color.star_gray),
                    PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(
                    adView.getContext().getResources().getColor(R.color.star_gray),
                    PorterDuff.Mode.SRC_ATOP);
        } else {
            // Recycle
            adView = (NativeAppInstallAdView) convertView;
            holder = (ViewHolder) adView.getTag();
        }

        // Set the view properties
        holder.title.setText(appInstallAd.getHeadline());
        // Registering each child with the ad view tells the SDK which view shows which asset.
        adView.setHeadlineView(holder.title);
        holder.icon.setImageDrawable(appInstallAd.getIcon().getDrawable());
        adView.setIconView(holder.icon);

        // Visibility is set in both branches because a recycled view may still show the previous
        // ad's rating.
        if (appInstallAd.getStarRating() != null) {
            holder.rating.setRating((float) appInstallAd.getStarRating().doubleValue());
            holder.rating.setVisibility(View.VISIBLE);
            adView.setStarRatingView(holder.rating);
        } else {
            holder.rating.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(appInstallAd.getCallToAction())) {
            holder.cta.setText(appInstallAd.getCallToAction());
            holder.cta.setVisibility(View.VISIBLE);
            adView.setCallToActionView(holder.cta);
        } else {
            holder.cta.setVisibility(View.GONE);
        }

        // Called after all asset views are registered, so the SDK binds the ad to them.
        adView.setNativeAd(appInstallAd);

        return adView;
    }

    /**
     * Build the view for the app content ad.
     */
    private NativeContentAdView getContentAdView(View convertView, ViewGroup parent,
            NativeContentAd contentAd) {

        NativeContentAdView adView;
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            adView = (NativeContentAdView) inflater
                    .inflate(R.layout.native_admob_content_view, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) adView.findViewById(R.id.native_title);
            holder.icon = (ImageView) adView.findViewById(R.id.native_icon_image);
            holder.body = (TextView) adView.findViewById(R.id.native_body);
            holder.cta = (TextView) adView.findViewById(R.id.native_cta);

            adView.setTag(holder);
        } else {
            // Recycle
            adView = (NativeContentAdView) convertView;
            holder = (ViewHolder) adView.getTag();
        }

        // Set the view properties

        holder.title.setText(contentAd.getHeadline());
        adView.setHeadlineView(holder.title);

        // The logo is optional; reusing the icon slot means it must be hidden again when a later
        // ad lacks one.
        if (contentAd.getLogo() != null) {
            holder.icon.setImageDrawable(contentAd.getLogo().getDrawable());
            holder.icon.setVisibility(View.VISIBLE);
            adView.setLogoView(holder.icon);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        holder.body.setText(contentAd.getBody());
        adView.setBodyView(holder.body);

        if (!TextUtils.isEmpty(contentAd.getCallToAction())) {
            holder.cta.setText(contentAd.getCallToAction());
            holder.cta.setVisibility(View.VISIBLE);
            adView.setCallToActionView(holder.cta);
        } else {
            holder.cta.setVisibility(View.GONE);
        }

        adView.setNativeAd(contentAd);

        return adView;
    }

    private int getAdViewTypeCount() {
        // One type for app install ads and one for content ads.
        return 2;
    }

    // 1 for app install ads, 2 for content ads, 0 when there is no ad at this position
    private int getAdViewType(int position) {
        if ((mAdPosition == position) && (mNativeAd != null)) {
            return (mNativeAd instanceof NativeAppInstallAd) ? 1 : 2;
        }
        return 0;
    }

    /**
     * Wraps the given count to add the fixed ad.
     */
    private int getAdjustedCount(int count) {
        // With an empty wrapped list the ad is not shown on its own.
        if (count == 0) {
            return 0;
        }

        // If we have an ad within the range of the count, we need to add 1 to the count.
        return getAdjustedPosition(count);
    }

    /**
     * Returns the ad data for a position, if any.
     */
    private NativeAd getAdData(int position) {
        if ((position == mAdPosition) && (mNativeAd != null)) {
            return mNativeAd;
        }
        return null;
    }

    private int getAdjustedPosition(int position) {
        // Positions at or past the slot move down by one. Applied to a count, a list of 3 with the
        // ad at 3 becomes 4 rows with the ad last, while an ad slot beyond the count adds nothing.
        if (((mNativeAd != null) && (position >= mAdPosition))) {
            return position + 1;
        } else {
            return position;
        }
    }

    private int getOriginalPosition(int position) {
        // For example, adjusted row 4 with the ad at 1 maps to original row 3.
        return (position - getNumberOfAdsBeforePos(position));
    }

    private int getNumberOfAdsBeforePos(int position) {
        // With at most one ad, this is 0 or 1.
        return ((mNativeAd != null) && (position >= mAdPosition)) ? 1 : 0;
    }

    /**
     * Replaces the default listener; all later tracking events go to the new one.
     */
    public void setAdEventListener(AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }
}
