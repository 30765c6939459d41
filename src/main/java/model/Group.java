package model;

import android.database.Cursor;

/**
 * A row of the logs table: the log of one encounter. fromCursor reads the id from the "logs_id"
 * alias of the log projection; getId and getLogId are the same id.
 */
public class Group {

    private final String id;
    private final String logName;
    private final String dateCreated;

    /**
     * A log that has no row yet, created at the given time in milliseconds.
     */
    public Group(String logName, long dateCreated) {
        // The time is stored as text, so 1000 becomes "1000". The id stays null until the row is
        // inserted.
        this(null, logName, String.valueOf(dateCreated));
    }

    public Group(String id, String logName, String dateCreated) {
        this.id = id;
        this.logName = logName;
        this.dateCreated = dateCreated;
    }

    public static Group fromCursor(Cursor cursor) {
        return new Group(
                cursor.getString(cursor.getColumnIndexOrThrow("logs_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("encounter_log_name")),
                cursor.getString(cursor.getColumnIndexOrThrow("date_log_created")));
    }

    public String getId() { return id; }

    /**
     * Same field as getId, so the two always agree.
     */
    public String getLogId() { return id; }

    public String getLogName() { return logName; }

    public String getDateCreated() { return dateCreated; }
}
