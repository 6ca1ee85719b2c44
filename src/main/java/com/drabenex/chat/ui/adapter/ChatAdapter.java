package com.drabenex.chat.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ChatMessageDateSeparator;
import com.drabenex.chat.data.ChatMessageHasMore;
import com.drabenex.chat.data.ChatMessageNewMessagesMarker;
import com.drabenex.chat.data.ChatMessageType;
import com.drabenex.chat.ui.ChatUtils;
import com.drabenex.chat.ui.IAudioPlayer;
import com.drabenex.chat.ui.IFragmentToListItemCallbacks;
import com.drabenex.chat.ui.IVideoPlayer;
import com.drabenex.chat.ui.adapter.delegate.AudioInMessageDelegateAdapter;
import com.drabenex.chat.ui.adapter.delegate.AudioOutMessageDelegateAdapter;
import com.drabenex.chat.ui.adapter.delegate.DateSectionDelegateAdapter;
import com.drabenex.chat.ui.adapter.delegate.DelegateAdapterRecycler;
import com.drabenex.chat.ui.adapter.delegate.HasMoreMessageDelegateAdapter;
import com.drabenex.chat.ui.adapter.delegate.ImageInDelegateAdapter;
import com.drabenex.chat.ui.adapter.delegate.ImageOutDelegateAdapter;
import com.drabenex.chat.ui.adapter.delegate.NewMessagesMarkerDelegateAdapter;
import com.drabenex.chat.ui.adapter.delegate.TextInMessageDelegateAdapter;
import com.drabenex.chat.ui.adapter.delegate.TextOutMessageDelegateAdapter;
import com.drabenex.chat.ui.adapter.delegate.VideoInMessageDelegateAdapter;
import com.drabenex.chat.ui.adapter.delegate.VideoOutMessageDelegateAdapter;
import com.drabenex.chat.ui.adapter.item.BaseMessageListItem;
import com.drabenex.chat.widget.SortedMessagesList;
import com.drabenex.tools.imageloader.MemoryCacheV2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ChatAdapter extends BaseRecyclerAdapter {

    /**
     * These values are the keys into mDelegateAdapterSparseArray and must stay distinct from one
     * another.
     */
    private static int MESSAGE_TYPE_TEXT_OUT = 1;
    private static int MESSAGE_TYPE_TEXT_IN = 0;
    private static int MESSAGE_TYPE_GAME_EVENT = 2;
    private static int MESSAGE_TYPE_DATE = 3;
    private static int MESSAGE_TYPE_NULL = 4;
    private static int MESSAGE_TYPE_IMAGE_IN = 5;
    private static int MESSAGE_TYPE_IMAGE_OUT = 6;
    private static int MESSAGE_TYPE_AUDIO_IN = 7;
    private static int MESSAGE_TYPE_AUDIO_OUT = 8;
    private static int MESSAGE_TYPE_VIDEO_IN = 9;
    private static int MESSAGE_TYPE_VIDEO_OUT = 10;
    private static int MESSAGE_TYPE_HAS_MORE = 11;
    private static int MESSAGE_TYPE_NEW_MESSAGES_MARK = 12;

    /**
     * Returned by insertNewMessagesMark when no marker was inserted; otherwise the marker's list
     * position is returned.
     */
    public static int NO_NEW_MESSAGES_MARK_ADDED = -1;

    private IFragmentToListItemCallbacks mFragmentToListItemCallbacks;
    private SortedMessagesList<ChatMessage> mMessages;
    private boolean mNewMessagesMarkerShouldBePresent = false;
    private MemoryCacheV2 mMemoryCache;

    private SortedMessagesList<ChatMessage> mSelectedItems = new SortedMessagesList<>();
    private ChatMessageNewMessagesMarker mChatMessageNewMessagesMarker;
    private ArrayList<Long> toRestoreSelectionModeWith;




    /**
     * Ids are positions, so they change whenever items are inserted or removed above.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The callbacks and cache must be assigned before initDelegates, because the delegates are
     * built from them.
     */
    public ChatAdapter(Context context, IFragmentToListItemCallbacks fragmentToListItemCallbacks, MemoryCacheV2 mCache) {
        super(context);
        mFragmentToListItemCallbacks = fragmentToListItemCallbacks;
        mMemoryCache = mCache;
        mMessages = new SortedMessagesList<>();
        initDelegates(context);
        mChatMessageNewMessagesMarker = new ChatMessageNewMessagesMarker();
    }

    /**
     * Counts back from the newest item over real messages only, skipping date separators, the
     * has-more row and any earlier marker. start drops by one per counted message. With 10 items,
     * all real, and unreadMessageCount 3, the loop stops at start = 7.
     */
    public int insertNewMessagesMark(int unreadMessageCount){
        mNewMessagesMarkerShouldBePresent = true;
        int start = mMessages.size();
        int beforeLinks = mMessages.size();

        ListIterator<ChatMessage> it = mMessages.listIterator(mMessages.size());
        while (it.hasPrevious()){
            if (beforeLinks - start >= unreadMessageCount){
                break;
            }
            // if it is time or other new messages marker then ignore it
            ChatMessage item = it.previous();
            if (item.getType() != ChatMessageType.NEW_MESSAGES_MARK
                    && item.getType() != ChatMessageType.DATE
                    && item.getType() != ChatMessageType.HAS_MORE){
                start -= 1;
            }
        }

        if (start < beforeLinks){
            ChatMessage message = mMessages.get(start);
            // Landing on the has-more row means not all unread messages are loaded, so no marker
            // is shown and the flag is reset.
            if (message.getType() == ChatMessageType.HAS_MORE){
                mNewMessagesMarkerShouldBePresent = false;
                return NO_NEW_MESSAGES_MARK_ADDED;
            } else {
                // place the marker just before the first new message
                mChatMessageNewMessagesMarker.setDate(new Date(message.getDate().getTime() - 100));
                mChatMessageNewMessagesMarker.setTotalNewMessages(unreadMessageCount);
                // The marker is one reused object, so any earlier copy is removed first and the
                // list never holds it twice.
                removeItem(mChatMessageNewMessagesMarker);
                return addItem(mChatMessageNewMessagesMarker);
            }
        }
        return NO_NEW_MESSAGES_MARK_ADDED;
    }

    public void removeNewMessagesMarker(){
        mNewMessagesMarkerShouldBePresent = false;
        removeItem(mChatMessageNewMessagesMarker);
    }

    /**
     * Only acts while a marker is meant to be shown; each call adds one to its count and rebinds
     * its row.
     */
    public void updateNewMessagesMark(){
        if (!mNewMessagesMarkerShouldBePresent){
            return;
        }

        mChatMessageNewMessagesMarker.setTotalNewMessages(mChatMessageNewMessagesMarker.getTotalNewMessages() + 1);
        replace(mChatMessageNewMessagesMarker);
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) == null) {
            return MESSAGE_TYPE_NULL;
        }
        switch (getItem(position).getType()) {
            case TEXT:
                    return getItem(position).isMine() ? MESSAGE_TYPE_TEXT_OUT : MESSAGE_TYPE_TEXT_IN;
            case EVENT:
                return MESSAGE_TYPE_GAME_EVENT;
            case DATE:
                    return MESSAGE_TYPE_DATE;
            case IMAGE:
                return getItem(position).isMine() ? MESSAGE_TYPE_IMAGE_OUT : MESSAGE_TYPE_IMAGE_IN;
            case AUDIO:
                return getItem(position).isMine() ? MESSAGE_TYPE_AUDIO_OUT : MESSAGE_TYPE_AUDIO_IN;
            case VIDEO:
                return getItem(position).isMine() ? MESSAGE_TYPE_VIDEO_OUT : MESSAGE_TYPE_VIDEO_IN;
            case HAS_MORE:
                return MESSAGE_TYPE_HAS_MORE;
            case NEW_MESSAGES_MARK:
                return MESSAGE_TYPE_NEW_MESSAGES_MARK;
        }
        // Types not listed above are drawn as incoming text.
        return MESSAGE_TYPE_TEXT_IN;
    }

    @Override
    public BaseRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DelegateAdapterRecycler delegate = mDelegateAdapterSparseArray.get(viewType);
        View v = delegate.createView(parent);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ViewHolder holder, int position) {
        mDelegateAdapterSparseArray.get(getItemViewType(position)).populateView(holder.itemView, getItem(position));

        // Rows with a selection overlay are expected to be BaseMessageListItem views.
        if(holder.selectedOverlay != null) {
            ((BaseMessageListItem) holder.itemView).setChecked(isSelected(position));
        }
    }

    @Override
    protected void initDelegates(Context context) {
        super.initDelegates(context);
        mDelegateAdapterSparseArray.put(MESSAGE_TYPE_TEXT_IN, new TextInMessageDelegateAdapter(mFragmentToListItemCallbacks));
        mDelegateAdapterSparseArray.put(MESSAGE_TYPE_TEXT_OUT, new TextOutMessageDelegateAdapter(mFragmentToListItemCallbacks));
        mDelegateAdapterSparseArray.put(MESSAGE_TYPE_DATE, new DateSectionDelegateAdapter());
        mDelegateAdapterSparseArray.put(MESSAGE_TYPE_IMAGE_IN, new ImageInDelegateAdapter(mFragmentToListItemCallbacks));
        mDelegateAdapterSparseArray.put(MESSAGE_TYPE_IMAGE_OUT, new ImageOutDelegateAdapter(mFragmentToListItemCallbacks));
        mDelegateAdapterSparseArray.put(MESSAGE_TYPE_AUDIO_IN, new AudioInMessageDelegateAdapter(mFragmentToListItemCallbacks, (IAudioPlayer) mFragmentToListItemCallbacks));
        mDelegateAdapterSparseArray.put(MESSAGE_TYPE_AUDIO_OUT, new AudioOutMessageDelegateAdapter(mFragmentToListItemCallbacks, (IAudioPlayer) mFragmentToListItemCallbacks));
        mDelegateAdapterSparseArray.put(MESSAGE_TYPE_VIDEO_IN, new VideoInMessageDelegateAdapter(mFragmentToListItemCallbacks, mMemoryCache, (IVideoPlayer) mFragmentToListItemCallbacks));
        mDelegateAdapterSparseArray.put(MESSAGE_TYPE_VIDEO_OUT, new VideoOutMessageDelegateAdapter(mFragmentToListItemCallbacks, mMemoryCache, (IVideoPlayer) mFragmentToListItemCallbacks));
        mDelegateAdapterSparseArray.put(MESSAGE_TYPE_HAS_MORE, new HasMoreMessageDelegateAdapter());
        mDelegateAdapterSparseArray.put(MESSAGE_TYPE_NEW_MESSAGES_MARK, new NewMessagesMarkerDelegateAdapter());
    }

    public boolean hasMediaSelected(){
        for (Integer chatMessagePosition : getPositionSelectedItems()) {
            if(mMessages.get(chatMessagePosition).isMediaType()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeData(int position) {
        // Removing an item changes the grouping of its former neighbours, so flags are recomputed
        // on both sides of the gap.
        mMessages.remove(position);
        ChatUtils.setArrangementsFlags(position-1, mMessages);
        ChatUtils.setArrangementsFlags(position, mMessages);
        ChatUtils.setArrangementsFlags(position + 1, mMessages);
        notifyItemRemoved(position);
    }

    /**
     * Removes the date separator before position when deleting that message would leave the
     * separator with nothing under it, that is, when the next item is another separator or there
     * is none. A new-messages marker on either side is stepped over. Returns true when a separator
     * was removed.
     */
    private boolean removeMarkerFor(int position){
        int pre_pos = position - 1;
        int post_pos = position + 1;

        ChatMessage pre  = pre_pos  < 0                  ? null : mMessages.get(pre_pos );
        ChatMessage post = post_pos >= mMessages.size()  ? null : mMessages.get(post_pos);

        if ((pre instanceof ChatMessageNewMessagesMarker)){
            pre_pos -= 1;
            pre  = mMessages.get(pre_pos);
        }

        boolean remove_date = pre instanceof ChatMessageDateSeparator;
        if (post != null){
            if (post instanceof ChatMessageNewMessagesMarker){
                post_pos += 1;
                post = post_pos >= mMessages.size() ? null : mMessages.get(post_pos);
            }
            remove_date = (remove_date && post == null) || (remove_date && post instanceof ChatMessageDateSeparator);
        }

        if ( remove_date ){
            mMessages.remove(pre_pos);
            notifyItemRemoved(pre_pos);
        }

        return remove_date;
    }

    public void removeItem(ChatMessage item) {
        int position = findMessagePositionById(item.getId());
        if(position == -1) {
            notifyDataSetChanged();
        }else {
            removeData(position);
        }
    }

    public int addItem(ChatMessage item) {
        // The insert index comes from the list's sort order, not from the caller.
        int position = mMessages.addOnSortedPosition(item);

        ChatMessageDateSeparator dateSeparator = null;
        int separator_position = position;
        // Separators and the marker never get a date separator of their own.
        if(item.getType() != ChatMessageType.DATE && item.getType() != ChatMessageType.NEW_MESSAGES_MARK)  {
            dateSeparator = ChatUtils.getDateSeparatorBetween(item, getAt(position-1));
            if(dateSeparator!=null){
                separator_position = mMessages.addOnSortedPosition(dateSeparator);
                // The separator is sorted in before the item, pushing the item down one slot.
                position++;
                ChatUtils.setArrangementsFlags(separator_position-1, mMessages);
            }
        }

        int preposition = position - 1;
        ChatUtils.setArrangementsFlags(preposition, mMessages);
        ChatUtils.setArrangementsFlags(position, mMessages);
        int postposition = position + 1;
        ChatUtils.setArrangementsFlags(postposition, mMessages);

        notifyItemChanged(preposition);
        notifyItemInserted(position);
        if (dateSeparator!=null){
            notifyItemChanged(separator_position - 1);
            notifyItemInserted(separator_position);
        }
        notifyItemChanged(postposition);

        return position;
    }

    /**
     * Out-of-range positions yield null, so callers can look one item past either end.
     */
    private ChatMessage getAt(int pos) {
        try {
            return mMessages.get(pos);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Appends at the end without sorting, so item is expected to be newer than everything already
     * in the list.
     */
    public void addLatestItem(ChatMessage item) {
        int append_pos = mMessages.size();
        int separator_pos = append_pos;
        ChatMessage lastItem = getAt(append_pos - 1);
        ChatMessageDateSeparator dateSeparator = ChatUtils.getDateSeparatorBetween(item, lastItem);
        if(dateSeparator!=null){
            mMessages.add(append_pos, dateSeparator);
            append_pos++;
            ChatUtils.setArrangementsFlags(append_pos-2, mMessages);
        }

        mMessages.add(append_pos, item);
        int preposition = append_pos - 1;
        ChatUtils.setArrangementsFlags(preposition, mMessages);
        ChatUtils.setArrangementsFlags(append_pos, mMessages);

        notifyItemChanged(preposition); // update arrangement of the last object to reflect it's not the last anymore
        // append_pos moved past separator_pos only if a separator was inserted.
        if (append_pos != separator_pos){ // a date separator was added
            notifyItemChanged(separator_pos - 1);
            notifyItemInserted(separator_pos);
        }
        notifyItemInserted(append_pos); // the new item
    }

    public int addItems(ArrayList<ChatMessage> chatMessageList) {
        // Separators are added to the batch itself before it is merged.
        ArrayList<ChatMessage> list = ChatUtils.addDateSeparators(chatMessageList);
        int positionStart = mMessages.addOnSortedPosition(list);
        notifyItemRangeInserted(positionStart, list.size());

        // Checks the item at the index equal to the batch size, counted without the added
        // separators.
        analyzeDown(chatMessageList.size());

        return positionStart;
    }

    /**
     * A date separator at position is removed; a separator is then added between the item now at
     * position and the one before it when their dates call for one.
     */
    private void analyzeDown(int position) {
        if (position < 0 || position >= mMessages.size())
            return;

        ChatMessage message = mMessages.get(position);

        // remove empty dateMessage
        if (message.getType() == ChatMessageType.DATE)
            removeItem(message);

        // add dateMessage
        if (position >= 0 && position < mMessages.size()) {

            position--;
            if (position < 0 || position >= mMessages.size())
                return;

            ChatMessage currentMessage = mMessages.get(position + 1);
            ChatMessage previewMessage = mMessages.get(position);

            if (previewMessage.getType() != ChatMessageType.DATE) {
                ChatMessageDateSeparator dateSeparator = ChatUtils.getDateSeparatorBetween(currentMessage, previewMessage);

                if (dateSeparator != null) {
                    // I add dateSeparator
                    int dateSeparatorPosition = mMessages.addOnSortedPosition(dateSeparator);

                    notifyItemInserted(dateSeparatorPosition);
                }
            }
        }
    }

    public int findMessagePositionById(Long messageId) {
        int position = 0;
        for (ChatMessage chatMessage : mMessages) {
            if (chatMessage.getId().equals(messageId))
                return position;

            position++;
        }
        return -1;
    }

    /**
     * Matches by identity or by id; only the first match is replaced.
     */
    public void replace(ChatMessage item) {

        int position = 0;
        for (ChatMessage chatMessage : mMessages) {
            if (chatMessage == item || chatMessage.getId().equals(item.getId())) {

                // A changed date that no longer fits between its neighbours needs a remove and a
                // sorted re-add. Otherwise the item is swapped in place.
                if(replacementNeedsReorder(position, item)) {
                    removeItem(chatMessage);
                    addItem(item);
                    // Re-adding can leave a date separator with nothing under it.
                    removeDateSeparatorIfApplies(item);
                }else{
                    mMessages.set(position, item);
                    notifyItemChanged(position);
                }
                return;

            }
            position++;
        }
    }

    /**
     * Drops the separator right after item when it is followed by another separator or by the end
     * of the list.
     */
    private void removeDateSeparatorIfApplies(ChatMessage item) {
        int datePosition = mMessages.indexOf(item) +1;

        if(mMessages.size() > datePosition && mMessages.get(datePosition) instanceof ChatMessageDateSeparator) {

            int nextPosition = datePosition +1;
            if (nextPosition < mMessages.size() && mMessages.get(nextPosition) instanceof ChatMessageDateSeparator
                    || nextPosition >= mMessages.size()) {
                mMessages.remove(datePosition);
                notifyItemRemoved(datePosition);
            }
        }
    }

    /**
     * Looks at the item at index + 1. It is removed only if it is a date separator on the same
     * calendar day as item, in the default time zone.
     */
    public boolean removePreviousDateSeparator(ChatMessage item) {

        int previousPosition = getItemIndex(item) +1;
        if(previousPosition >= mMessages.size()){
            return false;
        }

        ChatMessage previousItem =  mMessages.get(previousPosition);

        if(previousItem instanceof ChatMessageDateSeparator) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

            if(simpleDateFormat.format(item.getDate()).equals(simpleDateFormat.format(previousItem.getDate()))) {
                removeItem(previousItem);
                return true;
            }
        }
        return false;
    }

    /**
     * Equal dates also count as out of order. A missing neighbour acts as 0 before or
     * Long.MAX_VALUE after. With neighbours at 1000 and 2000, a date of 1500 stays in place; 1000
     * or 2000 forces a reorder.
     */
    private boolean replacementNeedsReorder(int position, ChatMessage item) {
        long previousDate = position - 1 >= 0 ? mMessages.get(position - 1).getDate().getTime() : 0;
        long followingDate = position + 1 <= mMessages.size() - 1 ? mMessages.get(position + 1).getDate().getTime() : Long.MAX_VALUE;

        return item.getDate().getTime() <= previousDate
                || item.getDate().getTime() >= followingDate;
    }

    public void removeItems(ArrayList<ChatMessage> messagesToDelete) {
        if (messagesToDelete == null || messagesToDelete.size() == 0)
            return;

        for (ChatMessage messageToDelete : messagesToDelete) {
            int index = mMessages.indexOf(messageToDelete);
            if(index == -1) {
                continue;
            }
            // first remove the orphaned date separator (if present), then message
            mMessages.remove(removeMarkerFor(index) ? index-1 : index);
            ChatUtils.setArrangementsFlags(index - 1, mMessages);
            ChatUtils.setArrangementsFlags(index, mMessages);
            ChatUtils.setArrangementsFlags(index + 1, mMessages);
            notifyItemRemoved(index);
        }
    }

    public void clear() {
        mMessages.clear();
        notifyDataSetChanged();
    }

    /**
     * Recomputes grouping flags across the whole list.
     */
    public void decoration() {
        ChatUtils.fixArrangementsFlags(mMessages, mMessages.size());
    }

    /**
     * Selection holds message objects, not positions, so it stays with a message when rows shift.
     * Returns true if the message is now selected.
     */
    public boolean toggleSelection(int pos) {
        boolean selected = false;

        ChatMessage used = mMessages.get(pos);
        if(mSelectedItems.contains(used)) {
            mSelectedItems.remove(used);
        }else {
            mSelectedItems.addOnSortedPosition(used);
            selected = true;
        }

        notifyItemChanged(pos);
        return selected;
    }

    public void clearSelections() {
        // Toggling each one refreshes its row before the set is emptied.
        for(Integer pos : getPositionSelectedItems()) {
            toggleSelection(pos);
        }
        mSelectedItems.clear();
    }

    public int getSelectedItemCount() {
        return mSelectedItems.size();
    }

    public ArrayList<ChatMessage> getSelectedItems() {
        ArrayList<ChatMessage> selectedMessages = new ArrayList<>();
        for(Integer position : getPositionSelectedItems()) {
            selectedMessages.add(mMessages.get(position));
        }

        return selectedMessages;
    }

    public boolean isSelected(int position) {
        return mSelectedItems.contains(mMessages.get(position));
    }

    /**
     * Positions are looked up again on each call, in the sorted order of mSelectedItems.
     */
    public List<Integer> getPositionSelectedItems() {
        List<Integer> selectedMessagesPosition = new ArrayList<>(mSelectedItems.size());
        for (int i = 0; i < mSelectedItems.size(); i++) {
            ChatMessage selectedMessage = mSelectedItems.get(i);
            selectedMessagesPosition.add(mMessages.indexOf(selectedMessage));
        }
        return selectedMessagesPosition;
    }

    public long[] getSelectedItemIds() {
        long[] selectedMessagesIds = new long[mSelectedItems.size()];
        Iterator<ChatMessage> iterator = mSelectedItems.iterator();
        int pos = 0;
        while(iterator.hasNext()) {
            ChatMessage item = iterator.next();

            selectedMessagesIds[pos++] = item.getId();
        }
        return selectedMessagesIds;
    }

    /**
     * Re-selects messages whose ids were saved, as they show up in mMessages. Found ids leave the
     * pending list. Once it is empty it becomes null.
     */
    public ChatMessage setPositionSelectedItemsIfApplies() {
        ArrayList<Long> addedIds = new ArrayList<>();
        if(toRestoreSelectionModeWith == null) {
            return null;
        }
        for(Long id : toRestoreSelectionModeWith) {
            for(int i = 0; i < mMessages.size(); i++) {
                ChatMessage message = mMessages.get(i);
                if(message.getId().equals(id)) {
                    mSelectedItems.addOnSortedPosition(mMessages.get(i));
                    addedIds.add(id);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
        for(Long id : addedIds) {
            // id is a Long, so this is remove(Object), not remove by index.
            toRestoreSelectionModeWith.remove(id);
        }
        if(toRestoreSelectionModeWith.isEmpty()) {
            toRestoreSelectionModeWith = null;
        }
        // If some ids are still missing and the first row is has-more, that row is returned so
        // older messages can be loaded. Otherwise null.
        return toRestoreSelectionModeWith != null && mMessages.get(0) instanceof ChatMessageHasMore ? mMessages.get(0) : null;
    }

    public boolean hasMediaWithoutLocalResource() {
        for (Integer chatMessagePosition : getPositionSelectedItems()) {
            ChatMessage message = mMessages.get(chatMessagePosition);
            if(message.getLocalResource() == null && (message.getAttachmentStatus() == 6 || message.getAttachmentStatus() == 7)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignored while an earlier restore is pending. The caller's list is held as given and shrinks
     * as ids are found.
     */
    public void prepareToRestoreSelectionModeWith(ArrayList<Long> restoreSelectionModeIds) {
        if(toRestoreSelectionModeWith == null) {
            toRestoreSelectionModeWith = restoreSelectionModeIds;
        }
    }

    public int getItemIndex(ChatMessage message) {
        return mMessages.indexOf(message);
    }
}
