/*
 * Loads the product list on the first resume that finds none delivered. If the shared ShopManager
 * already holds a list, that list is used as is. Otherwise the list is fetched in the background
 * and registered with the manager, so later screens can reuse it. Subclasses receive the list
 * through onProductsLoaded.
 */
package com.drabenex.gamescommon.shop;

import android.support.v4.app.Fragment;

import com.drabenex.gamescommon.datasource.ShopDataSouce;
import com.drabenex.gamescommon.shop.dto.ProductListDTO;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;

/**
 * Shop screen that lists the server's products: those already registered with the ShopManager, or
 * else the list fetched from the server, which is then registered.
 */
public abstract class BaseShopFragment extends GenericShopFragment {

    protected ShopDataSouce mShopDataSource;

    private boolean productsLoaded;

    protected abstract void onProductsLoaded(ProductListDTO list);

    @Override
    public void onResume() {
        super.onResume();
        // Once a list has been delivered, later resumes skip the load entirely.
        if (productsLoaded) {
            return;
        }
        ProductListDTO registered = mShopManager.getRegisteredProducts();
        if (registered != null) {
            productsLoaded = true;
            onProductsLoaded(registered);
        } else {
            new AuthDialogErrorManagedAsyncTask<Fragment, ProductListDTO>() {
                @Override
                public ProductListDTO doInBackground() throws Exception {
                    return mShopDataSource.getProductList();
                }

                @Override
                protected void onPostExecute(Fragment fragment, ProductListDTO result) {
                    // Registering first lets getProduct and the store price query see the list
                    // before the subclass draws it.
                    mShopManager.registerProducts(result);
                    productsLoaded = true;
                    onProductsLoaded(result);
                    super.onPostExecute(fragment, result);
                }
            }.execute(this);
        }
    }
}
