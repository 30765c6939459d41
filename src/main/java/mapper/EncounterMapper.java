package mapper;

import android.content.ContentValues;

import model.Encounter;

/**
 * Columns of an encounters row; the id is left to the URI or to the insert.
 */
public abstract class EncounterMapper {

    public static ContentValues toValues(Encounter encounter) {
        ContentValues values = new ContentValues();
        values.put("encounter_name", encounter.getName());
        values.put("date_created", encounter.getDateCreated());
        // A null log id is stored as NULL; a rename keeps the one it loaded.
        values.put("log_id", encounter.getLogId());
        return values;
    }
}
