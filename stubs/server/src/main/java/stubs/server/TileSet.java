// Stand-in for the game's server: the tiles of each game language (how many of each letter and its points).
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Letter -> {count, points} for a language, in the form "letter:count:points,...". Languages
 * without a set of their own use the English one.
 */
final class TileSet {

    private static final String ES = "A:12:1,B:2:3,C:4:3,D:5:2,E:12:1,F:1:4,G:2:2,H:2:4,I:6:1,J:1:8,L:4:1,M:2:3,N:5:1,"
            + "Ñ:1:8,O:9:1,P:2:3,Q:1:5,R:5:1,S:6:1,T:4:1,U:5:1,V:1:4,X:1:8,Y:1:4,Z:1:10,-:2:0";

    private static final String EN = "A:9:1,B:2:3,C:2:3,D:4:2,E:12:1,F:2:4,G:3:2,H:2:4,I:9:1,J:1:8,K:1:5,L:4:1,M:2:3,"
            + "N:6:1,O:8:1,P:2:3,Q:1:10,R:6:1,S:4:1,T:6:1,U:4:1,V:2:4,W:2:4,X:1:8,Y:2:4,Z:1:10,-:2:0";

    private TileSet() {
    }

    static Map<String, int[]> of(String language) {
        String spec = "ES".equalsIgnoreCase(language) ? ES : EN;
        Map<String, int[]> tiles = new LinkedHashMap<String, int[]>();
        for (String entry : spec.split(",")) {
            String[] parts = entry.split(":");
            tiles.put(parts[0], new int[] {Integer.parseInt(parts[1]), Integer.parseInt(parts[2])});
        }
        return tiles;
    }

    /** The letter points as the app reads them: "letter:points,..." (the blank left out). */
    static String distribution(String language) {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, int[]> tile : of(language).entrySet()) {
            if (GameStore.BLANK.equals(tile.getKey())) {
                continue;
            }
            if (result.length() > 0) {
                result.append(',');
            }
            result.append(tile.getKey()).append(':').append(tile.getValue()[1]);
        }
        return result.toString();
    }
}
