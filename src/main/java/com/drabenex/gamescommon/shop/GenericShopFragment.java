/*
 * Base shop fragment that subscribes to ShopManager only between onResume and onPause, and asks on
 * every resume whether billing works. An unsupported-billing signal, or a purchase error with
 * response code 3, becomes a single accept dialog. The dialog targets this fragment, so accepting
 * it comes back through onAccept, which forwards the case to the host's Callbacks.
 * getDummyCallbacks supplies a do-nothing fallback for those callbacks.
 */
package com.drabenex.gamescommon.shop;

import android.os.Bundle;

import com.drabenex.gamescommon.IBillingListener;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.helper.ProductBillingResult;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;

/**
 * Shop screen that listens to billing while resumed. When the store can't take payments it says so,
 * and accepting the notice hands the case to the host through Callbacks.onBillingUnsupported.
 */
public abstract class GenericShopFragment extends NavigationFragment<GenericShopFragment.Callbacks>
        implements IBillingListener, AcceptDialogFragment.IDialogOnAcceptListener {

    private static final String TAG_UNSUPPORTED_DIALOG = "unsupported_dialog";

    protected ShopManager mShopManager;

    public interface Callbacks {
        void onBillingUnsupported();
    }

    private static final Callbacks DUMMY_CALLBACKS = new Callbacks() {
        @Override
        public void onBillingUnsupported() {
        }
    };

    @Override
    public Callbacks getDummyCallbacks() {
        return DUMMY_CALLBACKS;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: checkBillingSupported reports to the listeners registered at that moment,
        // so this fragment must already be one of them.
        mShopManager.registerListener(this);
        mShopManager.checkBillingSupported();
    }

    @Override
    public void onPause() {
        // Stops billing results that arrive while paused from reaching this fragment.
        mShopManager.unRegisterListener(this);
        super.onPause();
    }

    protected void onBuyClicked(String itemId) {
        mShopManager.purchaseProduct(itemId);
    }

    @Override
    public void onBillingUnsupported() {
        showUnsupportedDialog();
    }

    /**
     * 3: billing unavailable; other codes show nothing here.
     */
    @Override
    public void onPurchaseError(ProductBillingResult result) {
        // 3 matches ShopManager.RESULT_BILLING_UNAVAILABLE, which the manager also sends when no
        // service or activity is bound for a purchase.
        if (result.getResponse() == 3) {
            showUnsupportedDialog();
        }
    }

    protected void showUnsupportedDialog() {
        // A null fragment manager means the fragment is detached. A fragment already under the tag
        // means the dialog is showing, since the resume check and purchase errors can both ask for
        // it.
        if (getFragmentManager() == null || getFragmentManager().findFragmentByTag(TAG_UNSUPPORTED_DIALOG) != null) {
            return;
        }
        AcceptDialogFragment dialog = AcceptDialogFragment.newFragment(getString(R.string.shop),
                getString(R.string.error_account_purchase), getString(R.string.accept), new Bundle());
        // Makes the dialog's accept reach this fragment's onAccept.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), TAG_UNSUPPORTED_DIALOG);
    }

    @Override
    public void onAccept(Bundle info) {
        mCallbacks.onBillingUnsupported();
    }
}
