/*
 * Adapter for UserGridView that holds users in a map keyed by user id, whose insertion order is
 * the grid order. Lists arrive through setUsers, marked as fully loaded, or through
 * setIncompleteUsers, whose entries carry a page number. While an entry lacks full info, getView
 * asks ILoadPartialUserCallback to load its page, and updatePartialUsers later swaps in the loaded
 * users. Entries with a null or negative id show an invite button instead of an avatar, and
 * BasicFilter narrows the map by name while keeping the full map in mUnfilteredList.
 */
package com.drabenex.gamescommon.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.drabenex.gamescommon.IUserAvatarInfo;
import com.drabenex.gamescommon.dashboard.UserIconPopulator;
import com.drabenex.gamescommon.profile.ui.BaseUserListFragment;
import com.drabenex.gamescommon.user.UserInfoAvatarView;
import com.drabenex.gamescommon.view.InviteFacebookButton_;
import com.drabenex.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserGridAdapter extends BaseAdapter implements Filterable {

    /**
     * Receives the page of an entry still missing full info; getView calls it on every bind of
     * such an entry, so the same page can be requested repeatedly.
     */
    public static interface ILoadPartialUserCallback {
        void loadUserInfo(int page);
    }

    /**
     * A LinkedHashMap: putting a duplicate id replaces the value but keeps the first position.
     * Null until users are set.
     */
    private Map<Long, UserObject> userList;
    /**
     * Set by the first filtering run; null means no filter has run since the last setUsers or
     * setIncompleteUsers.
     */
    private Map<Long, UserObject> mUnfilteredList = null;
    private Context mContext;
    private BasicFilter mFilter;
    private BaseUserListFragment.Callbacks mCallback;
    private UserIconPopulator mUserIconPopulator;
    private ILoadPartialUserCallback mLoadUserCallback;

    public UserGridAdapter(Context context) {
        mContext = context;
        mUserIconPopulator = new UserIconPopulator();
    }

    @Override
    public int getCount() {
        return userList == null ? 0 : userList.size();
    }

    @Override
    public Object getItem(int position) {
        if (userList == null) {
            return null;
        } else {
            // The values are copied into a list on each call so they can be indexed by position,
            // so every lookup walks the whole map.
            ArrayList<UserObject> users = new ArrayList<UserObject>(userList.values());
            return users.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The item id is the user's id, which UserGridView passes on to its listener. A placeholder
        // with no id gets -1, as getItemViewType treats it like a negative id.
        Long id = userList == null ? Long.valueOf(0) : ((UserObject) getItem(position)).getUser().getId();
        return id == null ? -1 : id;
    }

    @Override
    public int getItemViewType(int position) {
        if (userList == null)
            return 0;

        UserObject user = ((UserObject) getItem(position));
        IUserAvatarInfo userAvatarInfo = user.getUser();
        // Type 1 is the invite placeholder for a null or negative id and type 0 an avatar; with
        // getViewTypeCount returning 2, a recycled view always matches the type of the entry being
        // bound.
        return userAvatarInfo.getId() == null || userAvatarInfo.getId() < 0 ? 1 : 0;

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserObject userObject = ((UserObject) getItem(position));
        IUserAvatarInfo userAvatarInfo = userObject.getUser();

        // A new view is built to match the entry's type; a recycled avatar is rebound, while a
        // recycled invite button carries no user data and is left as is.
        if (convertView == null) {
            if (userAvatarInfo.getId() == null || userAvatarInfo.getId() < 0) {
                convertView = InviteFacebookButton_.build(mContext);
            } else {
                convertView = UserInfoAvatarView.createAvatarView(mContext, mUserIconPopulator, this, userAvatarInfo);
            }
        } else {
            if (userAvatarInfo.getId() != null && userAvatarInfo.getId() >= 0)
                ((UserInfoAvatarView) convertView).setUser(this, userAvatarInfo);
        }

        // The invite placeholder is no avatar view and takes no invite callback.
        if (mCallback != null && convertView instanceof UserInfoAvatarView)
            ((UserInfoAvatarView) convertView).setInviteCallback(new UserInfoAvatarView.OnInviteCallback() {
                @Override
                public void onInvite(IUserAvatarInfo user) {
                    mCallback.onInvite(user, UserGridAdapter.this);
                }
            });

        // Requests the entry's page each time an incomplete entry is drawn.
        if (!((UserObject) (getItem(position))).hasFullInfo() && mLoadUserCallback != null) {
            mLoadUserCallback.loadUserInfo(((UserObject) (getItem(position))).getPage());
        }

        return convertView;
    }

    public void setCallback(BaseUserListFragment.Callbacks callback) {
        mCallback = callback;
    }

    public void setLoadPartialUserCallback(ILoadPartialUserCallback callback) {
        mLoadUserCallback = callback;
    }

    /**
     * Each user becomes an entry with page 1 and full info, so no load request follows. Clearing
     * mUnfilteredList makes the next filter start from this list.
     */
    public <T extends IUserAvatarInfo> void setUsers(List<T> users) {
        if (userList == null) {
            userList = new LinkedHashMap<Long, UserGridAdapter.UserObject>();
        } else {
            userList.clear();
        }
        for (T user : users) {
            userList.put(user.getId(), new UserObject(user, 1, true));
        }
        mUnfilteredList = null;
        notifyDataSetChanged();
    }

    /**
     * Drops the user from the shown entries and, while a filter is on, from the unfiltered ones.
     */
    public void removeUser(Long id) {
        // Expects a list to have been set already; removing an absent id changes nothing.
        userList.remove(id);
        if (mUnfilteredList != null) {
            mUnfilteredList.remove(id);
        }
        notifyDataSetChanged();
    }

    /**
     * Entries are taken as given, with their own page numbers and full-info flags.
     */
    public void setIncompleteUsers(List<UserObject> users) {
        if (userList == null) {
            userList = new LinkedHashMap<Long, UserGridAdapter.UserObject>();
        } else {
            userList.clear();
        }
        for (UserObject user : users) {
            userList.put(user.getUser().getId(), user);
        }
        mUnfilteredList = null;
        notifyDataSetChanged();
    }

    /**
     * Each user's id must already be an entry; the entry keeps its page and from now on counts as
     * fully loaded.
     */
    public <T extends IUserAvatarInfo> void updatePartialUsers(List<T> users) {
        for (T user : users) {
            userList.get(user.getId()).setUser(user);
            userList.get(user.getId()).setFullInfo(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null)
            mFilter = new BasicFilter();

        return mFilter;
    }

    public class BasicFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Android's Filter runs this off the main thread. The first run saves the current map
            // as the source, and later runs filter that saved map rather than the previous result.
            if (mUnfilteredList == null)
                mUnfilteredList = userList;
            if (mUnfilteredList == null)
                return new FilterResults();

            Map<Long, UserObject> filteredItems = new LinkedHashMap<Long, UserObject>();
            for (UserObject obj : mUnfilteredList.values()) {
                // Both the name and the search text pass through Utils.removeAccents, and find
                // looks anywhere in the name ignoring case, so "jo" keeps both "Jonas" and "Majo",
                // and an empty search keeps every name.
                String criteria = Utils.removeAccents(obj.getUser().getName());

                // The search text is matched literally
                Pattern p = Pattern.compile(Pattern.quote(Utils.removeAccents(constraint.toString())), Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(criteria);
                if (m.find()) {
                    filteredItems.put(obj.getUser().getId(), obj);
                }
            }

            FilterResults results = new FilterResults();
            results.count = filteredItems.size();
            results.values = filteredItems;
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The shown map becomes the filtered one, while the full map stays in mUnfilteredList.
            userList = (Map<Long, UserObject>) results.values;
            UserGridAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Wraps a user together with the page it is loaded from and whether its full info is present.
     */
    public static class UserObject {
        private IUserAvatarInfo user;
        private int page;
        private boolean fullInfo;

        public UserObject(IUserAvatarInfo user, int page, boolean fullInfo) {
            super();
            this.user = user;
            this.fullInfo = fullInfo;
            this.page = page;
        }

        public boolean hasFullInfo() {
            return fullInfo;
        }

        public void setFullInfo(boolean fullInfo) {
            this.fullInfo = fullInfo;
        }

        public IUserAvatarInfo getUser() {
            return user;
        }

        public void setUser(IUserAvatarInfo user) {
            this.user = user;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }
    }
}
