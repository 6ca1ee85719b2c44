/*
 * Shows a shop dialog that listens for ShopManager billing callbacks while resumed and reports
 * purchase outcomes to the user. onResume registers the fragment as a listener and requests a
 * billing support check. onPause unregisters it, so callbacks only arrive between the two. Billing
 * being unavailable, whether from the support check or from a purchase error, opens an accept
 * dialog that targets this fragment. Accepting that dialog or completing a purchase dismisses the
 * shop.
 */
package com.drabenex.gamescommon.shop;

import android.os.Bundle;
import android.widget.Toast;

import com.drabenex.gamescommon.IBillingListener;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.helper.ProductBillingResult;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;
import com.drabenex.tools.widget.dialog.BaseDialogFragment;

public class BaseShopDialogFragment extends BaseDialogFragment implements IBillingListener, AcceptDialogFragment.IDialogOnAcceptListener {

	/**
	 * Must be assigned before onResume runs, since onResume and onPause use it without a null
	 * check.
	 */
	protected ShopManager mShopManager;
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		mShopManager.registerListener(this);
		mShopManager.checkBillingSupported();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		mShopManager.unRegisterListener(this);
		super.onPause();
	}

	/**
	 * The purchase outcome comes back through the listener callbacks below, but only while the
	 * fragment is registered.
	 */
	protected void onBuyClicked(String itemId){
		mShopManager.purchaseProduct(itemId);
	}
	
	@Override
	public void onApiVerificationException(Exception ex) {
		Toast.makeText(getActivity(), getString(R.string.purchase_verification_error), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBillingUnsupported() {
		showUnsupportedDialog();
	}

	@Override
	public void onPurchaseError(ProductBillingResult result) {

		// 3: billing unavailable, 6: generic error
		if (result.getResponse() == 3)
			showUnsupportedDialog();
		else if (result.getResponse() == 6)
			Toast.makeText(getActivity(), getString(R.string.error_purchase), Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onPurchaseSucceded(String productId) {
		Toast.makeText(getActivity(), getString(R.string.purchase_success), Toast.LENGTH_SHORT).show();
		dismiss();
	}
	
	protected void showUnsupportedDialog(){
		AcceptDialogFragment lDialog = AcceptDialogFragment.newFragment(getString(R.string.shop),
																		getString(R.string.error_account_purchase),
																		getString(R.string.accept), 
																		getUnsupportedDialogBundle());
		// Makes this fragment, which implements the accept listener, the dialog's target.
		lDialog.setTargetFragment(this, 0);
		lDialog.show(getFragmentManager(), BaseShopDialogFragment.TAG_UNSUPORTED_DIALOG);

	}
	
	private static final String TAG_UNSUPORTED_DIALOG = "unsuported_dialog";
	private Bundle getUnsupportedDialogBundle() {
		Bundle lBundle = new Bundle();
		// The bundle holds only the tag key, with an empty value.
		lBundle.putString(TAG_UNSUPORTED_DIALOG, "");
		return lBundle;
	}

	@Override
	public void onAccept(Bundle args) {
		dismiss();
	}
}
