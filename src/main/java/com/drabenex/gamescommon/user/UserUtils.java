/*
 * Builds avatar image URLs: a Graph API profile picture snapped to a fixed set of square pixel
 * sizes, and a stored image id with a size suffix.
 */
package com.drabenex.gamescommon.user;

import java.util.Locale;

public class UserUtils {
	public static String getFacebookImageUrl(String userId, int sizeInDp){
		String imageUrl = "https://graph.facebook.com/" + userId + "/picture" + "?width=%d&height=%d";

		// The size comes from the ratio to 120; for example, 200 gives about 1.67, which is below
		// 1.9, so width and height are both 120.
		float factor = sizeInDp/120.0f;
        int size;
		if(factor < 0.75) {
            size = 50;
		} else if(factor < 1.9){
            size = 120;
		} else if(factor < 4){
            size = 250;
        } else if(factor < 6){
            size = 500;
        } else {
            size = 720;
        }
        return String.format(imageUrl, size, size);
	}

	public static String getFacebookImageUrlTest(String userId, int sizeInDp) {
		String imageUrl = "https://graph.facebook.com/" + userId + "/picture" + "?width=%d&height=%d";

        int size;
        if(sizeInDp < 250)
            size = 120;
        else if(sizeInDp < 720)
            size = 250;
        else
            size = 720;
        return String.format(Locale.US, imageUrl, size, size);
	}

    public static String getUserPictureUrl(String imageId, int sizeInDp) {
        String url = "";

        url = imageId.startsWith("http") ? url : "http://";
        url = url + imageId;

        String size = "";

        if (sizeInDp > 200) {
            size = "_l";
        } else if (sizeInDp > 160) {
            size = "_p";
        } else {
            size = "_t";
        }

        url += size + ".jpg";

        return url;
    }
}
