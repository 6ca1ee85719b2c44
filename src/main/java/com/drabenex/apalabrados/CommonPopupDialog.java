/*
 * Builds an overlay popup inside an owner activity from one of six layouts picked by the kind
 * constant. The popup is either a spinning progress indicator or a message with one, two or three
 * option buttons. The constructor inflates the layout and finds its views at once, and the chained
 * setters then fill the title, description, button texts, backgrounds and listeners. popup() adds
 * a dark layer to the owner's root view group and places the dialog in that layer's central
 * holder, and close() removes both. Every button click runs the caller's listener and then closes
 * the popup.
 */
package com.drabenex.apalabrados;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Common multiple buttons popup implementation.
 */
@Deprecated
public class CommonPopupDialog {

	/**
	 * Each kind selects a layout in setPopupKind and sets how many buttons initDialog looks up:
	 * none for the progress kind, one for POPUP_OPTIONS_1, three for POPUP_OPTIONS_3 and two for
	 * the others.
	 */
	public static final int POPUP_OPTIONS_0_PROGRESS = 0;
	public static final int POPUP_OPTIONS_1 = 1;
	public static final int POPUP_OPTIONS_2_HORIZONTAL = 2;
	public static final int POPUP_OPTIONS_2_VERTICAL = 3;
	public static final int POPUP_OPTIONS_3 = 4;
	public static final int POPUP_OPTIONS_2_PASSWORD = 5;

	/**
	 * The owner supplies the activity used to find views, inflate layouts and load resources, plus
	 * the root view group that hosts the dark layer and the keyboard hiding.
	 */
	protected IBaseActivity _owner;

	protected int _popupKind;
	/**
	 * Buttons the chosen layout lacks stay null; every setter checks for null, so texts, drawables
	 * or listeners meant for absent buttons are ignored.
	 */
	protected Button _btnOption1;
	protected Button _btnOption2;
	protected Button _btnOption3;
	protected TextView _txtTitle;
	protected TextView _txtDescription;
	/**
	 * Non-null only between a popup() that attached the dialog and the next close(); close() uses
	 * it to decide whether there is anything to detach.
	 */
	protected ViewGroup _popupHolder;

	/**
	 * Inflated once per instance and reused, so the same popup can be shown and closed repeatedly.
	 */
	protected View _popupDialog;
	private ImageView _imgProgress;

	/**
	 * getAndSet in popup() and close() makes each a one-way transition: a second popup() while
	 * shown, or a close() while hidden, does nothing.
	 */
	private AtomicBoolean _visible = new AtomicBoolean();

	/**
	 * With no kind given, the popup is the progress spinner.
	 */
	public CommonPopupDialog(IBaseActivity owner) {
		_owner = owner;
		setPopupKind(POPUP_OPTIONS_0_PROGRESS);
	}

	public CommonPopupDialog(IBaseActivity owner, int kind) {
		_owner = owner;
		setPopupKind(kind);
	}

	private void setPopupKind(int kind) {
		_popupKind = kind;
		// The default branch shares the progress layout with POPUP_OPTIONS_0_PROGRESS.
		switch (_popupKind) {
		case POPUP_OPTIONS_0_PROGRESS:
		default:
			initDialog(R.layout.progress_dialog, R.id.progress_dialog_element);
			break;
		case POPUP_OPTIONS_1:
			initDialog(R.layout.options1_popup, R.id.options1_popup_element);
			break;
		case POPUP_OPTIONS_2_HORIZONTAL:
			initDialog(R.layout.options2h_popup, R.id.options2h_popup_element);
			break;
		case POPUP_OPTIONS_2_VERTICAL:
			initDialog(R.layout.options2v_popup, R.id.options2v_popup_element);
			break;
		case POPUP_OPTIONS_3:
			initDialog(R.layout.options3_popup, R.id.options3_popup_element);
			break;
		case POPUP_OPTIONS_2_PASSWORD:
			initDialog(R.layout.options2_password_popup, R.id.password_popup_element);
			break;
		}
	}

