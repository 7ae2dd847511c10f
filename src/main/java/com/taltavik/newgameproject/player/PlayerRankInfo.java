/*
 * Maps 1-based rank numbers to Rank entries in the static ranks array, giving
 * PlayerProfile.grantRankRewards each rank's reward dictionary and item ids.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.DictionaryKeyValue;

public class PlayerRankInfo {

    /**
     * Index 0 holds rank 1; clearRanks sets the array to null.
     */
    public static Rank[] ranks;

    public static void prepareRanks() {
    }

    public static void releaseRanks() {

    }

    public static void clearRanks() {
        ranks = null;
    }


    public static DictionaryKeyValue getRankRewards(int p_rank) {
        // Rank 1 reads ranks[0]. Rank 0 or a rank past the end throws
        // ArrayIndexOutOfBoundsException, and after clearRanks any lookup throws
        // NullPointerException.
        return ranks[p_rank - 1].rewards;
    }

    public static String[] getRankItems(int p_rank) {
        return ranks[p_rank - 1].items;
    }

    public static class Rank {

        public int level;
        public String title;
        public float threshold;
        public DictionaryKeyValue rewards;
        public String[] items;

        @Override
        public String toString() {
            // Prints level, title and threshold separated by spaces, e.g. "2 Title 50.0".
            return level + " " + title + " " + threshold;
        }
    }
}
