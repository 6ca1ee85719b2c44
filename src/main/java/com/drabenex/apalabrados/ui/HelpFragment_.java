/*
 * Wraps HelpFragment with view wiring. onCreate makes this instance's OnViewChangedNotifier the
 * current one while init_ registers the fragment as a listener, then restores the previous
 * notifier. onCreateView keeps the root view in contentView_, and internalFindViewById searches
 * inside it. When onViewCreated fires, the notifier calls onViewChanged, which attaches click
 * listeners that forward each of nine buttons to a handler in HelpFragment. The nested builder
 * creates instances with their argument bundle already set.
 */
package com.drabenex.apalabrados.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.apalabrados.lite.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpFragment_
    extends HelpFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; it is null before the view exists and after
     * onDestroyView, and lookups return null in those periods.
     */
    private View contentView_;
    /**
     * Per-instance notifier; it collects the listeners registered during onCreate and is fired
     * from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier and returns the old one. Registration
        // in init_ targets whichever notifier is current, so the swap must precede init_ and the
        // restore must follow it, or the listener would join another notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no view, so each caller in onViewChanged checks its result.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes precedence; the help layout is inflated only as
        // a fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.help, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference to the destroyed hierarchy makes internalFindViewById return null
        // until a new view is created.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier made current in onCreate, which is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass callback, then triggers onViewChanged with this fragment as
        // the HasViews source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the inflated layout yields null, and that button simply gets no
        // listener.
        View _helpShopButton = hasViews.internalFindViewById(R.id.btn_help_shop);
        View _helpSupportButton = hasViews.internalFindViewById(R.id.btn_support);
        View _helpButton0 = hasViews.internalFindViewById(R.id.btn_help_0);
        View _helpButton1 = hasViews.internalFindViewById(R.id.btn_help_1);
        View _helpButton2 = hasViews.internalFindViewById(R.id.btn_help_2);
        View _helpButton3 = hasViews.internalFindViewById(R.id.btn_help_3);
        View _helpButton4 = hasViews.internalFindViewById(R.id.btn_help_4);
        View _helpButton5 = hasViews.internalFindViewById(R.id.btn_help_5);
        View _helpButton6 = hasViews.internalFindViewById(R.id.btn_help_6);
        // Each listener forwards the clicked view to a HelpFragment handler: shop, support, then
        // btn_help_0 to 6 map to learButtonClicked, rulesButtonClicked, acountInfoButtonClicked,
        // gamesButtonClicked, termsButtonClicked, privacyButtonClicked and aboutButtonClicked.
        if (_helpShopButton!= null) {
            _helpShopButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpFragment_.this.btnHelpShopClicked(view);
                }

            }
            );
        }
        if (_helpSupportButton!= null) {
            _helpSupportButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpFragment_.this.btnSupportClicked(view);
                }

            }
            );
        }
        if (_helpButton0 != null) {
            _helpButton0.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpFragment_.this.learButtonClicked(view);
                }

            }
            );
        }
        if (_helpButton1 != null) {
            _helpButton1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpFragment_.this.rulesButtonClicked(view);
                }

            }
            );
        }
        if (_helpButton2 != null) {
            _helpButton2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpFragment_.this.acountInfoButtonClicked(view);
                }

            }
            );
        }
        if (_helpButton3 != null) {
            _helpButton3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpFragment_.this.gamesButtonClicked(view);
                }

            }
            );
        }
        if (_helpButton4 != null) {
            _helpButton4.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpFragment_.this.termsButtonClicked(view);
                }

            }
            );
        }
        if (_helpButton5 != null) {
            _helpButton5.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpFragment_.this.privacyButtonClicked(view);
                }

            }
            );
        }
        if (_helpButton6 != null) {
            _helpButton6.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpFragment_.this.aboutButtonClicked(view);
                }

            }
            );
        }
    }

    /**
     * build is declared to return HelpFragment but creates HelpFragment_, so the view wiring above
     * applies to every built fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HelpFragment>
    {


        @Override
        public HelpFragment build() {
            HelpFragment_ fragment_ = new HelpFragment_();
            // args is the bundle gathered by the FragmentBuilder base; it is set before the
            // fragment is attached.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
