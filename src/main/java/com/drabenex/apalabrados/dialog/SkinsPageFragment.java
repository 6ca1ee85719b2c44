/*
 * Shows one pager page of up to four skin item views: a slice of SkinManager's shared views list
 * chosen by page number, placed into four fixed containers.
 */
package com.drabenex.apalabrados.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drabenex.apalabrados.SkinManager;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.views.SkinListItemView;

import java.util.List;

public class SkinsPageFragment extends Fragment {

    /**
     * Set from the fragment arguments by the subclass before onCreate.
     */
    int pageNumber;
    /**
     * Container ids in slot order: the first item of the slice goes into item1, and so on.
     */
    private int[] containers = { R.id.item1, R.id.item2, R.id.item3, R.id.item4 };
    protected SkinManager skinManager;

    public static SkinsPageFragment newFragment(int pageNumber) {
        SkinsPageFragment page = SkinsPageFragment_.builder().pageNumber(pageNumber).build();
        return page;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The end index is capped at the list size. With nine views, page 2 takes subList(8, 9), a
        // single item, leaving the other containers empty.
        List<SkinListItemView> items = skinManager.views.subList(
                pageNumber * 4,
                pageNumber * 4 + 4 <= skinManager.views.size() ? pageNumber * 4 + 4 : skinManager.views.size());
        for (int i = 0; i < items.size(); i++) {
            SkinListItemView item = items.get(i);
            // A view can have only one parent, so an item still attached to an earlier page is
            // detached before it is added here.
            if (item.getParent() != null)
            {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            ((RelativeLayout) view.findViewById(containers[i])).addView(item);
        }
    }
}
