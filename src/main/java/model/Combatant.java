package model;

import android.database.Cursor;

import java.util.Objects;

/**
 * A row of the active_mobs table: one monster or player taking part in an encounter. fromCursor
 * reads the id from the "active_mobs_id" alias of the active-mob projections; columns a projection
 * leaves out (mob_id on player-only cursors, player_id on mob-only ones) read as null.
 *
 * Hit points, initiative and temporary hit points are read as numbers (getHitPoints,
 * getInitiative, getTempHealth) or as the stored text (getHealth, getInitiativeText,
 * getTempHealthText). getDisplayName is a second name for getName.
 */
public class Combatant implements java.io.Serializable {

    /**
     * Every field is a String, so default serialization covers the whole object.
     */
    private final String id;
    private final String encounterId;
    private final String mobId;
    private final String playerId;
    private final String name;
    private final String hitPoints;
    private final String initiative;
    private final String tempHitPoints;

    public Combatant(String id, String encounterId, String mobId, String playerId, String name,
                     String hitPoints, int initiative, int tempHitPoints) {
        // Numbers are kept as text, so initiative 14 is stored as "14" and both getter kinds read
        // the same field.
        this(id, encounterId, mobId, playerId, name, hitPoints, String.valueOf(initiative),
                String.valueOf(tempHitPoints));
    }

    private Combatant(String id, String encounterId, String mobId, String playerId, String name,
                      String hitPoints, String initiative, String tempHitPoints) {
        this.id = id;
        this.encounterId = encounterId;
        this.mobId = mobId;
        this.playerId = playerId;
        this.name = name;
        this.hitPoints = hitPoints;
        this.initiative = initiative;
        this.tempHitPoints = tempHitPoints;
    }

    public static Combatant fromCursor(Cursor cursor) {
        // The id column must be present or getColumnIndexOrThrow throws. Every other column may be
        // missing and reads as null.
        return new Combatant(
                cursor.getString(cursor.getColumnIndexOrThrow("active_mobs_id")),
                read(cursor, "encounter_id"),
                read(cursor, "mob_id"),
                read(cursor, "player_id"),
                read(cursor, "active_name"),
                read(cursor, "hit_points"),
                read(cursor, "initiative"),
                read(cursor, "active_temp_hit_points"));
    }

    private static String read(Cursor cursor, String column) {
        // getColumnIndex returns -1 for a column the projection lacks.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * A new monster entry of an encounter; it has no row id until it is inserted.
     */
    public static Combatant createMob(String encounterId, String mobId, String name,
                                      String hitPoints, String initiative) {
        // Temporary hit points stay null here and read as 0 through getTempHealth.
        return new Combatant(null, encounterId, mobId, null, name, hitPoints, initiative, null);
    }

    /**
     * A new player entry of an encounter; it has no row id until it is inserted.
     */
    public static Combatant createPlayer(String encounterId, String playerId, String name,
                                         String hitPoints, String initiative) {
        return new Combatant(null, encounterId, null, playerId, name, hitPoints, initiative, null);
    }

    public static Combatant copyWith(String id, String encounterId, String playerId, String name,
                                     String hitPoints, int initiative, int tempHitPoints) {
        // mobId is always null here, so the result is a player entry.
        return new Combatant(id, encounterId, null, playerId, name, hitPoints, initiative, tempHitPoints);
    }

    public static Combatant create(String id, String encounterId, String playerId, String name,
                                   String initiative, String hitPoints, int tempHitPoints) {
        // The parameters list initiative before hit points. They are passed on in the
        // constructor's own order.
        return new Combatant(id, encounterId, null, playerId, name, hitPoints, initiative,
                String.valueOf(tempHitPoints));
    }

    private static int number(String value) {
        // Null reads as 0. Non-numeric text such as "abc" throws NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value);
    }

    public String getId() { return id; }

    public String getEncounterId() { return encounterId; }

    public String getMobId() { return mobId; }

    public String getPlayerId() { return playerId; }

    public String getName() { return name; }

    public String getDisplayName() { return name; }

    public int getHitPoints() { return number(hitPoints); }

    public String getHealth() { return hitPoints; }

    public int getInitiative() { return number(initiative); }

    public String getInitiativeText() { return initiative; }

    public int getTempHealth() { return number(tempHitPoints); }

    public String getTempHealthText() { return tempHitPoints; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Combatant)) return false;
        Combatant that = (Combatant) o;
        // The stored text is compared, so "07" and "7" are unequal though both read as 7.
        return Objects.equals(id, that.id)
                && Objects.equals(encounterId, that.encounterId)
                && Objects.equals(mobId, that.mobId)
                && Objects.equals(playerId, that.playerId)
                && Objects.equals(name, that.name)
                && Objects.equals(hitPoints, that.hitPoints)
                && Objects.equals(initiative, that.initiative)
                && Objects.equals(tempHitPoints, that.tempHitPoints);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, encounterId, mobId, playerId, name, hitPoints, initiative, tempHitPoints);
    }
}
