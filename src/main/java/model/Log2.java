package model;

import android.database.Cursor;

/**
 * A row of the player_groups table. fromCursor reads the id from the "player_groups_id" alias of
 * the player-group projection.
 */
public class Log2 {

    /**
     * Null until the group has a row.
     */
    private final String id;
    private final String name;

    /**
     * A null id stands for a group that has no row yet.
     */
    public Log2(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Log2 fromCursor(Cursor cursor) {
        return new Log2(
                cursor.getString(cursor.getColumnIndexOrThrow("player_groups_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("player_group_name")));
    }

    public String getId() { return id; }

    public String getName() { return name; }
}
