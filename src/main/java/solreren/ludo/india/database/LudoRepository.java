/*
 * Keeps short text records and saved game states in a local SQLite database reached through the
 * nested SQLiteOpenHelper. Each public method gets the database from the helper, runs one query or
 * write against one of two tables, and maps rows to ScoreRecord or GameItem objects. saveGame
 * writes a game keyed by its unique game_id. getGame, getGamesByMatchType and deleteGame find rows
 * by that id or by match_type. Any schema version change drops both tables and rebuilds them, so
 * stored records and games do not survive an upgrade.
 */
package solreren.ludo.india.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import solreren.ludo.india.GameApplication;
import solreren.ludo.india.model.GameItem;
import solreren.ludo.india.model.ScoreRecord;

public class LudoRepository {
    /**
     * The only route to SQLite for every method here; the first getWritableDatabase call opens or
     * creates the file and runs onCreate or onUpgrade as needed.
     */
    private DatabaseHelper dbHelper;

    public LudoRepository() {
        // Takes its context from GameApplication, so no caller context is needed; if getInstance()
        // returns null at construction time, this line throws a NullPointerException.
        dbHelper = new DatabaseHelper(GameApplication.getInstance().getApplicationContext());
    }

    /**
     * Reads every row of a7a7c4ca6ca with no filter or ordering, so the order is whatever SQLite
     * returns; an empty table yields an empty list, never null.
     */
    public ArrayList<ScoreRecord> getAllWords() {
        ArrayList<ScoreRecord> wordsData = new ArrayList<>();
        String[] colmns = {
                "speak_by",
                "time",
                "word"
        };
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(
                "a7a7c4ca6ca",
                colmns,
                null,
                null,
                null,
                null,
                null,
                null
        );
        while (cursor.moveToNext()) {
            ScoreRecord word = new ScoreRecord();
            // Column and field names differ here: speak_by fills message and word fills name, so
            // callers see the stored values under other names.
            word.message = cursor.getString(cursor.getColumnIndex("speak_by"));
            word.timestamp = cursor.getLong(cursor.getColumnIndex("time"));
            word.name = cursor.getString(cursor.getColumnIndex("word"));
            wordsData.add(word);
        }
        cursor.close();
        return wordsData;
    }

