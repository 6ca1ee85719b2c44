/*
 * Subclass of InviteFacebookButton that inflates the dashboard_invite_fb layout into itself the
 * first time onFinishInflate runs. It then notifies, through its OnViewChangedNotifier, that its
 * child views exist. The build factories construct an instance and call onFinishInflate at once,
 * for creation from code. When the view comes from XML, the framework makes that call instead.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.apalabrados.lite.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

 public final class InviteFacebookButton_
     extends InviteFacebookButton
     implements HasViews
 {

     /**
      * Set on the first onFinishInflate, so any later call skips inflation and notification and
      * only reaches the superclass.
      */
     private boolean alreadyInflated_ = false;

     private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

     public InviteFacebookButton_(Context context) {
         super(context);
         init_();
     }

     public InviteFacebookButton_(Context context, AttributeSet attrs) {
         super(context, attrs);
         init_();
     }

     public InviteFacebookButton_(Context context, AttributeSet attrs, int defStyle) {
         super(context, attrs, defStyle);
         init_();
     }

     public static InviteFacebookButton build(Context context, AttributeSet attrs, int defStyle) {
         InviteFacebookButton_ instance = new InviteFacebookButton_(context, attrs, defStyle);
         instance.onFinishInflate();
         return instance;
     }

     @Override
     public void onFinishInflate() {
         if (!alreadyInflated_) {
             alreadyInflated_ = true;
             inflate(getContext(), R.layout.dashboard_invite_fb, this);
             onViewChangedNotifier_.notifyViewChanged(this);
         }
         super.onFinishInflate();
     }

     @Override
     public <T extends View> T internalFindViewById(int id) {
         return ((T) findViewById(id));
     }

     /**
      * Installs this view's notifier as the current one and immediately restores the previous one,
      * so the global notifier ends unchanged and no listeners are registered here.
      */
     private void init_() {
         OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
         OnViewChangedNotifier.replaceNotifier(previousNotifier);
     }

     public static InviteFacebookButton build(Context context, AttributeSet attrs) {
         InviteFacebookButton_ instance = new InviteFacebookButton_(context, attrs);
         instance.onFinishInflate();
         return instance;
     }

     public static InviteFacebookButton build(Context context) {
         InviteFacebookButton_ instance = new InviteFacebookButton_(context);
         instance.onFinishInflate();
         return instance;
     }

 }