	private void initDialog(int popupLayout, int popupRootElementId) {
		final View anchor = _owner.asActivity().findViewById(popupRootElementId);
		// With a non-null root, LayoutInflater.inflate attaches the layout to that root and
		// returns the root; with a null root it returns the new layout unattached, ready for
		// popup() to add to its holder.
		_popupDialog = LayoutInflater.from(_owner.asActivity()).inflate(popupLayout, (ViewGroup) anchor);
		_txtTitle = (TextView) _popupDialog.findViewById(R.id.txt_title);
		_txtDescription = (TextView) _popupDialog.findViewById(R.id.txt_description);
		// The nested checks give POPUP_OPTIONS_1 one button, POPUP_OPTIONS_3 three, and the
		// two-button and password kinds two.
		if (_popupKind != POPUP_OPTIONS_0_PROGRESS) {
			_btnOption1 = (Button) _popupDialog.findViewById(R.id.btnOption1);
			// A wrapper with no delegate is set at once, so a click before setOnClickListeners
			// still closes the popup.
			_btnOption1.setOnClickListener(new OnClickPopupListener(null));
			if (_popupKind != POPUP_OPTIONS_1) {
				_btnOption2 = (Button) _popupDialog.findViewById(R.id.btnOption2);
				_btnOption2.setOnClickListener(new OnClickPopupListener(null));

				if (this._popupKind == POPUP_OPTIONS_3) {
					_btnOption3 = (Button) _popupDialog.findViewById(R.id.btnOption3);
					_btnOption3.setOnClickListener(new OnClickPopupListener(null));
				}
			}
		} else {
			// Create rotation animation for loading image.
			RotateAnimation _animation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			// Linear interpolation keeps the spin at a constant speed, so each repeat joins the
			// last without easing; the pivot is the image centre, at 0.5 of its own size.
			_animation.setInterpolator(new LinearInterpolator());
			_animation.setRepeatCount(Animation.INFINITE);
			// One turn every 700 ms, repeated forever; it starts here at construction, before
			// popup() shows anything.
			_animation.setDuration(700);

			// Run animation for the loading image in dialog.
			_imgProgress = (ImageView) _popupDialog.findViewById(R.id.img_progress);
			_imgProgress.startAnimation(_animation);
		}

		// resize texts and buttons for tablet devices
		if (Device.isTablet()) {
			// On tablets the title gets 24 sp text, as do the description and the buttons where
			// they exist.
			_txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

			if (_txtDescription != null) {
				_txtDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			}

			if (_btnOption1 != null) {
				_btnOption1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			}

			if (_btnOption2 != null) {
				_btnOption2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			}

			if (_btnOption3 != null) {
				_btnOption3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			}
		}

	}

	public CommonPopupDialog setMessage(int titleResId) {
		// Resolves the resource through Global.getString and delegates to the String overload.
		return setMessage(Global.getString(titleResId));
	}

	public CommonPopupDialog setMessage(String title) {
		_txtTitle.setText(title);
		return this;
	}
	
	public CommonPopupDialog setMessageDescription(int descResId) {
		return setMessageDescription(Global.getString(descResId));
	}
	
	/**
	 * Makes the description visible once it is set; layouts without a description view ignore the
	 * call.
	 */
	public CommonPopupDialog setMessageDescription(String desc) {
		if (_txtDescription != null) {
			_txtDescription.setText(desc);
			_txtDescription.setVisibility(View.VISIBLE);
		}

		return this;
	}

	/**
	 * -1 means leave that button's background unchanged; the check is greater than -1, so any
	 * negative id is skipped.
	 */
	public CommonPopupDialog setBackgroundDrawables(int option1BgResId) {
		return setBackgroundDrawables(option1BgResId, -1, -1);
	}

	public CommonPopupDialog setBackgroundDrawables(int option1BgResId, int option2BgResId) {
		return setBackgroundDrawables(option1BgResId, option2BgResId, -1);
	}

	public CommonPopupDialog setBackgroundDrawables(int option1BgResId, int option2BgResId, int option3BgResId) {
		Resources _resources = _owner.asActivity().getResources();
		if (option1BgResId > -1 && _btnOption1 != null) {
			_btnOption1.setBackgroundDrawable(_resources.getDrawable(option1BgResId));
		}
		if (option2BgResId > -1 && _btnOption2 != null) {
			_btnOption2.setBackgroundDrawable(_resources.getDrawable(option2BgResId));
		}
		if (option3BgResId > -1 && _btnOption3 != null) {
			_btnOption3.setBackgroundDrawable(_resources.getDrawable(option3BgResId));
		}

		return this;
	}

