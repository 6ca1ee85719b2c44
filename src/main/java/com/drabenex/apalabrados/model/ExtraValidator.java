/*
 * Checks the words placed on the board for meaning when the game's VALIDATOR extra is in use, and
 * draws the result in an ExtraValidatorLayout. validate() evaluates the board and keeps the turn
 * in a field. It groups the words by their text and starts an async task, cancelling any
 * unfinished earlier one. The task draws one view per word, then either asks the WordValidator or
 * marks every word wrong. On completion it computes the points from the stored turn.
 * drawValidation then marks each Word valid or invalid, removes the valid ones in a mixed result,
 * and places the points view at an anchor word.
 */
package com.drabenex.apalabrados.model;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.datasource.dto.TurnDTO;
import com.drabenex.apalabrados.datasource.dto.WordsValidationDTO;
import com.drabenex.apalabrados.views.ExtraValidatorLayout;
import com.drabenex.apalabrados.views.ExtraValidatorPointsView;
import com.drabenex.apalabrados.views.ExtraValidatorWordView;
import com.drabenex.tools.taskv2.ManagedAsyncTask;
import com.drabenex.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class ExtraValidator {

    private static final String TAG = "ExtraValidator";

    private FragmentActivity activity;
    /**
     * Mirrors whether the game's VALIDATOR extra is used; validate() does nothing while this is
     * false.
     */
    private boolean             enabled         = false;
    private WordValidator       wordValidator;
    private Game                game;
    private ExtraInfoDTO extraInfo;
    /**
     * Last board evaluation made by validate(); the task's onPostExecute reads its points, so a
     * newer validate() call replaces what an older task sees.
     */
    private TurnDTO turn;
    private ExtraValidatorLayout validatorLayout;
    /**
     * The most recent task; it is replaced on every private validate call and cancelled first if
     * still unfinished.
     */
    private ManagedAsyncTask<FragmentActivity, WordsValidationDTO> currentValidationTask;

    public ExtraValidator(FragmentActivity activity, Game game,
            ExtraValidatorLayout validatorLayout,
            WordValidator wordValidator) {
        this.activity = activity;
        this.validatorLayout = validatorLayout;
        this.wordValidator = wordValidator;
        setGame(game);
    }

    public void setGame(Game game){
        this.game = game;
        // Looks the extra up by its fixed key among the game's extras; enabled then copies its
        // used flag, so switching games can turn the validator on or off.
        extraInfo = ExtraInfoDTO.getExtraByKey("VALIDATOR", game.getGameDTO().getExtras());
        if(extraInfo.isUsed()){
            setEnabled(true);
        }else{
            setEnabled(false);
        }
    }
    
    /**
     * Retorna el costo, en coins, de utilizar este extra
     */
    public int getCost(){
        return extraInfo.getCost();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Se fija si las palabras formadas en el tablero tienen significado y muestra el resultado
     * en el layout del validador.
     */
    public void validate() {
        if (enabled) {
            // Each call re-evaluates the board and keeps the result in the turn field for the
            // later points display.
            turn = game.evaluateBoard();
            final Word[] words = turn.getPlayedWords();
            Tile[] tiles = turn.getPlayedTiles();
            if (turn.getType() == 5) {
                // Cada ficha jugada se toma como una palabra de una letra y se marcan todas
                // como inválidas.
                if (tiles != null && tiles.length > 0) {
                    int i;
                    Word[] bingoWords = new Word[tiles.length];
                    i = 0;
                    for (final Tile tile : tiles) {
                        Word newWord = new Word(tile.getLetter());
                        newWord.setOrigin(tile.getBoardPosition());
                        newWord.setLastPosition(tile.getBoardPosition());
                        newWord.setNumberOfTiles(1);
                        newWord.setPoints(0);
                        bingoWords[i] = newWord;
                        i++;
                    }
                    // forceInvalid makes the background step skip the word checker and report
                    // every tile as wrong.
                    validate(bingoWords, true);
                }
            } else if (words != null && words.length > 0) {
                validate(words, false);
            } else {
                // Nothing was formed on the board: the layout is cleared and no task is started.
                validatorLayout.clean();
            }
        }
    }

    private void validate(final Word[] words, final boolean forceInvalid) {
        // Cancelling an unfinished task keeps an older, slower check from drawing over the newer
        // one.
        if (currentValidationTask != null && !currentValidationTask.isFinished()) {
            Logger.i(TAG, "Existe una verificación en curso. Se cancela.");
            currentValidationTask.cancel();
        }
        currentValidationTask = newValidateAsyncTask(words, forceInvalid);
        currentValidationTask.execute(activity);
    }

    private ManagedAsyncTask<FragmentActivity, WordsValidationDTO> newValidateAsyncTask(
            final Word[] words, final boolean forceInvalid) {
        // Groups Word objects by their text in insertion order, because the checker answers with
        // plain strings and the same text can be formed twice in one turn; each answer then
        // reaches every matching Word.
        final MultiValueMap<String, Word> wordMap = new LinkedMultiValueMap<String, Word>();
        for (final Word word : words) {
            wordMap.add(word.getWord(), word);
        }
        return new ManagedAsyncTask<FragmentActivity, WordsValidationDTO>() {

            @Override
            protected void onPreExecute(FragmentActivity activity) {
                // Clears the previous result and adds one word view per word, built with the
                // validator's own activity rather than the task parameter.
                validatorLayout.removeAllViews();
                for (final Word word : words) {
                    ExtraValidatorWordView wordView = new ExtraValidatorWordView(
                            ExtraValidator.this.activity, word);
                    validatorLayout.addView(wordView);
                }
                validatorLayout.invalidate();
                super.onPreExecute(activity);
            }

            @Override
            public WordsValidationDTO doInBackground() throws Exception {
                if (forceInvalid) {
                    // Word.toString returns the word text, so these strings match the wordMap
                    // keys; no ok list is set on this path.
                    List<String> wrongWords = new ArrayList<String>();
                    for (Word word : words) {
                        wrongWords.add(word.toString());
                    }
                    WordsValidationDTO validation = new WordsValidationDTO();
                    validation.setWrong(wrongWords);
                    return validation;
                }
                return wordValidator.checkWords(game.getLanguage(), words);
            }

            @Override
            protected void onPostExecute(FragmentActivity activity, WordsValidationDTO object) {
                // Points come from the turn stored by validate(); playing exactly seven tiles adds
                // 40, so a 25-point turn shows 65.
                int pointsAwarded = turn.getPoints();
                if (turn.getPlayedTiles() != null && turn.getPlayedTiles().length == 7) {
                    pointsAwarded += 40;
                }
                drawValidation(wordMap, object.getOk(), object.getWrong(), pointsAwarded);
                super.onPostExecute(activity, object);
            }

        };
    }

    private void drawValidation(MultiValueMap<String, Word> wordMap,
            List<String> validWords,
            List<String> invalidWords, int points) {
        ExtraValidatorPointsView pointsView;
        Word origin = null;
        // With no invalid words every Word is marked valid and the points view is built in its
        // valid style.
        if (invalidWords == null || invalidWords.isEmpty()) {
            for (Word word : getValues(wordMap)) {
                word.setValid(true);
                // When several words are primary, the last one in map order becomes the anchor.
                // Without a primary word, the first one in map order is used.
                if (word.isPrimary() || origin == null) {
                    origin = word;
                }
            }
            pointsView = new ExtraValidatorPointsView(activity, points,
                    validatorLayout.getTileSize(), true);
        } else {
            for (String invalidWord : invalidWords) {
                for (Word word : wordMap.get(invalidWord)) {
                    word.setValid(false);
                    // La vista de puntajes se ubica en la palabra principal o, si no la hay,
                    // en la más larga.
                    if (origin == null || word.isPrimary()
                            || (!origin.isPrimary()
                            && origin.getWord().length() < word.getWord().length())
                            || (!origin.isPrimary()
                            && origin.getWord().length() == word.getWord().length()
                            && origin.getLastPosition() < word.getLastPosition())) {
                        // At equal length the word ending at the higher board position wins, so
                        // SOL ending at 50 gives way to MAR ending at 64; a later primary word
                        // also replaces an earlier one.
                        origin = word;
                    }
                }
            }
            // In a mixed result the valid words are marked and removeView is called with each
            // one's text.
            if (validWords != null && !validWords.isEmpty()) {
                for (String validWord : validWords) {
                    for (Word word : wordMap.get(validWord)) {
                        word.setValid(true);
                        validatorLayout.removeView(word.getWord());
                    }
                }
            }
            pointsView = new ExtraValidatorPointsView(activity, points,
                    validatorLayout.getTileSize(), false);
        }
        // The points view is placed only for positive points; the anchor's last position maps onto
        // a 15-wide grid, so 37 gives row 2, column 7.
        if (points > 0) {
            ExtraValidatorLayout.LayoutParams params = new ExtraValidatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.row = origin.getLastPosition() / 15;
            params.col = origin.getLastPosition() % 15;
            validatorLayout.addPointsView(pointsView, params);
        }
        validatorLayout.invalidate();
    }

    /**
     * Flattens the grouped words in map order, which decides the anchor in the all-valid branch.
     */
    private List<Word> getValues(MultiValueMap<String, Word> wordMap) {
        List<Word> res = new ArrayList<>();
        for (List<Word> values : wordMap.values()) {
            res.addAll(values);
        }
        return res;
    }

    public ExtraInfoDTO getExtraInfo() {
        return extraInfo;
    }

}
