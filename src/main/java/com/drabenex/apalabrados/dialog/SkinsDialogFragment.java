/*
 * Shows a full-screen dialog that lists the classic skin and the available skins in pages of four.
 * The user can try, use or buy each skin, and a free-trial countdown is tracked. init runs once
 * the views are bound: it picks the trial or buy-only layout, fills SkinManager's shared views
 * list and only then sets the pager adapter, whose SkinsPageFragment pages slice that same list.
 * Use, try and buy clicks from each SkinListItemView run server calls in background tasks, then
 * update every view's state and the current skin. A buy that fails with code 2011 opens the mini
 * shop, and a later successful store purchase retries the pending skin.
 */
package com.drabenex.apalabrados.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drabenex.apalabrados.SkinManager;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.analyticsevent.MarketEvent;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.ResultDTO;
import com.drabenex.apalabrados.datasource.dto.SkinDTO;
import com.drabenex.apalabrados.datasource.errorhandler.ApalabradosException;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.ui.MiniShopDialogFragment;
import com.drabenex.apalabrados.views.SkinListItemView;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.IBillingListener;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.helper.ProductBillingResult;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.shop.ShopManager;
import com.drabenex.gamescommon.shop.dto.ProductListDTO;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.drabenex.tools.widget.pageindicator.CirclePageIndicator;

