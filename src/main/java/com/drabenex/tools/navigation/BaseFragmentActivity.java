package com.drabenex.tools.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity whose screen is a content fragment, tagged "main_tag", put in the window's content
 * area. getInitialContent gives the first one; replaceContent swaps it; addFragment lays another
 * fragment on top of it.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    protected static final String CONTENT_TAG = "main_tag";

    /**
     * A fragment that wants the back key first. Returning true consumes it.
     */
    public interface BackPressedCallbacks {
        boolean onBackPressedCallback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            configureActionBar(actionBar);
        }
        // After a restart the fragment manager restores the content itself.
        if (savedInstanceState == null) {
            initFragmentContent();
        }
    }

    /**
     * The first content fragment; null shows none.
     */
    protected Fragment getInitialContent() {
        return null;
    }

    protected void configureActionBar(ActionBar actionBar) {
    }

    /**
     * Clears the back stack and shows getInitialContent as the only content.
     */
    protected void initFragmentContent() {
        Fragment content = getInitialContent();
        if (content == null) {
            return;
        }
        getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, content, CONTENT_TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Replaces the content; the back key returns to the previous one.
     */
    protected void replaceContent(Fragment fragment) {
        replaceContent(fragment, true);
    }

    protected void replaceContent(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, CONTENT_TAG);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Lays the fragment over the content under the given tag.
     */
    protected void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    protected void removeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * The fragment on top of the content area: the last one added, else the content fragment.
     */
    protected Fragment getCurrentFragment() {
        Fragment top = getSupportFragmentManager().findFragmentById(android.R.id.content);
        return top != null ? top : getSupportFragmentManager().findFragmentByTag(CONTENT_TAG);
    }

    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        if (current instanceof BackPressedCallbacks && ((BackPressedCallbacks) current).onBackPressedCallback()) {
            return;
        }
        super.onBackPressed();
    }
}
