/*
 * Carries a list of achievements between Android components as a Parcelable. writeToParcel stores
 * the element count and then each AchievementDTO as a Serializable, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order. Because the class extends ArrayList,
 * callers use it directly as a List.
 */
package com.drabenex.gamescommon.datasource.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AchievementListDTO extends ArrayList<AchievementDTO> implements Parcelable {
    private static final long serialVersionUID = 6320517050803826659L;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public AchievementListDTO createFromParcel(Parcel in) {
            return new AchievementListDTO(in);
        }

        public AchievementListDTO[] newArray(int size) {
            return new AchievementListDTO[size];
        }
    };

    public AchievementListDTO() {
    }

    public AchievementListDTO(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        // Clearing first makes the list hold exactly the parceled elements.
        this.clear();
        // The count must be read first, matching writeToParcel: for example, three elements are
        // written as 3 followed by three objects.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            this.add((AchievementDTO) in.readSerializable());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int size = this.size();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            dest.writeSerializable(this.get(i));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
