package com.drabenex.chat.widget;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ChatMessageType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/**
 * Kept in ascending date order. Every add inserts at its sorted position, and any index passed to
 * addAll is ignored.
 */
public class SortedMessagesList<C> extends ArrayList<ChatMessage> {

  Comparator<ChatMessage> mComparator = new Comparator<ChatMessage>() {

    @Override
    public int compare(ChatMessage o1, ChatMessage o2) {
      // A HAS_MORE argument, on either side, has its date counted as 100 ms earlier. A HAS_MORE at 1000
      // ms compares as 900, so it sorts before a message at 950.
      long t1 = o1.getDate().getTime();
      long t2 = o2.getDate().getTime();
      if (o1.getType() == ChatMessageType.HAS_MORE) {
        t1 -= 100;
      }
      if (o2.getType() == ChatMessageType.HAS_MORE) {
        t2 -= 100;
      }
      return Long.compare(t1, t2);
    }
  };

  @Override
  public boolean add(ChatMessage object) {
    addOnSortedPosition(object);
    return true;
  }

  public int addOnSortedPosition(ChatMessage object) {

    // With equal dates, binarySearch returns any matching index, and the new message goes in front
    // of that one.
    int position = Collections.binarySearch(this, object, mComparator);
    // if position < 0 then the search has told us that it's not currently in the list.
    // so we have an insertion point instead.
    if (position < 0)
      position = ~position;
    super.add(position, object);
    return position;
  }

  public int addOnSortedPosition(ArrayList<ChatMessage> collection) {
    if (collection == null || collection.size() == 0)
      return 0;
    Collections.sort(collection, mComparator);
    // The batch goes in as one block at the slot of its earliest message. The list stays sorted
    // only if the batch does not interleave with existing dates.
    int position = Collections.binarySearch(this, collection.get(0), mComparator);
    // if position < 0 then the search has told us that it's not currently in the list.
    // so we have an insertion point instead.
    if (position < 0)
      position = ~position;
    super.addAll(position, collection);
    return position;
  };

  @Override
  public boolean addAll(int index, Collection<? extends ChatMessage> collection) {
    return addAll(collection);
  }

  @Override
  public boolean addAll(Collection<? extends ChatMessage> collection) {
    if (collection == null || collection.size() == 0)
      return false;
    // The collection must be an ArrayList, or this cast throws. The caller's list is also sorted
    // in place.
    addOnSortedPosition((ArrayList<ChatMessage>) collection);
    return true;
  }


}
