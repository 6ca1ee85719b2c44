/*
 * Lists the recent opponents of the user whose id arrives in the user_id extra (0 if absent) and
 * returns the tapped one to the caller. LoadRecentOpponentsTask fetches the players in the
 * background with the loading dialog shown, then sets a PlayersAdapter on the list. A tap returns
 * RESULT_OK with the row id and that player's email.
 */
package com.drabenex.apalabrados.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenex.apalabrados.BaseListActivity;
import com.drabenex.apalabrados.Communication;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.R;
import com.drabenex.apalabrados.fetcher.ErrorHandler;
import com.drabenex.apalabrados.model.Player;
import com.drabenex.apalabrados.views.PlayersAdapter;

public class RecentOpponentsActivity extends BaseListActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent);
        
        // Titulo
        TextView title = (TextView) findViewById(R.id.header);
        title.setTypeface(Media.getTitleTypeface());
        
        // Traigo lista de amigos
        new LoadRecentOpponentsTask().execute(getIntent().getLongExtra("user_id", 0L));
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
        // Adapter items are PlayersAdapter.SectionPlayer wrappers, so the Player is unwrapped to
        // reach its email; id is the adapter's item id.
        Player p = ((PlayersAdapter.SectionPlayer)getListAdapter().getItem(position)).getPlayer();
        setResult(RESULT_OK, new Intent().putExtra("user_id", id).putExtra("user_email", p.getEmail()));
        finish();
	}
	
	private class LoadRecentOpponentsTask extends ErrorHandler.CommunicationAsyncTask<Long, Void, Player[]> {
    	
    	@Override
		protected void onPreExecute() {
			showLoadingDialog();
		}
    	
    	@Override
    	protected void onFinally() { 
    		dismissLoadingDialog();
    	}
    	
		@Override
		protected Player[] run(Long...ids) throws Exception {
			// Only the first id is used; execute in onCreate passes exactly one.
			return Communication.getFetcher().getFriendsFromUser(ids[0]);
		}
		
		@Override
		protected boolean onError(int errorType) {
			// Si tira error muestro la lista vacia
			setListAdapter(new PlayersAdapter(new Player[] { }));
			return false;
		}

		@Override
		protected void onSuccess(Player[] players) {
			setListAdapter(new PlayersAdapter(players));
		}
    }

}
