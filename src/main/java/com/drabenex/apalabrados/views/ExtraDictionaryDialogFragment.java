/*
 * Shows a dialog listing every word played on the board of a game held in static fields, with the
 * cost of the extra passed in as an argument, and switches between a definition panel and a
 * word-search panel. The static game, data source, error mapper, game fragment and word list have
 * to be set before the dialog is shown. onDestroy clears all of them except the word list, which
 * onDismiss clears. onCreateView builds the list from the board and the last turn, and onKey lets
 * the back key return from the definition panel to the search panel.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.ui.game.GameFragment;
import com.drabenex.gamescommon.R;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.widget.dialog.BaseDialogFragment;

import java.util.List;

public class ExtraDictionaryDialogFragment extends BaseDialogFragment {

    private static String COINS = "coins";
    protected static List<String> words;
    protected static ErrorMapper mErrorMapper;
    protected static ApalabradosDataSource mDataSource;
    protected static GameFragment gameFragment;
    protected static Game game;
    protected View rootView;
    private TextView coins;
    private TextView mainTitle;
    protected ListView listView;
    protected View rlDefinition;
    protected View llWordSearch;
    protected EditText search;

    public ExtraDictionaryDialogFragment() {
    }

    /**
     * Stores the extra's cost under the "coins" key; onCreateView reads it back from the fragment
     * arguments to show it.
     */
    protected static Bundle getBundle(ExtraInfoDTO info) {
        Bundle bundle = new Bundle();
        bundle.putInt(COINS, info.getCost());
        return bundle;
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the root view's layout attributes are not resolved against a
        // container.
        rootView = inflater.inflate(getViewResource(), null);
        mainTitle = (TextView) rootView.findViewById(R.id.main_title_text_view);
        coins = (TextView) rootView.findViewById(com.drabenex.apalabrados.lite.R.id.coins_text_view);
        listView = (ListView) rootView.findViewById(com.drabenex.apalabrados.lite.R.id.word_list);
        rlDefinition = rootView.findViewById(com.drabenex.apalabrados.lite.R.id.ll_web_view);
        llWordSearch = rootView.findViewById(com.drabenex.apalabrados.lite.R.id.ll_dictionary);
        search = (EditText) rootView.findViewById(com.drabenex.chatxmpp.R.id.search_box);

        // A dialog that the system recreates (after a rotation) finds the static state cleared by
        // onDestroy, so it closes, dropping its word list as onDismiss does, instead of showing.
        if (game == null) {
            words = null;
            dismissAllowingStateLoss();
            return rootView;
        }

        // The adapter receives every word on the board, read using the game's letter distribution,
        // together with the words played in the last turn.
        ExtraDictionaryAdapter adapter = new ExtraDictionaryAdapter(rootView.getContext(), game.getBoard().getAllPlayedWords(game.getLetterDistribution()),
                game.getLastTurn().getPlayedWordsList());

        listView.setAdapter(adapter);

        // Shows the cost stored by getBundle as plain digits; for example, a cost of 5 shows "5".
        coins.setText(Integer.toString(getArguments().getInt(COINS)));

        mainTitle.setVisibility(View.VISIBLE);

        InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the search box and then moves focus to the list, so the box
        // does not take focus when the dialog opens.
        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

        listView.requestFocus();

        return rootView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release of a back press that was not canceled is handled here; a back key down
        // or a canceled press goes to the base class like any other key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
            // The back key is consumed only while the definition panel is visible and no word list
            // is held. Otherwise, returning false leaves the press to the dialog's default
            // handling.
            if (rlDefinition.getVisibility() == View.VISIBLE && words == null) {
                rlDefinition.setVisibility(View.INVISIBLE);
                llWordSearch.setVisibility(View.VISIBLE);
                return true;
            } else {
                return false;
            }
        } else {
            return super.onKey(dialog, keyCode, event);
        }
    }

    /**
     * Performs the same panel swap as the back key, for subclasses to call.
     */
    protected void showWordListView() {
        rlDefinition.setVisibility(View.INVISIBLE);
        llWordSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // The static references are cleared when the dialog is destroyed, so they must be set
        // again before the next instance is shown; one recreated by the system closes itself.
        mDataSource = null;
        mErrorMapper = null;
        gameFragment = null;
        game = null;
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the word list is dropped on each dismissal; the other static fields stay until
        // onDestroy.
        words = null;
        super.onDismiss(dialog);
    }

    /**
     * Subclasses can return another layout, but it must still contain every id looked up in
     * onCreateView.
     */
    protected int getViewResource() {
        return com.drabenex.apalabrados.lite.R.layout.extras_dictionary_dialog;
    }
}