	public CommonPopupDialog setTexts(int option1TextResId) {
		// Unused slots get empty strings, and they only reach buttons the layout actually has.
		return setTexts(Global.getString(option1TextResId), "", "");
	}

	public CommonPopupDialog setTexts(int option1TextResId, int option2TextResId) {
		return setTexts(Global.getString(option1TextResId), Global.getString(option2TextResId), "");
	}

	public CommonPopupDialog setTexts(int option1TextResId, int option2TextResId, int option3TextResId) {
		return setTexts(Global.getString(option1TextResId), Global.getString(option2TextResId),
				Global.getString(option3TextResId));
	}

	public CommonPopupDialog setTexts(String option1Text, String option2Text, String option3Text) {
		if (_btnOption1 != null) {
			_btnOption1.setText(option1Text);
		}
		if (_btnOption2 != null) {
			_btnOption2.setText(option2Text);
		}

		if (_btnOption3 != null) {
			_btnOption3.setText(option3Text);
		}
		return this;
	}

	/**
	 * Omitted listeners are passed as null and still wrapped, so those buttons keep closing the
	 * popup with no other action.
	 */
	public CommonPopupDialog setOnClickListeners(OnClickListener listener1) {
		return setOnClickListeners(listener1, null, null);
	}

	public CommonPopupDialog setOnClickListeners(OnClickListener listener1, OnClickListener listener2) {
		return setOnClickListeners(listener1, listener2, null);
	}

	/**
	 * Each call replaces the buttons' earlier wrappers, including the ones set in initDialog.
	 */
	public CommonPopupDialog setOnClickListeners(OnClickListener listener1, OnClickListener listener2,
			OnClickListener listener3) {
		if (_btnOption1 != null) {
			_btnOption1.setOnClickListener(new OnClickPopupListener(listener1));
		}
		if (_btnOption2 != null) {
			_btnOption2.setOnClickListener(new OnClickPopupListener(listener2));
		}
		if (_btnOption3 != null) {
			_btnOption3.setOnClickListener(new OnClickPopupListener(listener3));
		}

		return this;
	}

	/**
	 * Turns true as soon as popup() starts and false as soon as close() starts.
	 */
	public boolean isVisible() {
		return _visible.get();
	}

	public void popup() {
		boolean wasVisible = _visible.getAndSet(true);
		if (!wasVisible) {		
			// Attaches only when the dialog has no parent.
			if (_popupDialog.getParent() == null) {			
				LayoutInflater inflater = LayoutInflater.from(_owner.asActivity());
				// Because the root view group is passed as the root, the dark layer is attached to
				// it and the returned view is that root group; central_holder is then found by
				// searching it.
				View view = inflater.inflate(R.layout.dark_empty_layer, _owner.getRootViewGroup());				
				_popupHolder = (ViewGroup) view.findViewById(R.id.central_holder);
				_popupHolder.addView(_popupDialog);
				// The dialog is attached by now, so its window token can be used to hide the soft
				// keyboard.
				_owner.hideKeyboard(_popupDialog.getWindowToken());			
			}
		}
	}

	public void close() {
		boolean wasVisible = _visible.getAndSet(false);
		if (wasVisible) {			
			if (_popupHolder != null) {
				// Detaching clears the dialog's parent, so the next popup() passes the getParent
				// check and builds a fresh dark layer.
				_popupHolder.removeView(_popupDialog);
				_popupHolder = null;
				// The dark layer is found by id in the root group and removed along with
				// everything it holds.
				_owner.getRootViewGroup().removeView(_owner.getRootViewGroup().findViewById(R.id.dark_empty_layer));
			}
		}
	}
	
	/**
	 * Wraps the caller's listener, and finally runs close() even if that listener throws, with the
	 * exception still propagating. The listener runs first, so isVisible() still reports true
	 * inside it.
	 */
	private class OnClickPopupListener implements OnClickListener {
		private OnClickListener _listener;

		public OnClickPopupListener(OnClickListener listener) {
			_listener = listener;
		}

		public void onClick(View v) {
			try {
				if (_listener != null) {
					_listener.onClick(v);
				}
			} finally {
				close();
			}
		}
	}

}
