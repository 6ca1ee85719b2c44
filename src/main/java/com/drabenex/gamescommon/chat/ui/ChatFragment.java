/*
 * Shows one game's chat and sends new messages. onStart loads every message in a background task
 * and rebuilds the list view from them; after that it resets the chat alerts and scrolls to the
 * bottom. Sending adds the user's bubble and clears the input, posts in the background, and on
 * failure restores the text, removes the bubble and reloads. A connection failure while loading
 * opens a retry dialog: accept reloads, and cancel is passed to the host's callbacks.
 */
package com.drabenex.gamescommon.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.chat.datasource.ChatDataSource;
import com.drabenex.gamescommon.chat.datasource.dto.MessageDTO;
import com.drabenex.gamescommon.chat.datasource.dto.MessageListDTO;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.task.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.googlecode.androidannotations.annotations.Bean;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

public class ChatFragment extends NavigationFragment<ChatFragment.Callbacks> implements AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {

	/**
	 * Implemented by the host activity; getDummyCallbacks at the end supplies a version in which
	 * each method does nothing.
	 */
	public interface Callbacks {
		public void onMessageSent();
		public void onSendMessageError();
		public void onRetryDialogCancel();
	}

	@Bean
	ErrorMapper mErrorMapper;

	@Bean
	ChatDataSource mDataSource;

	@Bean
	CredentialsManager mCredentialsManager;

	private EditText inputMessage;
	private Button btnSend;
	private ViewGroup messageList;
	private ScrollView scroller;
	/**
	 * Set from the arguments in onCreate; it is -1 when the argument was missing.
	 */
	private long gameId;
	private String opponentName;

	/**
	 * One hour in milliseconds: 1000 × 60 × 60 = 3,600,000. createChat adds a timestamp header
	 * when two consecutive messages are more than this far apart.
	 */
	private static final int MESSAGE_TIME_DIFF = 1000 * 60 * 60;

	/**
	 * Creates the ChatFragment_ subclass rather than ChatFragment itself. Both values go into the
	 * arguments under the activity's extra keys, so onCreate can read them back.
	 */
	public static Fragment getNewFragment(final long gameId, final String opponentName) {
		final Fragment f = new ChatFragment_();
		final Bundle args = new Bundle();
		args.putLong(BaseChatActivity.GAME_ID, gameId);
		args.putString(BaseChatActivity.OPPONENT_NAME, opponentName);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameId = getArguments().getLong(BaseChatActivity.GAME_ID, -1);
		opponentName = getArguments().getString(BaseChatActivity.OPPONENT_NAME);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.chat_fragment, container, false);
		messageList = (ViewGroup) view.findViewById(R.id.message_list);
		inputMessage = (EditText) view.findViewById(R.id.input_message);
		scroller = (ScrollView) view.findViewById(R.id.scroller);
		btnSend = (Button) view.findViewById(R.id.btn_send);

