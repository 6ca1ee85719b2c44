/*
 * Sets up the report screen. The builder stores the abuser id as a long. onCreate copies that id
 * into mAbuserId and fetches the data source, the credentials manager and the preferences before
 * the superclass onCreate runs. onViewCreated then fires the fragment's own notifier, and
 * onViewChanged attaches a click handler to each of the four reason rows and the send button.
 * After that, onViewChanged calls init(). The notifier is swapped in only for the span of
 * onCreate, so the listener registration reaches this fragment's notifier and not another one.
 */
package com.drabenex.gamescommon.profile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ReportFragment that inflates the report layout, injects its beans and the abuser id
 * argument, and wires the four reasons and the send button.
 */
public final class ReportFragment_
    extends ReportFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing onViewChangedNotifier_ before init_ is what lets
        // registerOnViewChangedListener attach this fragment to it. The previous notifier is
        // restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no view is held, so onViewChanged's lookups would then yield null
        // and their handlers would be skipped.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is kept if one is returned. Otherwise report_fragment is
        // inflated unattached, and the fragment manager places it in the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.report_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Fetched with the activity before super.onCreate, so the three beans are already set when
        // ReportFragment's own onCreate and view code run.
        mDataSource = CommonDataSource_.getInstance_(getActivity());
        mCredentialsManager = CredentialsManager_.getInstance_(getActivity());
        mPreferences = DrabenexGamesPreferences_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after super.onViewCreated, because onViewChanged relies on contentView_ and on
        // the lookups made there.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * The key must match FragmentBuilder_. A missing key leaves mAbuserId at its current value.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("mAbuserId")) {
                mAbuserId = args.getLong("mAbuserId");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_reportItemPicture = hasViews.internalFindViewById(R.id.reportItemPicture);
        View view_reportItemCheat = hasViews.internalFindViewById(R.id.reportItemCheat);
        View view_reportItemChat = hasViews.internalFindViewById(R.id.reportItemChat);
        View view_reportItemOther = hasViews.internalFindViewById(R.id.reportItemOther);
        View view_btnSendReport = hasViews.internalFindViewById(R.id.btnSendReport);
        // Each view is checked for null, so a layout lacking one of these ids still works; only
        // that handler is missing.
        if (view_reportItemPicture!= null) {
            view_reportItemPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each row forwards its click to the ReportFragment method of the same name.
                    ReportFragment_.this.reportItemPicture();
                }
            });
        }
        if (view_reportItemCheat!= null) {
            view_reportItemCheat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportFragment_.this.reportItemCheat();
                }
            });
        }
        if (view_reportItemChat!= null) {
            view_reportItemChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportFragment_.this.reportItemChat();
                }
            });
        }
        if (view_reportItemOther!= null) {
            view_reportItemOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportFragment_.this.reportItemOther();
                }
            });
        }
        if (view_btnSendReport!= null) {
            view_btnSendReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The send button forwards to btnSendReport in ReportFragment.
                    ReportFragment_.this.btnSendReport();
                }
            });
        }
        // Runs after ReportFragment.onViewCreated has looked up the rows, so the default reason
        // can be selected.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ReportFragment>
    {

        @Override
        public ReportFragment build() {
            ReportFragment_ fragment_ = new ReportFragment_();
            // The arguments are set before the fragment is returned. If mAbuserId was never called
            // on the builder, the key is absent and mAbuserId keeps its default.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mAbuserId(long mAbuserId) {
            // Stored as a primitive long, which injectFragmentArguments_ reads back with getLong
            // under the same key.
            args.putLong("mAbuserId", mAbuserId);
            return this;
        }

    }

}
