/*
 * Builds the right panel's list from three paged sections: chats, friends and suggested players.
 * Each section is requested through the data manager with a PageCallback, which writes its rows
 * into the shared adapter. A first page shows a header and a loading row until the reply arrives,
 * and a trailing MoreItem carries the next page number. Search replaces the list with local
 * matches and may add a server section afterwards. Clicks reach the screen only after setListener,
 * and onPanelOpened and onPanelClosed turn new-message reloads on and off.
 */
package com.drabenex.gamescommon.menu.friends;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.dto.ChatHeaderDTO;
import com.drabenex.gamescommon.datasource.dto.ChatHeaderListDTO;
import com.drabenex.gamescommon.datasource.dto.MessagingPanelDTO;
import com.drabenex.gamescommon.datasource.dto.MessagingPanelSearchDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.menu.SlidingMenusHelper.FriendsPanelListener;
import com.drabenex.gamescommon.menu.friends.FriendsPanelDataManager.FriendsPanelRequestCallback;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelEmptyItem;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItem;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItemChat;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItemLoading;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItemSection;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItemType;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItemUser;
import com.drabenex.gamescommon.menu.friends.view.FriendsPanelMoreView;
import com.drabenex.gamescommon.menu.friends.view.FriendsPanelOptionsView;
import com.drabenex.tools.logging.AnalyticsLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The right sliding panel: chats, friends and suggested players, page by page from the
 * FriendsPanelDataManager, and a search over them. A row's click opens the chat (chat rows) or the
 * profile (player rows); a long click slides in the row's options.
 */
public class FriendsPanel extends LinearLayout implements FriendsPanelDataManager.IFriendsPanelNewMessageListener {

    /**
     * The options of a row, handed to the row when its options are shown.
     */
    public interface OnFriendsPanelOptionClick {
        void onPanelOptionProfileClick(UserDTO user);

        void onPanelOptionDeleteClick(UserDTO user);

        void onPanelOptionChatClick(UserDTO user);

        void onPanelOptionPlayClick(UserDTO user);
    }

    protected CommonDataSource mCommonDataSource;
    protected FriendsPanelDataManager mFriendsPanelDataManager;
    protected AnalyticsLogger mAnalyticsLogger;
    protected FriendsPanelOptionsManager mFriendsPanelOptionsManager;

    protected EditText searchField;
    protected View clearFilterButton;
    protected ListView list;
    /**
     * Holds the rows grouped by section. Every load and search callback writes into it through its
     * section methods.
     */
    private final FriendsPanelListAdapter mAdapter;
    private FriendsPanelListener mListener;

