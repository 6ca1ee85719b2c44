/*
 * Builds one row of the navigation panel by inflating a fixed layout into this RelativeLayout and
 * caching its child views in protected fields for subclasses. Both constructors run init, so the
 * child references are ready once construction ends. The configure method is left for a subclass
 * to call later, and the preferences and credentials fields are not set in this class.
 */
package com.drabenex.gamescommon.menu.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.tools.widget.CustomFontTextView;

public class NavigationPanelItemView extends RelativeLayout {

    protected ImageView avatar;
    protected ImageView icon;
    protected ViewSwitcher iconSwitcher;
    protected CustomFontTextView title;
    protected TextView counter;
    protected View newText;
    protected DrabenexGamesPreferences mPreferences;
    protected CredentialsManager mCredentialsManager;

    public NavigationPanelItemView(Context context) {
        super(context);
        init();
    }

    public NavigationPanelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout's children directly to it, so the
        // findViewById lookups below search them; they must come after the inflate or they find
        // nothing.
        inflate(getContext(), R.layout.navigation_panel_item_layout, this);
        icon = (ImageView) findViewById(R.id.icon_item);
        avatar = (ImageView) findViewById(R.id.avatar);
        iconSwitcher = (ViewSwitcher) findViewById(R.id.icon_switcher);
        title = (CustomFontTextView) findViewById(R.id.text_item);
        counter = (TextView) findViewById(R.id.counter_item);
        newText = findViewById(R.id.new_item);
    }

    /**
     * Protected so the generated subclass can apply the state-list background once its views are
     * ready.
     */
    protected void configure() {
        this.setBackgroundResource(R.drawable.navigation_panel_item_states);
    }

    public void setText(String title) {
        this.title.setText(title);
    }

    public void setImage(int resourceId) {
        icon.setImageResource(resourceId);
    }

}