    /**
     * Returns the single game whose game_id matches, or null when no row matches or when anything
     * throws, because the catch below only prints the trace.
     */
    public GameItem getGame(String gameId) {
        Cursor cursor = null;
        GameItem game = null;
        try {
            // These names must exist in the table created in onCreate; an unknown column makes
            // query throw, which the catch turns into a null result.
            String[] colmns = {
                    "game_id",
                    "match_type",
                    "p11", "p12", "p13", "p14",
                    "p21", "p22", "p23", "p24",
                    "p31", "p32", "p33", "p34",
                    "p41", "p42", "p43", "p44",

                    "p11f", "p12f", "p13f", "p14f",
                    "p21f", "p22f", "p23f", "p24f",
                    "p31f", "p32f", "p33f", "p34f",
                    "p41f", "p42f", "p43f", "p44f",

                    "d1",
                    "d2",
                    "turn",
                    "user_play_on",
                    "start_on",
                    "game_start_on",
                    "coin",
                    "last_play_time"
            };
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The id is bound as a string, but game_id has INTEGER affinity, so SQLite converts
            // the bound "7" and it matches a stored 7.
            cursor = db.query(
                    "cascascasvcascvas",
                    colmns,
                    "game_id=?",
                    new String[]{String.valueOf(gameId)},
                    null,
                    null,
                    null,
                    null
            );

            // game_id is unique, so at most one row comes back and only the first row is read. No
            // row leaves the result null.
            if (cursor != null && cursor.moveToFirst()) {
                game = new GameItem();
                game.gameId = cursor.getInt(cursor.getColumnIndex("game_id"));
                game.matchType = cursor.getString(cursor.getColumnIndex("match_type"));

                // Each pXY and pXYf column is copied to the field of the same name; order does not
                // matter because every read looks up its column by name.
                game.p11 = cursor.getInt(cursor.getColumnIndex("p11"));
                game.p12 = cursor.getInt(cursor.getColumnIndex("p12"));
                game.p13 = cursor.getInt(cursor.getColumnIndex("p13"));
                game.p14 = cursor.getInt(cursor.getColumnIndex("p14"));

                game.p21 = cursor.getInt(cursor.getColumnIndex("p21"));
                game.p22 = cursor.getInt(cursor.getColumnIndex("p22"));
                game.p23 = cursor.getInt(cursor.getColumnIndex("p23"));
                game.p24 = cursor.getInt(cursor.getColumnIndex("p24"));

                game.d1 = cursor.getInt(cursor.getColumnIndex("d1"));
                game.d2 = cursor.getInt(cursor.getColumnIndex("d2"));
                game.turn = cursor.getInt(cursor.getColumnIndex("turn"));
                game.userPlayOn = cursor.getInt(cursor.getColumnIndex("user_play_on"));
                game.startOn = cursor.getString(cursor.getColumnIndex("start_on"));
                game.gameStartOn = cursor.getString(cursor.getColumnIndex("game_start_on"));
                game.coin = cursor.getInt(cursor.getColumnIndex("coin"));
                game.lastPlayTime = cursor.getLong(cursor.getColumnIndex("last_play_time"));
                game.p31 = cursor.getInt(cursor.getColumnIndex("p31"));
                game.p32 = cursor.getInt(cursor.getColumnIndex("p32"));
                game.p33 = cursor.getInt(cursor.getColumnIndex("p33"));
                game.p34 = cursor.getInt(cursor.getColumnIndex("p34"));

                game.p41 = cursor.getInt(cursor.getColumnIndex("p41"));
                game.p42 = cursor.getInt(cursor.getColumnIndex("p42"));
                game.p43 = cursor.getInt(cursor.getColumnIndex("p43"));
                game.p44 = cursor.getInt(cursor.getColumnIndex("p44"));

                game.p11f = cursor.getInt(cursor.getColumnIndex("p11f"));
                game.p12f = cursor.getInt(cursor.getColumnIndex("p12f"));
                game.p13f = cursor.getInt(cursor.getColumnIndex("p13f"));
                game.p14f = cursor.getInt(cursor.getColumnIndex("p14f"));

                game.p21f = cursor.getInt(cursor.getColumnIndex("p21f"));
                game.p22f = cursor.getInt(cursor.getColumnIndex("p22f"));
                game.p23f = cursor.getInt(cursor.getColumnIndex("p23f"));
                game.p24f = cursor.getInt(cursor.getColumnIndex("p24f"));

                game.p31f = cursor.getInt(cursor.getColumnIndex("p31f"));
                game.p32f = cursor.getInt(cursor.getColumnIndex("p32f"));
                game.p33f = cursor.getInt(cursor.getColumnIndex("p33f"));
                game.p34f = cursor.getInt(cursor.getColumnIndex("p34f"));

                game.p41f = cursor.getInt(cursor.getColumnIndex("p41f"));
                game.p42f = cursor.getInt(cursor.getColumnIndex("p42f"));
                game.p43f = cursor.getInt(cursor.getColumnIndex("p43f"));
                game.p44f = cursor.getInt(cursor.getColumnIndex("p44f"));
            }
        } catch (Exception ex) {
            // Errors end here, so a caller cannot tell a missing game from a failed query; both
            // return null.
            ex.printStackTrace();
        } finally {
            // Closes the cursor on both the normal and the failing path; it is still null if query
            // threw before assignment.
            if (cursor != null) {
                cursor.close();
            }
        }
        return game;
    }

