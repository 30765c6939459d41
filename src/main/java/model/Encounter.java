package model;

import android.database.Cursor;

/**
 * A row of the encounters table. fromCursor reads the id from the "encounters_id" alias of the
 * encounter projection.
 *
 * The log id is null until the encounter's log is created; the creation time is milliseconds as
 * text.
 */
public class Encounter {

    private final String id;
    private final String name;
    /**
     * Milliseconds as text, such as "1000". Values of this size exceed int, so parse them as long.
     */
    private final String dateCreated;
    /**
     * Null until the log is created, so callers must check it before use.
     */
    private final String logId;

    public Encounter(String id, String name, String dateCreated, String logId) {
        this.id = id;
        this.name = name;
        this.dateCreated = dateCreated;
        this.logId = logId;
    }

    public static Encounter fromCursor(Cursor cursor) {
        return new Encounter(
                cursor.getString(cursor.getColumnIndexOrThrow("encounters_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("encounter_name")),
                cursor.getString(cursor.getColumnIndexOrThrow("date_created")),
                cursor.getString(cursor.getColumnIndexOrThrow("log_id")));
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public String getDateCreated() { return dateCreated; }

    public String getLogId() { return logId; }
}