    public FriendsPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.friends_panel, this);
        searchField = (EditText) findViewById(R.id.searchField);
        clearFilterButton = findViewById(R.id.clearFilterButton);
        list = (ListView) findViewById(R.id.friends_panel_list);
        mAdapter = new FriendsPanelListAdapter(context);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's view is passed along so that a MoreItem click can switch that view to
                // loading.
                onItemClicked((FriendsPanelItem) mAdapter.getItem(position), view);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows drawn as options views can slide options in. Returning false leaves
                // the long press unhandled for other rows.
                if (!(view instanceof FriendsPanelOptionsView)) {
                    return false;
                }
                // The row is registered with the options manager before its options open.
                // loadContent, search and panel close each call clear on that same manager.
                mFriendsPanelOptionsManager.registerItem((FriendsPanelItem) mAdapter.getItem(position), view);
                ((FriendsPanelOptionsView) view).showOptions(mOptionClick);
                return true;
            }
        });
    }

    public void setListener(FriendsPanelListener listener) {
        mListener = listener;
    }

    /**
     * Loads the first page of each section again (from the data manager's cache while it is fresh).
     */
    public void loadContent() {
        // Open options are cleared along with the rows they belong to.
        mFriendsPanelOptionsManager.clear();
        mAdapter.clear();
        // Each section restarts at page 1, which first shows its header and a loading row.
        load(FriendsPanelSection.CHATS, 1);
        load(FriendsPanelSection.FRIENDS, 1);
        load(FriendsPanelSection.SUGGESTED, 1);
    }

    public void onPanelOpened() {
        // While the panel is open, a new message reloads the chats section. onPanelClosed removes
        // this listener.
        mFriendsPanelDataManager.registerNewMessageListener(this);
    }

    public void onPanelClosed() {
        mFriendsPanelDataManager.removeNewMessageListener(this);
        // A pending search is cancelled on close, and open options are cleared.
        mFriendsPanelDataManager.cancelSearch();
        mFriendsPanelOptionsManager.clear();
    }

    @Override
    public void onNewMessageReceived() {
        // Only the chats section reloads. Friends and suggested keep the pages already loaded.
        load(FriendsPanelSection.CHATS, 1);
    }

    private void load(FriendsPanelSection section, int page) {
        // A first page replaces the whole section with a header and a loading row. Later pages
        // leave the existing rows in place until the reply arrives.
        if (page == 1) {
            mAdapter.setSectionItems(section, Arrays.asList(new FriendsPanelItemSection(section), new FriendsPanelItemLoading(section)));
        }
        switch (section) {
            case CHATS:
                mFriendsPanelDataManager.getChatHeaderPage(page, new PageCallback<ChatHeaderListDTO>(section, page) {
                    @Override
                    List<FriendsPanelItem> items(ChatHeaderListDTO dto) {
                        List<FriendsPanelItem> items = new ArrayList<FriendsPanelItem>();
                        // Chat headers arrive as a list of lists, and all of them are flattened in
                        // order into one row list.
                        for (List<ChatHeaderDTO> headers : dto.getChatHeaders()) {
                            for (ChatHeaderDTO header : headers) {
                                items.add(new FriendsPanelItemChat(FriendsPanelSection.CHATS, header));
                            }
                        }
                        return items;
                    }

                    @Override
                    boolean hasMore(ChatHeaderListDTO dto) {
                        return dto.hasMore();
                    }
                });
                break;
            case FRIENDS:
                mFriendsPanelDataManager.getFriends(page, new PageCallback<MessagingPanelDTO>(section, page) {
                    @Override
                    List<FriendsPanelItem> items(MessagingPanelDTO dto) {
                        return userItems(FriendsPanelSection.FRIENDS, dto.getFriends());
                    }

                    @Override
                    boolean hasMore(MessagingPanelDTO dto) {
                        return dto.hasMoreFriends();
                    }
                });
                break;
            // The default branch serves SUGGESTED and any other section passed in, all through
            // getSuggested.
            default:
                mFriendsPanelDataManager.getSuggested(page, new PageCallback<MessagingPanelDTO>(section, page) {
                    @Override
                    List<FriendsPanelItem> items(MessagingPanelDTO dto) {
                        return userItems(FriendsPanelSection.SUGGESTED, dto.getSuggested());
                    }

                    @Override
                    boolean hasMore(MessagingPanelDTO dto) {
                        return dto.hasMoreSuggested();
                    }
                });
                break;
        }
    }

    /**
     * Flattens pages of users into rows of the given section, skipping a null outer list or a null
     * page. Example: [[a, b], null, [c]] gives three rows, a, b and c.
     */
    private static List<FriendsPanelItem> userItems(FriendsPanelSection section, List<List<UserDTO>> pages) {
        List<FriendsPanelItem> items = new ArrayList<FriendsPanelItem>();
        if (pages != null) {
            for (List<UserDTO> users : pages) {
                for (UserDTO user : users == null ? Collections.<UserDTO>emptyList() : users) {
                    items.add(new FriendsPanelItemUser(section, user));
                }
            }
        }
        return items;
    }

    /**
     * Puts a page of a section in the list: the first page replaces the section (header first),
     * later pages take the place of the "more" row. A section with nothing in it goes away, but
     * friends say that the list is empty.
     */
    private abstract class PageCallback<T> implements FriendsPanelRequestCallback<T> {
        private final FriendsPanelSection section;
        private final int page;

        PageCallback(FriendsPanelSection section, int page) {
            this.section = section;
            this.page = page;
        }

        abstract List<FriendsPanelItem> items(T dto);

        /**
         * Decides whether a MoreItem follows the page's rows.
         */
        abstract boolean hasMore(T dto);

        @Override
        public void onRequestComplete(T dto) {
            List<FriendsPanelItem> found = items(dto);
            // An empty first page is handled as a failure, so the section takes its empty form
            // below.
            if (page == 1 && found.isEmpty()) {
                onRequestFail(true);
                return;
            }
            List<FriendsPanelItem> items = new ArrayList<FriendsPanelItem>();
            if (page == 1) {
                // Only the first page brings the header, since later pages go under one already
                // shown.
                items.add(new FriendsPanelItemSection(section));
            }
            items.addAll(found);
            if (hasMore(dto)) {
                // Example: page 2 with 10 rows and more to come adds those 10 rows and then a
                // MoreItem for page 3.
                items.add(new MoreItem(section, page + 1));
            }
            // Page 1 replaces the section's header and loading row. Later pages are handed to
            // addSectionItems.
            if (page == 1) {
                mAdapter.setSectionItems(section, items);
            } else {
                mAdapter.addSectionItems(section, items);
            }
        }

        @Override
        public void onRequestFail(boolean noMoreResults) {
            // A later page that fails gives addSectionItems an empty list, so the section gets no
            // new rows.
            if (page > 1) {
                mAdapter.addSectionItems(section, Collections.<FriendsPanelItem>emptyList());
            } else if (section == FriendsPanelSection.FRIENDS) {
                mAdapter.setSectionItems(section, Arrays.asList(new FriendsPanelItemSection(section),
                        new FriendsPanelEmptyItem(FriendsPanelItemType.MESSAGE, section)));
            } else {
                // Chats, suggested and any other section are removed after a failed or empty first
                // page.
                mAdapter.removeSection(section);
            }
        }
    }

    /**
     * The "see more" row at the end of a section; a click loads the section's next page.
     */
    private static class MoreItem extends FriendsPanelItem {
        /**
         * The page this row loads, one past the page whose reply created it.
         */
        private final int nextPage;

        MoreItem(FriendsPanelSection section, int nextPage) {
            super(FriendsPanelItemType.VIEW_MORE, section);
            this.nextPage = nextPage;
        }

        @Override
        public View getView(Context context, View convertView, BaseAdapter adapter) {
            // A recycled more view may still be in the loading state set on click, so enableButton
            // resets it on every bind.
            FriendsPanelMoreView view = convertView instanceof FriendsPanelMoreView ? (FriendsPanelMoreView) convertView : new FriendsPanelMoreView(context);
            view.enableButton();
            return view;
        }
    }

    private void onItemClicked(FriendsPanelItem item, View view) {
        if (item instanceof MoreItem) {
            ((FriendsPanelMoreView) view).enableLoading();
            load(item.getSection(), ((MoreItem) item).nextPage);
        } else if (mListener != null && item instanceof FriendsPanelItemChat) {
            mListener.onFriendsPanelChatClick(((FriendsPanelItemChat) item).getChatHeader().getUser());
        } else if (mListener != null && item instanceof FriendsPanelItemUser) {
            mListener.onFriendsPanelUserClick(((FriendsPanelItemUser) item).getUser());
        }
    }

    /**
     * Searches the panel for the typed text: matches already loaded show at once, players found
     * on the server (3 letters or more) follow in their own section.
     */
    protected void searchButtonClicked() {
        // Surrounding spaces are dropped. A blank search does nothing and keeps the current list.
        String criteria = searchField.getText().toString().trim();
        if (TextUtils.isEmpty(criteria)) {
            return;
        }
        // The clear button appears once a search runs. clearFilterButtonClicked hides it again.
        clearFilterButton.setVisibility(VISIBLE);
        mFriendsPanelOptionsManager.clear();
        mFriendsPanelDataManager.searchPanel(criteria, new FriendsPanelRequestCallback<MessagingPanelSearchDTO>() {
            @Override
            public void onRequestComplete(MessagingPanelSearchDTO dto) {
                // The adapter is emptied only when local results arrive, so the previous list
                // stays until then. A local failure leaves that list untouched.
                mAdapter.clear();
                List<FriendsPanelItem> chats = new ArrayList<FriendsPanelItem>();
                for (ChatHeaderDTO header : dto.getChatHeaders()) {
                    chats.add(new FriendsPanelItemChat(FriendsPanelSection.CHATS, header));
                }
                showSearchSection(FriendsPanelSection.CHATS, chats);
                // Each list is wrapped as a single page so that userItems can flatten it.
                showSearchSection(FriendsPanelSection.FRIENDS, userItems(FriendsPanelSection.FRIENDS, Collections.singletonList(dto.getFriends())));
                showSearchSection(FriendsPanelSection.SUGGESTED, userItems(FriendsPanelSection.SUGGESTED, Collections.singletonList(dto.getSuggested())));
                // The server section gets its header and a loading row now. The second callback
                // fills that section or removes it.
                if (dto.isSearchingOnServer()) {
                    mAdapter.setSectionItems(FriendsPanelSection.SEARCH_FRIENDS, Arrays.asList(
                            new FriendsPanelItemSection(FriendsPanelSection.SEARCH_FRIENDS), new FriendsPanelItemLoading(FriendsPanelSection.SEARCH_FRIENDS)));
                }
            }

            @Override
            public void onRequestFail(boolean noMoreResults) {
            }
        }, new FriendsPanelRequestCallback<MessagingPanelSearchDTO>() {
            @Override
            public void onRequestComplete(MessagingPanelSearchDTO dto) {
                // Friends and suggested players from the server merge into one section, with
                // friends first.
                List<FriendsPanelItem> found = userItems(FriendsPanelSection.SEARCH_FRIENDS, Arrays.asList(dto.getFriends(), dto.getSuggested()));
                showSearchSection(FriendsPanelSection.SEARCH_FRIENDS, found);
            }

            @Override
            public void onRequestFail(boolean noMoreResults) {
                // A failed server search removes its section, including the loading row.
                mAdapter.removeSection(FriendsPanelSection.SEARCH_FRIENDS);
            }
        });
    }

    private void showSearchSection(FriendsPanelSection section, List<FriendsPanelItem> items) {
        // Sections without matches are removed rather than shown empty.
        if (items.isEmpty()) {
            mAdapter.removeSection(section);
            return;
        }
        // Inserting the header changes the caller's list, so the list must be mutable. Every
        // caller here passes an ArrayList.
        items.add(0, new FriendsPanelItemSection(section));
        mAdapter.setSectionItems(section, items);
    }

    protected void clearFilterButtonClicked() {
        searchField.setText("");
        clearFilterButton.setVisibility(GONE);
        // The search is cancelled before all sections reload from page 1.
        mFriendsPanelDataManager.cancelSearch();
        loadContent();
    }

    /**
     * Forwards a row's options to the screen listener, each one only when a listener is set. The
     * profile option goes to the same handler as a plain player-row click.
     */
    private final OnFriendsPanelOptionClick mOptionClick = new OnFriendsPanelOptionClick() {
        @Override
        public void onPanelOptionProfileClick(UserDTO user) {
            if (mListener != null) {
                mListener.onFriendsPanelUserClick(user);
            }
        }

        @Override
        public void onPanelOptionDeleteClick(UserDTO user) {
            if (mListener != null) {
                mListener.onFriendsPanelDeleteClick(user);
            }
        }

        @Override
        public void onPanelOptionChatClick(UserDTO user) {
            if (mListener != null) {
                mListener.onFriendsPanelChatClick(user);
            }
        }

        @Override
        public void onPanelOptionPlayClick(UserDTO user) {
            if (mListener != null) {
                mListener.onFriendsPanelPlayClick(user);
            }
        }
    };
}
