/*
 * Keeps the player's settings and progress in one private SharedPreferences file through static
 * getters and setters. It covers screen size, the sound switch, the open-on-1 and open-on-6 rules,
 * player and computer names, a profile image URI, rank, coins, a hand counter and launch and hint
 * flags. Every method reopens the file from the GameApplication instance, so that instance must
 * exist before any call. Writes use apply, which updates the in-memory values at once and saves to
 * disk in the background, so a getter right after a setter sees the new value. Each getter
 * supplies its own default when its key is missing.
 */
package solreren.ludo.india.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import solreren.ludo.india.GameApplication;

public class GamePrefs {
    /**
     * Reassigned by every method to the same file; it holds nothing between calls that matters.
     */
    private static SharedPreferences prefs;
    /**
     * Taken fresh from prefs by each setter and committed with apply in the same call.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Stored height in whatever unit the caller saved, or 0 if none was saved.
     */
    public static int getScreenHeight() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        return prefs.getInt("f9571a983be9ddfb2b73543ed", 0);
    }

    public static void setScreenHeight(int height) {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt("f9571a983be9ddfb2b73543ed", height);
        editor.apply();
    }

    /**
     * Sound stays on unless false has been stored.
     */
    public static boolean isSoundEnabled() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        return prefs.getBoolean("sound", true);
    }

    public static void setSoundEnabled(boolean soundEnabled) {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean("sound", soundEnabled);
        editor.apply();
    }

    public static int getBoardMode() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        // Each open flag is read with the default its own getter uses (open-on-6 true, open-on-1
        // false). Both set gives 16, only open-on-1 gives 1, and anything else gives 6. With
        // nothing stored the result is 6.
        return prefs.getBoolean("canPlayerOpenOn6", true) && prefs.getBoolean("canPlayerOpenOn1", false) ? 16 : prefs.getBoolean("canPlayerOpenOn1", false) ? 1 : 6;
    }

    /**
     * Width has its own key, separate from height, and is 0 until saved.
     */
    public static int getScreenWidth() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        return prefs.getInt("f957e9ddfb2b73543ed", 0);
    }

    public static void setScreenWidth(int width) {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt("f957e9ddfb2b73543ed", width);
        editor.apply();
    }

    /**
     * Each player name falls back to its "Player N" label until one is stored.
     */
    public static String getPlayer1Name() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        return prefs.getString("setPlayer1Name", "Player 1");
    }

    public static void setPlayer1Name(String name) {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("setPlayer1Name", name);
        editor.apply();
    }

    public static String getPlayer2Name() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        return prefs.getString("setPlayer2Name", "Player 2");
    }

    public static void setPlayer2Name(String name) {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("setPlayer2Name", name);
        editor.apply();
    }

    /**
     * Off by default; getBoardMode reads it with the same default.
     */
    public static boolean getCanPlayerOpenOn1() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        return prefs.getBoolean("canPlayerOpenOn1", false);
    }

    public static void setCanPlayerOpenOn1(boolean canPlayerOpenOn1) {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean("canPlayerOpenOn1", canPlayerOpenOn1);
        editor.apply();
    }

    public static boolean getCanPlayerOpenOn6() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        // Defaults to true, as getBoardMode reads it.
        return prefs.getBoolean("canPlayerOpenOn6", true);
    }

    public static void setCanPlayerOpenOn6(boolean canPlayerOpenOn6) {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean("canPlayerOpenOn6", canPlayerOpenOn6);
        editor.apply();
    }

    /**
     * Count starts at 0 with nothing stored.
     */
    public static int getHandValue() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        return prefs.getInt("HandValue", 0);
    }

    /**
     * Reads the count through getHandValue and stores one more, so two calls on an empty file
     * leave 2. The first call's in-memory update lets the second call see it.
     */
    public static void incrementHandValue() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt("HandValue", getHandValue() + 1);
        editor.apply();
    }

    public static String getPlayer3Name() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        return prefs.getString("setPlayer3Name", "Player 3");
    }

    public static void setPlayer3Name(String name) {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("setPlayer3Name", name);
        editor.apply();
    }

    public static String getPlayer4Name() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        return prefs.getString("setPlayer4Name", "Player 4");
    }

    public static void setPlayer4Name(String name) {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("setPlayer4Name", name);
        editor.apply();
    }

    public static void setUserName(String name) {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("gyoliu", name);
        editor.apply();
    }

    /**
     * Empty until setUserName runs, so texts that append it show no name.
     */
    public static String getUserName() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        return prefs.getString("gyoliu", "");
    }

    /**
     * "Computer" until another name is stored.
     */
    public static String getComputerName() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        return prefs.getString("getPlayerCName", "Computer");
    }

    public static void setComputerName(String computerName) {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("getPlayerCName", computerName);
        editor.apply();
    }

    public static void setProfileImageUri(String uri) {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("dfvsdafjcoaspfj", uri);
        editor.apply();
    }

    /**
     * Empty when none was saved, so an empty result means no image.
     */
    public static String getProfileImageUri() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        return prefs.getString("dfvsdafjcoaspfj", "");
    }

    public static int getRank() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        // A fresh install starts at rank 1000 until a rank is first saved.
        return prefs.getInt("ojcvfoap", 1000);
    }

    /**
     * Stored as given, with no range check; the winner dialog moves it by -50 for a win and +75
     * for a loss.
     */
    public static void setRank(int rank) {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt("ojcvfoap", rank);
        editor.apply();
    }

    /**
     * Coin balance, 0 with nothing stored; setCoins accepts any int, negative ones included.
     */
    public static int getCoins() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        return prefs.getInt("yvuasuocf", 0);
    }

    public static void setCoins(int coins) {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt("yvuasuocf", coins);
        editor.apply();
    }

    /**
     * True until markFirstLaunchDone stores false; no method in this class sets it back to true.
     */
    public static boolean isFirstLaunch() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        return prefs.getBoolean("facvasfcvascvvfadsfcva", true);
    }

    public static void markFirstLaunchDone() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean("facvasfcvascvvfadsfcva", false);
        editor.apply();
    }

    /**
     * False unless true has been stored under its key.
     */
    public static boolean isHintShown() {
        prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433", Context.MODE_PRIVATE);
        return prefs.getBoolean("56dqew7ua", false);
    }
}
