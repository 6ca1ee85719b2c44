/*
 * Orders users by unformatted name using the supplied Collator, putting users with a null or empty
 * name after those that have one.
 */
package com.drabenex.gamescommon.findfriend;

import android.text.TextUtils;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

import java.text.Collator;
import java.util.Comparator;

public class NameComparator implements Comparator<UserDTO> {

    private Collator collator;

    public NameComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(UserDTO lhs, UserDTO rhs) {
        String realName = lhs.getNameUnformatted();
        String comparingName = rhs.getNameUnformatted();
        // Examples: "Ana" vs "" gives -1, "" vs "Bo" gives 1, two empty names give 0, and two
        // non-empty names defer to the collator.
        return !TextUtils.isEmpty(realName) && !TextUtils.isEmpty(comparingName) ? collator.compare(realName, comparingName) : !TextUtils.isEmpty(realName)
                && TextUtils.isEmpty(comparingName) ? -1 : TextUtils.isEmpty(realName) && !TextUtils.isEmpty(comparingName) ? 1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

}
