package mapper;

import android.content.ContentValues;

import model.Log2;

/**
 * Columns of a player_groups row (a Log2 is a player group).
 */
public abstract class LogMapper {

    public static ContentValues toValues(Log2 group) {
        ContentValues values = new ContentValues();
        // Only the name is written; no other column is set.
        values.put("player_group_name", group.getName());
        return values;
    }
}
