/*
 * Confirmation dialog for the validator extra that reports the user's choice through a Callback
 * and can offer a "don't ask again" option. Instances come from the ValidateExtraDialog_ builder,
 * whose view hook finds the underlined text view and calls init. The callback and the flag are set
 * on the instance, not in the arguments.
 */
package com.drabenex.apalabrados.ui.game.dialogs;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.views.ExtrasDialogFragment;
import com.drabenex.tools.widget.dialog.ThreeVerticalButtonsDialogFragment;

public class ValidateExtraDialog extends ExtrasDialogFragment implements
        ThreeVerticalButtonsDialogFragment.IDialogThreeVerticalButtonsListener, View.OnClickListener {

    public static ValidateExtraDialog newFragment(final Context context, final Callback callback,
            final boolean showDontAskAgain, final ExtraInfoDTO dtoValidator) {

        ValidateExtraDialog fragment = ValidateExtraDialog_.builder().build();

        fragment.callback = callback;
        fragment.showDontAskAgain = showDontAskAgain;

        // With showDontAskAgain the texts are dont_ask_again, no and enable. Without it the first
        // text is null and the others are cancel and accept.
        fragment.setArguments(getBundle(context.getString(R.string.extra_validate_txt_01),
                context.getString(R.string.extra_validate_txt_02), context.getString(R.string.extra_validate_txt_03),
                showDontAskAgain ? context.getString(R.string.dont_ask_again) : null, showDontAskAgain ? context
                        .getString(com.drabenex.admob.R.string.no) : context.getString(R.string.cancel), showDontAskAgain ? context
                        .getString(R.string.enable) : context.getString(com.facebook.ads.R.string.accept), dtoValidator,
                R.drawable.extra_validate, R.layout.extras_validator_dialog, null));

        return fragment;
    }

    public interface Callback {
        void onValidatorPositive();
        void onValidatorNegative();
        void onValidatorDontAskAgain();
    }

    Callback callback;
    boolean  showDontAskAgain;


    protected TextView textviewDontAskAgain;


    /**
     * Runs once the views exist. The underline flag is OR-ed into the current paint flags so the
     * others stay set, and a tap acts like the first button.
     */
    public void init() {
    	textviewDontAskAgain.setVisibility(showDontAskAgain ? View.VISIBLE : View.GONE);
    	textviewDontAskAgain.setPaintFlags(textviewDontAskAgain.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    	textviewDontAskAgain.setOnClickListener(this);
	}

	@Override
    public void onFirstButtonClick(Bundle id) {
        if (callback != null) {
            callback.onValidatorDontAskAgain();
        }
    }

    @Override
    public void onSecondButtonClick(Bundle id) {
        if (callback != null) {
            callback.onValidatorNegative();
        }
    }

    @Override
    public void onThirdButtonClick(Bundle id) {
        // Only this handler dismisses the dialog itself; the first and second buttons only notify
        // the callback.
        if (callback != null) {
            callback.onValidatorPositive();
        }
        dismiss();
    }

	@Override
	public void onClick(View v) {
		// Reports don't-ask-again with a null id and then closes the dialog, since
		// onFirstButtonClick does not dismiss.
		onFirstButtonClick(null);
		dismiss();
	}

}