// Views and beans are injected by SkinsDialogFragment_
public class SkinsDialogFragment extends FullScreenBaseDialogFragment implements View.OnClickListener,
        SkinManager.Callback, SkinListItemView.OnSkinListItemClickListener, AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {

    /**
     * Bound by the subclass in onViewChanged and set back to null in its onDestroyView, so they
     * are usable only while the view exists.
     */
    protected View buttonClose;
    protected ViewPager pager;
    protected TextView timer;
    protected TextView label;
    protected CirclePageIndicator indicator;

    /**
     * Fetched from the activity by the subclass before the base onCreate runs; skinManager is the
     * same instance the pages read their item views from.
     */
    protected ApalabradosDataSource apalabradosDataSource;
    protected CommonDataSource commonDataSource;
    ApalabradosAnalyticsManager apalabradosAnalyticsManager;
    protected ShopManager shopManager;
    protected CredentialsManager credentialsManager;
    protected SkinManager skinManager;
    protected DrabenexGamesPreferences mPreferences;

    /**
     * Skin waiting for confirmation or purchase: OnBuyClick sets it, buySkin reads it, and a
     * successful buy or onDestroy clears it.
     */
    SkinDTO buySkinIntent = null;

    /**
     * Lets the opener hear of dismissal, a completed purchase, and a coin balance that needs
     * reloading after a failed buy.
     */
    public interface Callback {
        void onDismiss();
        void onSkinBuyed(SkinDTO skin);
        void refreshCoins();
    }
    /**
     * Set only by newFragment as a plain field, so a dialog rebuilt by the system starts with
     * none.
     */
    private Callback callback = null;

    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter
    {
        // Pages of four, rounded up, counted when the filled list is handed in: nine views give
        // ceil(2.25) = 3 pages. The shared list may be replaced later by another dashboard
        // reloading the skins (SkinManager.clearData), and the pager must keep its own count.
        private final int count = (int) Math.ceil(skinManager.views.size() / 4.0f);

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Each page is a new SkinsPageFragment that takes its own four-item slice of
            // skinManager.views by position.
            return SkinsPageFragment.newFragment(position);
        }
        @Override
        public int getCount() {
            return count;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null)
            callback.onDismiss();
    }

    public void init()
    {
        // A dialog restored with its activity is built after the restored dashboard has started
        // reloading the skins (SkinManager.clearData): it goes. Once they are loaded the dashboard
        // opens it again on a first visit, and the skins button does otherwise.
        if (skinManager.getAvailableSkins() == null) {
            dismissAllowingStateLoss();
            return;
        }
        buttonClose.setOnClickListener(this);
        skinManager.setCallbacks(this);
        // Buy-only layout hides the trial label and timer; it is used for the buy-only group and
        // for a free-trial group whose trial has ended.
        if (skinManager.getGroupType() == SkinManager.GROUP_TYPE.BUY_ONLY_GROUP ||
                (skinManager.getGroupType() == SkinManager.GROUP_TYPE.FREE_TRIAL_GROUP && skinManager.isTrialFinished())) {
            showBuyOnly();
        } else {
            if (skinManager.isTrialStarted())
                showFreeTrialStarted();
            else
                showFreeTrial();
        }

        // The classic skin is always the first view, so index 0 of skinManager.views is the
        // classic item.
        SkinListItemView item = SkinListItemView.makeView(getContext());
        item.setSkin(skinManager.getClassicSkin(), false);
        item.setOnSkinListItemClickListener(this);
        skinManager.views.add(item);
        boolean selected = false;
        for (SkinDTO skin : skinManager.getAvailableSkins()) {
            item = SkinListItemView.makeView(getContext());
            // The second argument is true only while a free trial is running, which lets the item
            // offer trying.
            item.setSkin(skin, (skinManager.getGroupType() == SkinManager.GROUP_TYPE.FREE_TRIAL_GROUP && !skinManager.isTrialFinished()));
            item.setOnSkinListItemClickListener(this);
            // Tracks whether any available skin reports itself selected; once one does, later
            // skins cannot reset the flag.
            if (!selected)
                selected = skin.isSelected();
            skinManager.views.add(item);
        }
        // With no available skin selected, the classic item at index 0 is shown as selected.
        if (!selected)
            skinManager.views.get(0).selected();
        // The adapter counts the pages of skinManager.views when made, so it is set only after the
        // list is filled.
        pager.setAdapter(new ScreenSlidePagerAdapter(getChildFragmentManager()));
        indicator.setViewPager(pager);
    }

    public static SkinsDialogFragment newFragment(Callback callback)
    {
        // The dialog comes from the subclass builder so its views and managers get bound.
        SkinsDialogFragment dialog = SkinsDialogFragment_.builder().build();
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public void OnBuyClick(SkinDTO skin) {
        // Keeps the skin, then asks for confirmation with its price inserted into the message.
        // With this dialog as the target, onAccept or onCancel comes back here.
        buySkinIntent = skin;
        AcceptCancelDialogFragment dialog = AcceptCancelDialogFragment.newFragment(null,
                String.format(getString(R.string.theme_purchase_confirmation), skin.getPrice()),
                getString(com.drabenex.chatxmpp.R.string.confirm), getString(R.string.cancel), false);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), AcceptCancelDialogFragment.class.getName());
    }

    @Override
    public void OnUseClick(final SkinDTO skin) {
        // Selects the skin on the server in the background; success updates the views and the
        // current skin, while failures go to the task's own error handling.
        new AuthDialogErrorManagedAsyncTask<FragmentActivity, ResultDTO>() {
            @Override
            public ResultDTO doInBackground() throws Exception {
                // The classic skin has no server skin id to select, so the default-skin call is
                // made instead.
                if (skinManager.isClassicSkin(skin))
                {
                    return apalabradosDataSource.defaultSkinSelected(credentialsManager.getUserId());
                }
                return apalabradosDataSource.selectSkin(
                        credentialsManager.getUserId(), skin.getSkinId());
            }

            @Override
            protected void onPostExecute(FragmentActivity activity, ResultDTO result) {
                super.onPostExecute(activity, result);
                sendSkinActionAnalyticsEvent(apalabradosAnalyticsManager.createUseAction(skin.getSkinCode()));
                // Skins are matched with equals: the used skin's view is marked selected and every
                // other view is reset.
                for (SkinListItemView listitem : skinManager.views)
                {
                    if (listitem.getSkin().equals(skin))
                        listitem.selected();
                    else
                        listitem.reset();
                }
                skinManager.setCurrentSkin(skin);
            }
        }.execute(getActivity());
    }

    @Override
    public void OnTryClick(SkinDTO skin) {
        // The trial starts only on the first try; later tries reuse the running trial.
        if(!skinManager.isTrialStarted())
            skinManager.startTrial();
        apalabradosAnalyticsManager.onSkinsTestSkin(skin.getSkinCode());
        // Shows the skin-applied dialog as a child of this one, and reveals the countdown that
        // onSecondElapsed will fill.
        SkinBuyedDialogFragment.newFragment(skin).show(
                getChildFragmentManager(), SkinBuyedDialogFragment.class.getName());
        timer.setVisibility(View.VISIBLE);
        label.setVisibility(View.VISIBLE);
        // Trying a skin also applies it through the same server call as using it.
        OnUseClick(skin);
    }

    /**
     * Despite their names, the first two variables end up holding hours and minutes. For 3725
     * seconds: seconds 5, then 3720/60 = 62 total minutes, then "hours" = 62 % 60 = 2 minutes,
     * then "minutes" = (62 - 2)/60 = 1 hour, which prints as 01:02:05.
     */
    public String formatHHMMSS(long secs) {
            long seconds = secs % 60;
            long minutes = (secs - seconds) / 60;
            long hours = (minutes % 60);
            minutes = (minutes - hours) / 60;
        // The %1$s placeholder of the string resource is replaced by a three-field zero-padded
        // pattern, so the result is formatted in one call.
        String template = getString(R.string.theme_time_left).replace("%1$s", "%02d:%02d:%02d");
        return (String.format(template, minutes, hours, seconds));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the shared list so the next init starts from an empty list instead of appending
        // to views of a destroyed layout.
        if (skinManager.views != null)
            skinManager.views.clear();
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, so any click here closes the
        // dialog.
        dismissAllowingStateLoss();
    }

    private void sendSkinActionAnalyticsEvent(ApalabradosAnalyticsManager.Action action) {
        // Every skin action event carries the trial's test period.
        action.doAction(skinManager.getTestPeriod());
    }

    @Override
    public void onCancel(Bundle extras) {

    }

    private void showMiniShopPopup(final String fromExtraEvent) {
        // Products already registered are shown at once; otherwise the product list is loaded
        // first, behind a loading message.
        if (shopManager.getRegisteredProducts() != null) {
            MiniShopDialogFragment dialog = MiniShopDialogFragment.getNewFragment(fromExtraEvent);
            // With this dialog as the target, the shop can report back to it.
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), MiniShopDialogFragment.class.getName());
        } else {
            new AuthDialogErrorManagedAsyncTask<FragmentActivity, ProductListDTO>(
                    getResources().getString(com.drabenex.chatxmpp.R.string.loading)) {

                @Override
                public ProductListDTO doInBackground() throws Exception {
                    return commonDataSource.getProductList();
                }

                @Override
                protected void onException(FragmentActivity activity, Exception exception) {
                    super.onException(activity, exception);
                }

                @Override
                protected void onPostExecute(FragmentActivity activity, ProductListDTO result) {
                    // Registering the loaded products lets the next call take the direct branch.
                    shopManager.registerProducts(result);
                    MiniShopDialogFragment dialog = MiniShopDialogFragment.getNewFragment(fromExtraEvent);
                    dialog.setTargetFragment(SkinsDialogFragment.this, 0);
                    dialog.show(SkinsDialogFragment.this.getFragmentManager(), "tag");

                    super.onPostExecute(activity, result);
                }
            }.execute(getActivity());
        }
    }

    @Override
    public void onSecondElapsed(int secondsLeft) {
        // Called by SkinManager once per second while this dialog is its callback.
        timer.setText(formatHHMMSS(secondsLeft));
    }

    @Override
    public void onTrialFinished() {
        // INVISIBLE hides the countdown but keeps its layout space, and each item is told the
        // trial is over.
        label.setVisibility(View.INVISIBLE);
        timer.setVisibility(View.INVISIBLE);
        for (SkinListItemView v : skinManager.views)
            v.setTrialFinished();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        buySkinIntent = null;
        // Detaching from SkinManager stops timer ticks and trial-end calls from reaching views
        // that are gone.
        skinManager.setCallbacks(null);
        // Torn down with its activity, the dialog is not dismissed by the user: the activity (and
        // its tooltip) no longer hears of it.
        callback = null;
    }

    private void showBuyOnly() {
        // GONE removes the label and timer from the layout altogether.
        label.setVisibility(View.GONE);
        timer.setVisibility(View.GONE);
    }

    private void showFreeTrialStarted() {
        timer.setVisibility(View.VISIBLE);
        label.setVisibility(View.VISIBLE);
    }

    private void showFreeTrial() {
        // Before a trial starts the label shows, while the timer keeps its space but stays hidden
        // until OnTryClick or a started trial reveals it.
        timer.setVisibility(View.INVISIBLE);
        label.setVisibility(View.VISIBLE);
    }

    private void refreshItemState(SkinListItemView listitem)
    {
        // Compares by identity: only the view holding the very SkinDTO object stored by OnBuyClick
        // is marked bought, and all other views are reset.
        if (listitem.getSkin() == buySkinIntent)
            listitem.bought();
        else
            listitem.reset();
    }

    @Override
    public void onAccept(Bundle extras) {
        buySkin();
    }

    public void buySkin() {
        // Buys the pending skin on the server. On success, the views, the current skin and the
        // callback are updated before buySkinIntent is cleared, because each step reads it.
        new AuthDialogErrorManagedAsyncTask<FragmentActivity, ResultDTO>() {
            @Override
            public ResultDTO doInBackground() throws Exception {
                return apalabradosDataSource.buySkin(
                                credentialsManager.getUserId(),
                                buySkinIntent.getSkinId());
            }

            @Override
            protected void onPostExecute(FragmentActivity activity, ResultDTO result) {
                super.onPostExecute(activity, result);
                sendSkinActionAnalyticsEvent(apalabradosAnalyticsManager.createBuyAction(buySkinIntent.getSkinCode()));
                for (SkinListItemView listitem : skinManager.views)
                    refreshItemState(listitem);
                skinManager.setCurrentSkin(buySkinIntent);
                if (callback != null) {
                    callback.onSkinBuyed(buySkinIntent);
                }
                buySkinIntent = null;
            }

            @Override
            protected void onException(FragmentActivity activity, Exception e) {
                // The error display is switched off before the base handler runs at the end of
                // this method.
                setShowError(false);
                // Code 2011 alone logs an attempted buy, opens the mini shop and asks the opener
                // to refresh coins. The pending skin stays set so a later purchase can retry it.
                if (e instanceof ApalabradosException
                        && ((ApalabradosException) e).getCode()==2011) {
                    sendSkinActionAnalyticsEvent(apalabradosAnalyticsManager.createAttempToBuyAction(buySkinIntent.getSkinCode()));
                    showMiniShopPopup(MarketEvent.SKINS);
                    if (callback != null) {
                        callback.refreshCoins();
                    }
                }
                super.onException(activity, e);
            }

        }.execute(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The billing listener is registered only while the dialog is resumed; onPause removes it.
        shopManager.registerListener(billingListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        shopManager.unRegisterListener(billingListener);
    }

    private IBillingListener billingListener = new IBillingListener() {

        @Override
        public void onPurchaseSucceded(String itemId) {
            apalabradosAnalyticsManager.onProductBought(itemId, true);
            // After a successful store purchase, the pending skin is bought again through the same
            // path as a confirmed buy.
            onAccept(null);
        }

        @Override
        public void onPurchaseError(ProductBillingResult error) {
            apalabradosAnalyticsManager.onProductBought("unknown", false);
        }

        @Override
        public void onBillingUnsupported() {
        }

        @Override
        public void onApiVerificationException(Exception e)
        {
        }
    };
}
