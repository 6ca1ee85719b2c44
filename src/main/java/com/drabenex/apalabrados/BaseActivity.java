/*
 * Base screen with three start-up steps in order: Global.initialize with the application context,
 * then the setContentView() hook, then the initContentView() hook. On each resume the screen makes
 * itself the current one in Navigation. Toast, dialog and keyboard requests from IBaseActivity go
 * to the platform. Every SlidingMenusHost panel call goes through one SlidingMenus object, created
 * the first time any panel method is called.
 */
package com.drabenex.apalabrados;

import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.gamescommon.shop.ShopManager;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.BaseFragmentActivity;
import com.drabenex.tools.navigation.SlidingMenus;
import com.drabenex.tools.navigation.SlidingMenusHost;
import com.drabenex.utils.Utils;

/**
 * Base of the app's screens: a BaseFragmentActivity that registers itself with the shop and the
 * analytics logger while it is started. The generated subclasses inject the three fields.
 */
public abstract class BaseActivity extends BaseFragmentActivity implements IBaseActivity, SlidingMenusHost {

    /**
     * May be null when no instance was supplied; onStart and onStop check it before use.
     */
    protected AnalyticsLogger mAnalyticsLogger;

    /**
     * May be null; onStart and onStop skip the shop registration when it is.
     */
    protected ShopManager mShopManager;

    protected ApalabradosAnalyticsManager mAnalyticsManager;

    /**
     * Use getSlidingMenus(), never this field directly, because the field stays null until the
     * first panel call.
     */
    private SlidingMenus mSlidingMenus;

    /**
     * Used by both showToast overloads. It stays Toast.LENGTH_SHORT until setupLongToast switches
     * every later toast of this screen to long.
     */
    private int mToastDuration = Toast.LENGTH_SHORT;

    /**
     * Older screens set their layout in setContentView() and finish it in initContentView(); both
     * do nothing unless a screen overrides them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As in BaseListActivity: the application context, so Global never holds this activity.
        Global.initialize(getApplicationContext());
        setContentView();
        initContentView();
    }

    public void setContentView() {
    }

    protected void initContentView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume overwrites the current screen, so Navigation points at the screen the user
        // came back to most recently.
        Navigation.setCurrent(this);
    }

    public CommonPopupDialog newProgressDialog(int messageResId) {
        return new CommonPopupDialog(this).setMessage(messageResId);
    }

    @Override
    public Activity asActivity() {
        return this;
    }

    @Override
    public ViewGroup getRootViewGroup() {
        // Returns the first child of the content frame, which is the root of the layout this
        // screen set. getChildAt returns null when no layout has been set yet.
        return (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void setupLongToast() {
        mToastDuration = Toast.LENGTH_LONG;
    }

    @Override
    public void hideKeyboard(IBinder windowToken) {
        Utils.hideKeyboardFromWindow(this, windowToken);
    }

    @Override
    public void showToast(int messageResId) {
        Toast.makeText(this, messageResId, mToastDuration).show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, mToastDuration).show();
    }

    @Override
    public void displayDialog(int id) {
        showDialog(id);
    }

    @Override
    public void hideDialog(int id) {
        // Uses the platform's managed dialogs by id. dismissDialog throws IllegalArgumentException
        // for an id that was never shown through showDialog.
        dismissDialog(id);
    }

    /**
     * Creates the SlidingMenus on first use and then reuses it, so every panel call for this
     * screen acts on the same object.
     */
    private SlidingMenus getSlidingMenus() {
        if (mSlidingMenus == null) {
            mSlidingMenus = new SlidingMenus(this);
        }
        return mSlidingMenus;
    }

    @Override
    public void disablePanels() {
        getSlidingMenus().disablePanels();
    }

    @Override
    public void enablePanels() {
        getSlidingMenus().enablePanels();
    }

    @Override
    public void hidePanels() {
        getSlidingMenus().hidePanels();
    }

    @Override
    public void enableLeftPanel(View panel, SlidingMenus.IPanelEventListener panelListener) {
        getSlidingMenus().enableLeftPanel(panel, panelListener);
    }

    @Override
    public void disableLeftPanel() {
        getSlidingMenus().disableLeftPanel();
    }

    @Override
    public void enableRightPanel(View panel, SlidingMenus.IPanelEventListener panelListener) {
        getSlidingMenus().enableRightPanel(panel, panelListener);
    }

    @Override
    public void disableRightPanel() {
        getSlidingMenus().disableRightPanel();
    }

    @Override
    public void toggleLeftPanel() {
        getSlidingMenus().toggleLeftPanel();
    }

    @Override
    public void toggleRightPanel() {
        getSlidingMenus().toggleRightPanel();
    }

    @Override
    public boolean isLeftPanelOpen() {
        return getSlidingMenus().isLeftPanelOpen();
    }

    @Override
    public boolean isRightPanelOpen() {
        return getSlidingMenus().isRightPanelOpen();
    }

    @Override
    protected void onStart() {
        // Registers before super.onStart. onStop unregisters in the same order before
        // super.onStop, which keeps each registration paired with one removal.
        if (mShopManager != null) {
            mShopManager.registerActivity(this);
        }
        if (mAnalyticsLogger != null) {
            mAnalyticsLogger.onStart(this);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (mShopManager != null) {
            mShopManager.unRegisterActivity(this);
        }
        if (mAnalyticsLogger != null) {
            mAnalyticsLogger.onStop(this);
        }
        super.onStop();
    }
}
