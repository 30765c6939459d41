package mapper;

import android.content.ContentValues;

import model.Group;

/**
 * Columns of a logs row (a Group is an encounter log).
 */
public abstract class GroupMapper {

    public static ContentValues toValues(Group group) {
        ContentValues values = new ContentValues();
        // Both columns are always written, so an update replaces the date created too.
        values.put("encounter_log_name", group.getLogName());
        values.put("date_log_created", group.getDateCreated());
        return values;
    }
}