    /**
     * Adds one row to a7a7c4ca6ca; the _id column is filled by AUTOINCREMENT, so repeated
     * identical calls create separate rows.
     */
    public void insertWord(long time, String speakBy, String word) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A time of 0 counts as "not given": the column is left out of the insert, and since the
        // schema has no default, that row stores NULL for time.
        if (time != 0) {
            values.put("time", time);
        }
        values.put("speak_by", speakBy);
        values.put("word", word);
        // insert returns the new row id, or -1 if the insert failed; the id is only logged, never
        // returned.
        long newRowId = db.insert("a7a7c4ca6ca", null, values);
        Log.d("-------testing -----", "insertMost: " + newRowId);
    }

    /**
     * Writes every stored column of the game, overwriting the row with the same game_id or adding
     * a new row when none exists.
     */
    public void saveGame(GameItem game) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("game_id", game.gameId);
        values.put("match_type", game.matchType);

        values.put("p11", game.p11);
        values.put("p12", game.p12);
        values.put("p13", game.p13);
        values.put("p14", game.p14);

        values.put("p21", game.p21);
        values.put("p22", game.p22);
        values.put("p23", game.p23);
        values.put("p24", game.p24);

        values.put("p31", game.p31);
        values.put("p32", game.p32);
        values.put("p33", game.p33);
        values.put("p34", game.p34);

        values.put("p41", game.p41);
        values.put("p42", game.p42);
        values.put("p43", game.p43);
        values.put("p44", game.p44);

        values.put("p11f", game.p11f);
        values.put("p12f", game.p12f);
        values.put("p13f", game.p13f);
        values.put("p14f", game.p14f);

        values.put("p21f", game.p21f);
        values.put("p22f", game.p22f);
        values.put("p23f", game.p23f);
        values.put("p24f", game.p24f);

        values.put("p31f", game.p31f);
        values.put("p32f", game.p32f);
        values.put("p33f", game.p33f);
        values.put("p34f", game.p34f);

        values.put("p41f", game.p41f);
        values.put("p42f", game.p42f);
        values.put("p43f", game.p43f);
        values.put("p44f", game.p44f);


        values.put("d1", game.d1);
        values.put("d2", game.d2);
        values.put("user_play_on", game.userPlayOn);
        values.put("turn", game.turn);
        values.put("start_on", game.startOn);
        values.put("game_start_on", game.gameStartOn);
        values.put("coin", game.coin);
        values.put("last_play_time", game.lastPlayTime);
        // update the existing row, insert when none was updated
        long updatedRows = db.update("cascascasvcascvas", values, "game_id = " + game.gameId, null);
        if (updatedRows == 0) {
            db.insert("cascascasvcascvas", null, values);
        }
        // Logs the update count, so a first save logs 0 even though a row was inserted.
        Log.d("-------testing -----", "insertMost: " + updatedRows);
    }

    /**
     * Lists games of one match type, but only gameId and lastPlayTime are copied into each item;
     * all other fields keep GameItem's defaults. No match gives an empty list.
     */
    public ArrayList<GameItem> getGamesByMatchType(String matchType) {
        ArrayList<GameItem> dataList = new ArrayList<>();
        String[] colmns = {
                "game_id",
                "match_type",
                "p11", "p12", "p13", "p14",
                "p21", "p22", "p23", "p24",
                "d1",
                "d2",
                "turn",
                "user_play_on",
                "start_on",
                "game_start_on",
                "coin",
                "last_play_time"
        };
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(
                "cascascasvcascvas",
                colmns,
                "match_type=?",
                new String[]{String.valueOf(matchType)},
                null,
                null,
                null,
                null
        );

        while (cursor.moveToNext()) {
            GameItem game = new GameItem();
            game.gameId = cursor.getInt(cursor.getColumnIndex("game_id"));
            game.lastPlayTime = cursor.getLong(cursor.getColumnIndex("last_play_time"));
            dataList.add(game);
        }
        cursor.close();
        return dataList;
    }


    /**
     * Owns the database file "ludodatabase" and its schema; onCreate runs once when the file is
     * new, onUpgrade when the stored version is lower than the one passed to super.
     */
    class DatabaseHelper extends SQLiteOpenHelper {
        private String logTag = "GAME DATABASE";

        public DatabaseHelper(Context context) {
            // Raising this version number makes SQLiteOpenHelper call onUpgrade on existing
            // installs, which here deletes all saved data.
            super(context, "ludodatabase", null, 3);
            Log.d(logTag, "LocalDataBase: ");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                Log.d(logTag, "onCreate: ");
                db.execSQL("CREATE TABLE a7a7c4ca6ca (_id INTEGER PRIMARY KEY AUTOINCREMENT, speak_by VARCHAR(255), time VARCHAR(255), word VARCHAR(255), photo BLOB);");
                // The unique constraint on game_id keeps at most one row per game, which
                // saveGame's update-then-insert and getGame's first-row read both depend on.
                db.execSQL("CREATE TABLE cascascasvcascvas (game_id INTEGER unique, match_type VARCHAR(255), p11 INTEGER, p12 INTEGER, p13 INTEGER, p14 INTEGER, p21 INTEGER, p22 INTEGER, p23 INTEGER, p24 INTEGER, p31 INTEGER, p32 INTEGER, p33 INTEGER, p34 INTEGER, p41 INTEGER, p42 INTEGER, p43 INTEGER, p44 INTEGER, p11f INTEGER, p12f INTEGER, p13f INTEGER, p14f INTEGER, p21f INTEGER, p22f INTEGER, p23f INTEGER, p24f INTEGER, p31f INTEGER, p32f INTEGER, p33f INTEGER, p34f INTEGER, p41f INTEGER, p42f INTEGER, p43f INTEGER, p44f INTEGER, d1 INTEGER, d2 INTEGER, user_play_on INTEGER, turn INTEGER,start_on VARCHAR(255), game_start_on VARCHAR(255), coin INTEGER, last_play_time VARCHAR(255) );");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                Log.d(logTag, "onUpgrade: ");
                // SQLiteOpenHelper calls onUpgrade only when the stored version is lower than the
                // requested one, so this check always passes when the helper invokes it.
                if (oldVersion < newVersion) {
                    db.execSQL("DROP TABLE  IF EXISTS  a7a7c4ca6ca");
                    db.execSQL("DROP TABLE  IF EXISTS  cascascasvcascvas");
                    // Rebuilds through onCreate so the table definitions exist in only one place.
                    onCreate(db);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    //deleting data from table.
    public void clearWords() {
        // Deletes every row of a7a7c4ca6ca; with AUTOINCREMENT, SQLite keeps its sequence, so new
        // rows continue numbering after the highest _id ever used.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from a7a7c4ca6ca");
    }

    /**
     * Returns true only if a row was removed; with game_id unique that is at most one row, and an
     * unknown id returns false.
     */
    public boolean deleteGame(String gameId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int numDeleteRows = db.delete("cascascasvcascvas", "game_id=?", new String[]{String.valueOf(gameId)});
        return numDeleteRows > 0;
    }
}