		final TextView header = (TextView) view.findViewById(R.id.chat_header_title);
		// The chat_with string must contain one %s placeholder for the opponent's name.
		header.setText(String.format(getString(R.string.chat_with), opponentName));

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				sendChatMessage();
			}

		});

		// Handles the soft keyboard's send action. Any other action returns false, so default
		// handling continues.
		inputMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				boolean handled = false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEND:
					sendChatMessage();
					handled = true;
					break;
				}
				return handled;
			}
		});

		inputMessage.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
				boolean handled = false;
				// Only the key-down event sends, so the matching key-up does not send a second
				// time.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					sendChatMessage();
					handled = true;
				}
				return handled;
			}

		});

		return view;
	};

	@Override
	public void onStart() {
		// Runs on every start, so coming back to the screen fetches the whole chat again.
		loadChatMessages();
		super.onStart();
	}

	public void loadChatMessages() {
		new AuthDialogErrorManagedAsyncTask<ChatFragment, Void, Void, MessageListDTO>(this, mErrorMapper, getString(R.string.loading)) {


			// Filled in onException before super is called, for use by showErrorMessage, whose
			// parameters do not include the host.
			ChatFragment currentHost;

			@Override
			protected MessageListDTO doInBackground(final Void... arg0) throws Exception {
				final MessageListDTO dto = mDataSource.getChatMessages(gameId);
				return dto;
			}

			@Override
			protected void onException(final ChatFragment currentHost,
					final Exception exception) {
				this.currentHost = currentHost;
				super.onException(currentHost, exception);
			}

			@Override
			protected void showErrorMessage(final Exception exception, final String message) {
				// An I/O failure reaching the server opens a retry dialog whose target is this
				// fragment, which implements the dialog's listener through onAccept and onCancel.
				// Any other error uses the default display.
				if (exception instanceof ResourceAccessException) {
					final AcceptCancelDialogFragment dialog =
							AcceptCancelDialogFragment.newFragment(getString(R.string.server_connection_failed), getString(R.string.retry), getString(R.string.cancel));
					dialog.setTargetFragment(currentHost, 0);
					dialog.show(currentHost.getFragmentManager(), "retry_dialog");
				} else {
					super.showErrorMessage(exception, message);
				}
			}

			@Override
			protected void onPostExecute(final ChatFragment currentHost, final MessageListDTO result) {
				// createChat sorts the returned list in place, and the alerts are reset only after
				// a successful load.
				createChat(result.getList());

				resetChatAlerts();

				super.onPostExecute(currentHost, result);
			};

		}.execute();
	}

	private void resetChatAlerts() {
		// No loading text is passed, unlike the load task.
		new AuthDialogErrorManagedAsyncTask<ChatFragment, Void, Void, Void>(this, mErrorMapper, null, false) {

			@Override
			protected Void doInBackground(final Void... arg0) throws Exception {
				mDataSource.resetChatAlerts(gameId);
				return null;
			}

			@Override
			protected void onPostExecute(final ChatFragment currentHost, final Void result) {
				// Scrolling is posted to the scroller so it runs after the newly added views are
				// laid out; calling fullScroll at once would use the old content height.
				scroller.post(new Runnable() {
					@Override
					public void run() {
						scroller.fullScroll(View.FOCUS_DOWN);
					}
				});

				super.onPostExecute(currentHost, result);
			}
		}.execute();
	}

	private void sendChatMessage() {
		// Empty input does nothing; text made only of whitespace is still sent.
		if (inputMessage.getText().length() > 0) {
			new AuthDialogErrorManagedAsyncTask<ChatFragment, Void, Void, Void>(this, mErrorMapper, null, false) {
				private ChatMessageView chatMessage;
				private String message;

				@Override
				protected void onPreExecute() {
					// The bubble is shown as the user's own before the server replies; onException
					// removes it if the post fails.
					chatMessage = new ChatMessageView(getActivity(), inputMessage.getText().toString(), true);
					messageList.addView(chatMessage);
					scroller.post(new Runnable() {
						@Override
						public void run() {
							scroller.fullScroll(View.FOCUS_DOWN);
						}
					});
					// The text is saved before the field is cleared, because doInBackground and
					// the failure path both use this copy.
					message = inputMessage.getText().toString();
					inputMessage.setText(null);
				}

				@Override
				protected Void doInBackground(final Void... arg0) throws Exception {
					mDataSource.postChatMessage(gameId, message);
					return null;
				}

				@Override
				protected void onException(final ChatFragment currentHost, final Exception exception) {
					super.onException(currentHost, exception);
					// Recovery order: notify the host, put the text back for editing, drop the
					// unsent bubble, then reload so the list matches the server.
					mCallbacks.onSendMessageError();
					inputMessage.setText(message);
					messageList.removeView(chatMessage);
					loadChatMessages();
				}

				@Override
				protected void showErrorMessage(final Exception exception, final String message) {
					// Ignores the mapped message and always shows the fixed send-failure toast.
					Toast.makeText(getActivity(), getString(R.string.error_chat_message), Toast.LENGTH_LONG).show();
				}

				@Override
				protected void onPostExecute(final ChatFragment currentHost, final Void result) {
					mCallbacks.onMessageSent();
					super.onPostExecute(currentHost, result);
				}
			}.execute();
		}
	}

	/**
	 * Sorts the caller's list in place, then rebuilds every view from it.
	 */
	public void createChat(final List<MessageDTO> messages){

		// descending order
		Collections.sort(messages, new Comparator<MessageDTO>() {

			@Override
			public int compare(final MessageDTO message1, final MessageDTO message2) {
				// Newest first; the loop below walks from the end, so the views run from oldest to
				// newest. Every message needs a non-null parsed date.
				return message2.getParsedDate().compareTo(message1.getParsedDate());
			}

		});

		messageList.removeAllViews();
		// A date far earlier than any message, so the first message gets a timestamp header.
		Date prevDate = new Date(0, 0, 1);
		// Example: messages at 10:00, 10:30 and 12:00 get a header before 10:00 (the first), none
		// before 10:30 (a 30-minute gap), and one before 12:00 (a 90-minute gap, more than 60).
		for (int i = messages.size() - 1; i >= 0; i--) {
			Date curDate = messages.get(i).getParsedDate();
			// The test is strictly greater, so a gap of exactly one hour adds no header.
			if (curDate.getTime() - prevDate.getTime() > MESSAGE_TIME_DIFF) {
				// agregar fecha
				TextView tv = new TextView(getActivity());
				// The header shows the message's date and time in the device locale's short
				// formats.
				tv.setText(String.format("%s %s", SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT).format(curDate),
						SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(curDate)));
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				int fontSize = getResources().getDimensionPixelSize(R.dimen.font_normal);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				messageList.addView(tv, lp);
			}
			// A message is drawn as the user's own when its sender id equals this id.
			final long userId = mCredentialsManager.getUserId();
			final ChatMessageView chatMessage = new ChatMessageView(getActivity(), messages.get(i).getMessage(),
					messages.get(i).getUserId().longValue() == userId);
			messageList.addView(chatMessage);
			// Gaps are measured between consecutive messages, not from the last header.
			prevDate = curDate;
		}

	}

	@Override
	public void onAccept(final Bundle infoBundle) {
		// Accepting the retry dialog loads the chat again.
		loadChatMessages();
	}

	@Override
	public void onCancel(final Bundle arg0) {
		// Cancel is only forwarded; what happens next is up to the host.
		mCallbacks.onRetryDialogCancel();
	}

	@Override
	public Callbacks getDummyCallbacks() {
		return new Callbacks() {

			@Override
			public void onSendMessageError() {
				// nothing here
			}

			@Override
			public void onMessageSent() {
				// nothing here
			}

			@Override
			public void onRetryDialogCancel() {
				// nothing to do
			}
		};
	}

}
