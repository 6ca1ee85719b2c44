/*
 * Dictionary power-up dialog that looks up word definitions on the server, charges the game's
 * coins for a successful lookup and renders the returned HTML. newFragment stores the data source,
 * error mapper, game fragment, word list and game in static fields that every instance shares, and
 * puts the WORD_DEFINITION extra into the arguments. onCreateView either starts a lookup for the
 * passed words at once or shows the search box. List taps and the Enter key feed single words into
 * requestDictionaryExtra, whose task callbacks update the coins and the views.
 */
package com.drabenex.apalabrados.ui.game.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.drabenex.apalabrados.analyticsevent.MarketEvent;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.ExtraDefinitionDTO;
import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.datasource.errorhandler.ApalabradosException;
import com.drabenex.apalabrados.datasource.errorhandler.ApiErrorCodes;
import com.drabenex.apalabrados.ui.game.GameFragment;
import com.drabenex.apalabrados.views.DictionaryItem;
import com.drabenex.apalabrados.views.ExtraDictionaryDialogFragment;
import com.drabenex.chatxmpp.R;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class DictionaryExtraDialog extends ExtraDictionaryDialogFragment {

    public static DictionaryExtraDialog newFragment(GameFragment gameFragment, ApalabradosDataSource mDataSource,
            ErrorMapper mErrorMapper, List<String> words) {

        DictionaryExtraDialog fragment = new DictionaryExtraDialog();
        DictionaryExtraDialog.mDataSource = mDataSource;
        DictionaryExtraDialog.mErrorMapper = mErrorMapper;
        DictionaryExtraDialog.gameFragment = gameFragment;
        DictionaryExtraDialog.words = words;
        DictionaryExtraDialog.game = DictionaryExtraDialog.gameFragment.getGame();

        // WORD DEFINITION
        ExtraInfoDTO dtoWordDefinition = ExtraInfoDTO.getExtraByKey("WORD_DEFINITION", DictionaryExtraDialog.gameFragment
                .getGame().getGameDTO().getExtras());

        // The WORD_DEFINITION extra goes into the arguments. onPostExecute looks it up again from
        // the owner's game to get the cost it charges.
        fragment.setArguments(getBundle(dtoWordDefinition));

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an entry starts a new single-word search for that entry's text.
                DictionaryItem dictionaryItem = (DictionaryItem) parent.getItemAtPosition(position);
                search(dictionaryItem.getText());
            }
        });

        search.setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Enter counts, so one press gives one search. An empty box is
                // ignored, but the event is still consumed by returning true. Other keys return
                // false and keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (search.getText() != null && search.getText().toString().length() > 0) {
                        search(search.getText().toString());
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // With no words passed in (null or an empty list), the user must type one, so the search
        // layout is shown. Otherwise the lookup starts as soon as the view is created.
        if (words == null || words.size() <= 0) {
            llWordSearch.setVisibility(View.VISIBLE);
        } else {
            requestDictionaryExtra(words);
        }

        return rootView;
    }

    /**
     * Wraps the trimmed text in a one-element list, so "  casa " becomes ["casa"], and reuses the
     * same request path as the initial word list.
     */
    private void search(String value) {
        List<String> words = new ArrayList<String>();
        words.add(value.trim());

        requestDictionaryExtra(words);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    public void requestDictionaryExtra(final List<String> words) {

        String loadingDict = gameFragment.getResources().getString(R.string.loading);

        new AuthDialogErrorManagedAsyncTask<GameFragment, ExtraDefinitionDTO>(loadingDict) {

            @Override
            public ExtraDefinitionDTO doInBackground() throws Exception {
                // The request is keyed by the current user id and game id, together with the words
                // captured from this method's argument.
                return mDataSource.getExtraDefinition(gameFragment.getUserId(), gameFragment.getGameId(), words);
            }

            @Override
            protected void onException(GameFragment owner, Exception exception) {
                // The error-display flag is cleared before super.onException runs at the end. The
                // dialog also returns to the word list so the user can search again.
                setShowError(false);
                DictionaryExtraDialog.this.showWordListView();

                if (exception instanceof ApalabradosException) {
                    int code = ((ApalabradosException) exception).getCode();
                    switch (code) {
                    // When the word is not found, an accept dialog is shown through the owner's
                    // child fragment manager under the tag word_not_found, and this dialog stays
                    // open.
                    case ApiErrorCodes.ERROR_EXTRA_WORD_NOT_FOUND: {
                        AcceptDialogFragment
                                .newFragment(
                                        owner.getString(com.drabenex.apalabrados.lite.R.string.extra_dictionary_error_01),
                                        owner.getString(com.drabenex.apalabrados.lite.R.string.extra_dictionary_error_02),
                                        owner.getString(com.drabenex.apalabrados.lite.R.string.find_word),
                                        null).show(owner.getChildFragmentManager(), "word_not_found");
                        break;
                    }

                    // When there are not enough coins, the event is logged, the mini shop opens
                    // for the dictionary extra, and this dialog closes if the request had at least
                    // one word.
                    case ApiErrorCodes.ERROR_EXTRA_NOT_ENOUGH_COINS:
                        gameFragment.getAnalyticsManager().onGamePuButNoCoins();
                        owner.showMiniShopPopup(MarketEvent.EXTRA_DICTIONARY);
                        if (words != null && words.size() > 0) {
                            DictionaryExtraDialog.this.dismiss();
                        }
                        break;
                    }
                }

                super.onException(owner, exception);
            }

            @SuppressLint("SetJavaScriptEnabled")
            @Override
            protected void onPostExecute(GameFragment owner, ExtraDefinitionDTO dto) {
                String htmlContent = dto.getHtmlContent();

                // A null or empty HTML body counts as no result: no coins are taken and the word
                // list is shown again.
                if (htmlContent != null && htmlContent.length() > 0) {

                    ExtraInfoDTO dtoWordDefinition = ExtraInfoDTO.getExtraByKey("WORD_DEFINITION", owner
                            .getGame().getGameDTO().getExtras());

                    // Extra COINS

                    int coins = owner.getGame().getCoins() - dtoWordDefinition.getCost();

                    // coins is the balance minus the WORD_DEFINITION cost; for example, 120 - 30 =
                    // 90. That value is written to preferences under COINS, to the game and to the
                    // extras bar, so all three agree. The charge happens only on this non-empty
                    // path.
                    owner.getPreferences().putLong("COINS", coins);
                    owner.getGame().setCoins(coins);
                    owner.getExtrasBar().setCoins(coins);

                    WebView webView = (WebView) DictionaryExtraDialog.this.rootView.findViewById(com.drabenex.apalabrados.lite.R.id.web_view);

                    // Hides the search box and shows the definition panel that holds the WebView.
                    DictionaryExtraDialog.this.llWordSearch.setVisibility(View.INVISIBLE);
                    DictionaryExtraDialog.this.rlDefinition.setVisibility(View.VISIBLE);

                    final WebSettings webSettings = webView.getSettings();
                    webSettings.setDefaultTextEncodingName("utf-8");
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setLoadsImagesAutomatically(true);
                    webSettings.setSupportZoom(false);

                    // Clears any earlier definition, then loads the HTML string with a null base
                    // URL as utf-8, matching the default encoding set above.
                    webView.clearView();
                    webView.loadDataWithBaseURL(null, dto.getHtmlContent(), "text/html", "utf-8", "");

                    owner.tagger.tagExtraClicked("pu_used", "diccionario", owner.getGame());

                    gameFragment.getAnalyticsManager().onGamePuDictionatyUsed();
                } else {
                    DictionaryExtraDialog.this.showWordListView();
                }

                super.onPostExecute(owner, dto);
            }

        }.execute(gameFragment);

    }
}
