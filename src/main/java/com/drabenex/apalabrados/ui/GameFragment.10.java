package com.drabenex.apalabrados.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.drabenex.R;
import com.drabenex.apalabrados.UsageLogger;
import com.drabenex.apalabrados.analyticsevent.MarketEvent;
import com.drabenex.apalabrados.analyticsevent.OfferBuyExtraEvent;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.ExtraDefinitionDTO;
import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.datasource.dto.TurnDTO;
import com.drabenex.apalabrados.datasource.errorhandler.ApalabradosException;
import com.drabenex.apalabrados.dialog.MiniNewGameDialog;
import com.drabenex.apalabrados.model.ExtraValidator;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.apalabrados.views.DictionaryItem;
import com.drabenex.apalabrados.views.ExtraDictionaryDialogFragment;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.ExtrasDialogFragment;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.tools.IApplicationMarket;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;
import com.drabenex.tools.widget.dialog.ThreeVerticalButtonsDialogFragment;

import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "game")
public class GameFragment extends NavigationFragment<GameFragment.Callbacks> implements View.OnTouchListener, INotificationListener,
                                                            ExtrasBar.IExtrasListener,
                                                            MiniShopDialogFragment.IShopListener,
                                                            GameHeaderTimerView.GameHeaderTimerListener,
                                                            MiniNewGameDialog.IMiniNewGameCallback {

    private ExtraValidator extraValidator;

    @ViewById(resName = "extras")
    protected ExtrasBar extrasView;

    private Game game;

    @FragmentArg
    protected long gameId;

    private class AnimatePlayTask
            extends AsyncTask<TurnDTO, Word, Void> {
        private TurnDTO _turn;
        private Word _primaryWord;
        private int _delay;
        private int _count;
        private boolean _multiple;
        /**
         * The first call only sets the delay to 500 ms and returns at once; every later call waits
         * that long. For three words, they are published at about 0, 500 and 1000 ms, and the
         * trailing call holds the result until about 1500 ms. The wait runs on this task's own
         * monitor, so it needs the synchronized block. An interrupt ends the pause early and is
         * only logged.
         */
        private void sleep() {
            if (_delay > 0) {
                try {
                    synchronized (this) {
                        wait(_delay);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                _delay = 500;
            }

        }
        @Override
        protected Void doInBackground(TurnDTO... params) {
            _turn = params[0];
            Word[] list = _turn.getPlayedWords();
            if (list != null) {
                _multiple = (list != null && list.length > 1);
                for (Word res: list) {
                    sleep();
                    publishProgress(res);
                }
                sleep();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Word... values) {
            if (values[0].isPrimary()) {
                // If several words are primary, the last one published is kept. If none is, the
                // primary word stays null for onPostExecute.
                _primaryWord = values[0];
            }
            ++_count;
            // Each word's animation offset grows by 375 ms, so the first is offset 375 and the
            // second 750. This runs on the UI thread, so the count needs no locking.
            animatePartialWord(values[0], _count * 375, _multiple);
        }

        @Override
        protected void onCancelled() {
            if (shakeAnimation != null) {
                // Cancelling the task also stops any shake animation that is still running.
                shakeAnimation.cancel();
            }
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            _delay = 0;
            _count = 0;
            // Starts as true. If the turn has no played words, doInBackground leaves it that way,
            // and onPostExecute passes false for the single-word flag.
            _multiple = true;
        }

        @Override
        protected void onPostExecute(Void result) {
            animatePlayedTiles(!_multiple, _primaryWord, _turn.getPlayedTiles(), _turn.getPoints());
        }
    }
    @Bean
    protected AnalyticsLogger mAnalyticsLogger;

    @Bean
    protected ErrorMapper mErrorMapper;

    @Bean
    protected DrabenexGamesPreferences mPreferences;

    /**
     * These values are the preference keys the flags are stored under. Changing the text loses the
     * values already saved on the device.
     */
    public static String SHOW_VALIDATE_DIALOG_ON_LOAD = "validate_dialog_onload";
    public static String FREE_VALIDATOR_EXTRA = "free_validator_extra";
    public static String ACTIVATE_VALIDATOR_FOR_GAME_ID = "activate_validaotr_for_game_id";
    @ViewById(resName = "root")
    protected ViewGroup rootView;

    private Animation shakeAnimation;

    private long userId;

    private class RetryLoadingGameTask
            extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            requestGame(false, true);
        }
    }

    public static class RetryDialogFragment
            extends AcceptCancelDialogFragment
            implements AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {

        private static GameFragment gameFragment;

        public static RetryDialogFragment newFragment(final GameFragment gameFragment) {
            // store gameFragment
            RetryDialogFragment.gameFragment = gameFragment;

            // create fragment
            RetryDialogFragment fragment = new RetryDialogFragment();

            // set arguments
            fragment.setArguments(getBundle(null,
                                            gameFragment.getString(R.string.dialog_retry),
                                            gameFragment.getString(R.string.exit),
                                            gameFragment.getString(R.string.retry),
                                            null));
            return fragment;
        }

        public RetryDialogFragment() {
            // set target fragment
            setTargetFragment(this, 0);
        }

        @Override
        public void onDestroy() {
            gameFragment = null;
            super.onDestroy();
        }

        @Override
        public void onAccept(Bundle info) {
            if (gameFragment != null) {
                gameFragment.getActivity().finish();
            }
        }

        @Override
        public void onCancel(Bundle info) {
            if (gameFragment != null) {
                // retry loading the game
                gameFragment.new RetryLoadingGameTask().execute();
            }
        }
    }

    public static class ActionDialogFragment
            extends AcceptCancelDialogFragment
            implements AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {

        private static IDialogOnAcceptCancelListener dialogListener;

        public static ActionDialogFragment newFragment(final GameFragment gameFragment, final IDialogOnAcceptCancelListener listener, int titleResId) {
            // create fragment
            ActionDialogFragment fragment = new ActionDialogFragment();

            // set arguments
            fragment.setArguments(getBundle(gameFragment.getString(titleResId),
                                            gameFragment.getString(R.string.yes),
                                            gameFragment.getString(R.string.no)));

            // store inner listener
            dialogListener = listener;

            return fragment;
        }

        public ActionDialogFragment() {
            // set target fragment
            setTargetFragment(this, 0);
        }

        @Override
        public void onDestroy() {
            dialogListener = null;
            super.onDestroy();
        }

        @Override
        public void onAccept(Bundle info) {
            if (dialogListener != null) {
                dialogListener.onAccept(info);
            }
        }

        @Override
        public void onCancel(Bundle bundle) {
            // nothing to do
        }
    }

    public static class DictionaryExtraDialog
            extends ExtraDictionaryDialogFragment {

        public static DictionaryExtraDialog newFragment(
                final GameFragment fragment,
                final ApalabradosDataSource dataSource,
                final ErrorMapper errorMapper,
                final List<String> words) {

            DictionaryExtraDialog df = new DictionaryExtraDialog();
            df.mDataSource = dataSource;
            df.mErrorMapper = errorMapper;
            df.gameFragment = fragment;
            // Both the word list and the game are static, so they are shared by all dictionary
            // dialogs and replaced on every newFragment call. The data source, error mapper and
            // fragment are set directly on the instance; only the extra's info goes into the
            // arguments.
            DictionaryExtraDialog.words = words;
            game = df.gameFragment.game;

            // set arguments
            ExtraInfoDTO extra = ExtraInfoDTO.getExtraByKey("WORD_DEFINITION", fragment.game.getGameDTO().getExtras());
            df.setArguments(getBundle(extra));
            return df;
        }

        public DictionaryExtraDialog() {
            // set target fragment
            setTargetFragment(this, 0);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = super.onCreateView(inflater, container, savedInstanceState);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long itemId) {
                    DictionaryItem item = (DictionaryItem) adapter.getItemAtPosition(position);
                    search(item.getText());
                }
            });
            search.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    boolean result = false;
                    // Only the key-up of Enter is consumed, and it is consumed even when the box
                    // is empty. The key-down passes through.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (keyEvent.getAction() == KeyEvent.ACTION_UP)
                    ) {
                        if ((search.getText() != null)
                            && (search.getText().toString().length() > 0)
                        ) {
                            search(search.getText().toString());
                        }
                        result = true;
                    }
                    return result;
                }
            });
            // If the dialog opens with preset words, the definition is requested right away. With
            // no words, or an empty list, only the search box is shown.
            if ((words!=null) && (words.size() > 0)) {
                requestDictionaryExtra(words);
            } else {
                llWordSearch.setVisibility(View.VISIBLE);
            }
            return v;
        }

        private void search(final String word) {

            // This local list shadows the static word list, so a search never changes the words
            // the dialog was opened with.
            List<String> words = new ArrayList<String>();
            words.add(word.trim());
            requestDictionaryExtra(words);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        /**
         * Request to use dictionary extra.
         */
        public void requestDictionaryExtra(final List<String> words) {
            String loadingText = gameFragment.getResources().getString(R.string.loading);
            new AuthDialogErrorManagedAsyncTask<GameFragment, ExtraDefinitionDTO>(loadingText) {

                @Override
                public ExtraDefinitionDTO doInBackground() throws Exception {
                    return mDataSource.getExtraDefinition(gameFragment.userId, gameFragment.gameId, words);
                }

                @Override
                protected void onException(GameFragment host, Exception exception) {
                    // The task's own error display is switched off here, because the codes below
                    // show their own UI. Unmatched codes show nothing extra from here.
                    setShowError(false);
                    DictionaryExtraDialog.this.showWordListView();
                    if (exception instanceof ApalabradosException) {
                        int error = ((ApalabradosException)exception).getCode();
                        switch (error) {
                            // For this code the mini shop is opened. The dialog closes only if it
                            // was opened with preset words; a manual search keeps it open so
                            // another word can be tried.
                            case 2011:
                                host.showMiniShopPopup(MarketEvent.EXTRA_DICTIONARY);
                                if ((words!=null) && (words.size() > 0)) {
                                    DictionaryExtraDialog.this.dismiss();
                                }
                                break;
                            case 281: {
                                AcceptDialogFragment dialogFragment = AcceptDialogFragment.newFragment(
                                        host.getString(R.string.extra_dictionary_error_01),
                                        host.getString(R.string.extra_dictionary_error_02),
                                        host.getString(R.string.find_word),
                                        null);
                                dialogFragment.show(host.getChildFragmentManager(), "word_not_found");
                            }
                            default:
                                // not handled...
                                break;
                        }
                    }
                    super.onException(host, exception);
                }
                @SuppressLint("SetJavaScriptEnabled")
                @Override
                protected void onPostExecute(GameFragment host, ExtraDefinitionDTO result) {
                    String html = result.getHtmlContent();
                    // Coins are deducted only when a non-empty definition comes back. For an empty
                    // result the word list is shown again and nothing is charged.
                    if ((html != null) && (html.length() > 0)) {
                        ExtraInfoDTO extra = ExtraInfoDTO.getExtraByKey("WORD_DEFINITION", host.game.getGameDTO().getExtras());
                        // The new balance is computed from the game's current coins, for example
                        // 100 - 20 = 80. It is then written to preferences, the game and the
                        // extras bar so all three agree.
                        int coins = host.game.getCoins() - extra.getCost();

                        // update coins
                        host.mPreferences.putLong("COINS", coins);
                        host.game.setCoins(coins);
                        host.extrasView.setCoins(coins);

                        // Show definition
                        WebView wv = (WebView)DictionaryExtraDialog.rootView.findViewById(R.id.web_view);
                        llWordSearch.setVisibility(View.INVISIBLE);
                        rlDefinition.setVisibility(View.VISIBLE);

                        WebSettings webSettings = wv.getSettings();
                        webSettings.setDefaultTextEncodingName("utf-8");
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setLoadsImagesAutomatically(true);
                        webSettings.setSupportZoom(false);

                        wv.clearView();
                        // The content is loaded with no base URL and decoded as UTF-8 to match the
                        // encoding set above.
                        wv.loadDataWithBaseURL(null, result.getHtmlContent(), "text/html", "utf-8", "");

                        host.tagExtraClicked("pu_used", "diccionario");
                    } else {
                        DictionaryExtraDialog.this.showWordListView();
                    }
                    super.onPostExecute(host, result);
                }

            }.execute(gameFragment);
        }
    }

    public static class ValidateExtraDialog
            extends ExtrasDialogFragment
            implements ThreeVerticalButtonsDialogFragment.IDialogThreeVerticalButtonsListener {

        private static GameFragment gameFragment;

        private static OfferBuyExtraEvent event;

        public static ValidateExtraDialog newFragment(final GameFragment fragment, boolean firstTime) {
            // store gameFragment
            gameFragment = fragment;

            // create fragment
            ValidateExtraDialog df = new ValidateExtraDialog();

            // set arguments
            df.setArguments(getBundle(gameFragment.getString(R.string.extra_validate_txt_01),
                              gameFragment.getString(R.string.extra_validate_txt_02),
                              gameFragment.getString(R.string.extra_validate_txt_03),
                              firstTime ? gameFragment.getString(R.string.dont_ask_again) : null,
                              firstTime ? gameFragment.getString(R.string.no) : gameFragment.getString(R.string.cancel),
                              firstTime ? gameFragment.getString(R.string.enable) : gameFragment.getString(R.string.accept),
                              ExtraInfoDTO.getExtraByKey("VALIDATOR", fragment.game.getGameDTO().getExtras()),
                              R.drawable.extra_validate,
                              R.layout.extras_three_button_dialog,
                              null));

            // The event is static and is reused by whichever button is pressed. It records whether
            // the game is fast or normal.
            event = new OfferBuyExtraEvent();
            event.setGame(fragment.game.isFastGame() ? "fast" : "normal");

            return df;
        }

        public ValidateExtraDialog() {
            // set target fragment
            setTargetFragment(this, 0);
        }

        @Override
        public void onDestroy() {
            gameFragment = null;
            super.onDestroy();
        }

        @Override
        public void onFirstButtonClick(Bundle info) {
            if (gameFragment != null) {
                // This turns off the automatic offer when a game loads, and also drops the free
                // validator.
                gameFragment.mPreferences.putBoolean(SHOW_VALIDATE_DIALOG_ON_LOAD, false);
                gameFragment.mPreferences.putBoolean(FREE_VALIDATOR_EXTRA, false);
                event.setType("don't show");
                gameFragment.mAnalyticsLogger.tagEvent(event);
            }
        }

        @Override
        public void onSecondButtonClick(Bundle bundle) {
            if (gameFragment != null) {
                gameFragment.mPreferences.putBoolean(FREE_VALIDATOR_EXTRA, false);
                gameFragment.tagConfirmExtraBuy("validador", "no");
                event.setType("no");
                gameFragment.mAnalyticsLogger.tagEvent(event);
            }
        }

        @Override
        public void onThirdButtonClick(Bundle info) {
            if (gameFragment != null) {
                // A missing preference counts as free, so the first acceptance costs nothing.
                boolean freeValidatorExtra = gameFragment.mPreferences.getBoolean(FREE_VALIDATOR_EXTRA, true);

                if (!gameFragment.extraValidator.isEnabled()){
                    // The free path enables the validator locally and stores this game's id. When
                    // it is not free, the validator is requested from the server instead.
                    if(freeValidatorExtra){
                        gameFragment.extraValidator.setEnabled(true);
                        gameFragment.extraValidator.validate();
                        gameFragment.extrasView.activateValidator();
                        gameFragment.mPreferences.putLong(ACTIVATE_VALIDATOR_FOR_GAME_ID, gameFragment.game.getId());
                    }else{
                        gameFragment.requestValidatorExtra();
                    }
                }
                gameFragment.tagConfirmExtraBuy("validador", "yes");
                // The free flag is cleared on every acceptance, so the free validator can be used
                // at most once. This holds even if the validator was already enabled.
                gameFragment.mPreferences.putBoolean(FREE_VALIDATOR_EXTRA, false);
                event.setType("yes");
                gameFragment.mAnalyticsLogger.tagEvent(event);

                dismiss();
            }
        }

    }

    public static class RateAppDialogFragment
            extends ThreeVerticalButtonsDialogFragment
            implements ThreeVerticalButtonsDialogFragment.IDialogThreeVerticalButtonsListener {

        private static GameFragment gameFragment;

        public static RateAppDialogFragment newFragment(final GameFragment fragment) {
            RateAppDialogFragment df = new RateAppDialogFragment();
            gameFragment = fragment;

            // set arguments
            df.setArguments(getBundle(null,
                    String.format(gameFragment.getString(R.string.please_rate), gameFragment.getString(R.string.app_name)),
                    gameFragment.getString(R.string.rate_2),
                    gameFragment.getString(R.string.no_dont_like_game),
                    gameFragment.getString(R.string.later),
                    null));
            return df;
        }

        public RateAppDialogFragment() {
            // set target fragment
            setTargetFragment(this, 0);
        }

        @Override
        public void onDestroy() {
            gameFragment = null;
            super.onDestroy();
        }

        @Override
        public void onFirstButtonClick(Bundle info) {
            IApplicationMarket market = (IApplicationMarket)gameFragment.getActivity().getApplication();
            Uri uri = Uri.parse(market.getMarketURL());
            gameFragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            UsageLogger.disable();
        }

        @Override
        public void onSecondButtonClick(Bundle bundle) {
            UsageLogger.disable();
        }

        @Override
        public void onThirdButtonClick(Bundle info) {
            UsageLogger.notifyPrompt();
        }

    }

    public static class StockPileExtraDialog
            extends ExtrasDialogFragment
            implements ThreeVerticalButtonsDialogFragment.IDialogThreeVerticalButtonsListener {

        private static GameFragment gameFragment;

        public static StockPileExtraDialog newFragment(final GameFragment fragment) {
            // store gameFragment
            gameFragment = fragment;

            // create fragment
            StockPileExtraDialog df = new StockPileExtraDialog();

            // set arguments
            df.setArguments(getBundle(gameFragment.getString(R.string.extra_letters_txt_01),
                                      gameFragment.getString(R.string.extra_letters_txt_02),
                                      gameFragment.getString(R.string.extra_letters_txt_03),
                                      null,
                                      gameFragment.getString(R.string.cancel),
                                      gameFragment.getString(R.string.accept),
                                      ExtraInfoDTO.getExtraByKey(Extras.STOCK_PILE.name(), fragment.game.getGameDTO().getExtras()),
                                      R.drawable.extra_stockpile,
                                      R.layout.extras_three_button_dialog,
                                      null));

            return df;
        }

        public StockPileExtraDialog() {
            // set target fragment
            setTargetFragment(this, 0);
        }

        @Override
        public void onDestroy() {
            gameFragment = null;
            super.onDestroy();
        }

        @Override
        public void onFirstButtonClick(Bundle info) {
            //do nothing
        }

        @Override
        public void onSecondButtonClick(Bundle bundle) {
            if (gameFragment != null) {
                gameFragment.tagConfirmExtraBuy("letras", "no");
            }
        }

        @Override
        public void onThirdButtonClick(Bundle info) {
            if (gameFragment != null) {
                gameFragment.tagConfirmExtraBuy("letras", "yes");
                // The dialog is dismissed before the stock pile request starts.
                dismiss();
                gameFragment.requestStockPileExtra();
            }
        }
    }

    private class OnTranslateAnimationListener implements Animation.AnimationListener{
        private final View traveler;
        private View decoy;

        public OnTranslateAnimationListener(View traveler, View decoy) {
            this.traveler = traveler;
            this.decoy = decoy;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // When the animation ends, the real view takes the decoy's place. INVISIBLE keeps the
            // decoy's layout space, so nothing shifts.
            traveler.setVisibility(View.VISIBLE);
            decoy.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * These names are used as extra keys, both through name() and as matching string literals such
     * as "VALIDATOR" and "WORD_DEFINITION". Renaming one breaks the extra lookup.
     */
    public enum Extras {
        VALIDATOR,
        WORD_DEFINITION,
        STOCK_PILE
    }


    /**
     * The hosting activity implements these callbacks to handle navigation requests from this
     * fragment.
     */
    public interface Callbacks {
        void goToProfile(long userId);

        void goToSettings();

        void goToChat(long userId, String userName);

    }

}
