/*
 * Plays back the words of a turn one at a time. The background thread walks the turn's played
 * words, pausing between them, and publishes each one so the callback can animate it on the UI
 * thread. Each progress callback gets a 1-based index and whether the turn has more than one word,
 * and the finish callback gets the primary word seen, if any.
 */
package com.drabenex.apalabrados.ui.game.tasks;

import android.os.AsyncTask;

import com.drabenex.apalabrados.datasource.dto.TurnDTO;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.apalabrados.ui.game.enums.Duration;

public class AnimatePlayTask extends AsyncTask<TurnDTO, Word, Void>
{
	public interface Callback
	{
		void onProgressUpdate(Word tile, Integer index, Boolean multiple);

		void onFinish(Boolean multiple, Word primaryWord, TurnDTO dto);

		void onCancelled();
	}

	private Integer delay;
	private Callback callback;
	private Boolean multiple;
	private Integer count;
	private TurnDTO turn;
	private Word primaryWord;

	public AnimatePlayTask(Callback callback)
	{
		this.callback = callback;
	}

	@Override
	protected void onPreExecute()
	{
		// A zero delay makes sleep() skip the wait before the first word.
		this.delay = 0;
		this.count = 0;
		this.multiple = true;
	}

	@Override
	protected Void doInBackground(TurnDTO... turns)
	{
		turn = turns[0];
		Word[] words = turn.getPlayedWords();
		if (words != null)
		{
			// An empty array gives false; a null array leaves it true.
			multiple = (words.length > 1);
			for (Word w : words)
			{
				sleep();
				publishProgress(w);
			}
			// A last pause after the final word, so onFinish fires one delay later.
			sleep();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Word... words)
	{
		if (words[0].isPrimary())
			primaryWord = words[0];

		// count is raised before use, so the first word gets index 1.
		callback.onProgressUpdate(words[0], ++count, multiple);
	}

	@Override
	protected void onCancelled()
	{
		callback.onCancelled();
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Void result)
	{
		callback.onFinish(multiple, primaryWord, turn);
	}

	// The first call doesn't wait; it only sets the delay for the following ones.
	private void sleep()
	{
		if (this.delay > 0)
		{
			try
			{
				synchronized (this)
				{
					this.wait(this.delay);
				}
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		else
			this.delay = Duration.BADGE.getValue()/3;
	}
}
