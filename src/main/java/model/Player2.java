package model;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.Objects;

/**
 * A row of the players table (a player of a player group). fromCursor reads the id from the
 * "players_id" alias that every player projection selects.
 *
 * Total hit points, initiative modifier and level are read as the stored text
 * (getTotalHitPoints, getInitiativeModifierText, getLevelText) or as numbers (getMaxHealth,
 * getInitiativeModifier, getLevel). getPlayerId is a second name for getId, and getHp and
 * getHitPoints are second names for getTotalHitPoints.
 */
public class Player2 {

    private final String id;
    private final String groupId;
    private final String name;
    private final String armourClass;
    private final String totalHitPoints;
    private final String initiativeModifier;
    /**
     * Kept as an int, unlike the other numbers, so getLevelText formats it, with 5 giving "5".
     */
    private final int level;

    public Player2(String id, String groupId, String name, String armourClass, String totalHitPoints,
                   String initiativeModifier, int level) {
        this.id = id;
        this.groupId = groupId;
        this.name = name;
        this.armourClass = armourClass;
        this.totalHitPoints = totalHitPoints;
        this.initiativeModifier = initiativeModifier;
        this.level = level;
    }

    /**
     * A player that has no row yet.
     */
    public Player2(String groupId, String name, String armourClass, String totalHitPoints,
                   String initiativeModifier, int level) {
        this(null, groupId, name, armourClass, totalHitPoints, initiativeModifier, level);
    }

    public static Player2 fromCursor(Cursor cursor) {
        return new Player2(
                cursor.getString(cursor.getColumnIndexOrThrow("players_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("group_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("player_name")),
                cursor.getString(cursor.getColumnIndexOrThrow("player_armour_class")),
                cursor.getString(cursor.getColumnIndexOrThrow("player_total_hit_points")),
                cursor.getString(cursor.getColumnIndexOrThrow("player_initiative_modifier")),
                cursor.getInt(cursor.getColumnIndexOrThrow("player_level")));
    }

    /**
     * A player needs a name, whole numbers for armour class, hit points and initiative modifier,
     * and a level the difficulty tables hold (1 to 20).
     */
    public boolean isInvalid() {
        // Both bounds are inclusive: 1 and 20 pass, 0 and 21 fail.
        if (TextUtils.isEmpty(name) || level < 1 || level > 20) {
            return true;
        }
        // The values are parsed only to check them. A null field also fails, since parseInt throws
        // NumberFormatException on null.
        try {
            Integer.parseInt(armourClass);
            Integer.parseInt(totalHitPoints);
            Integer.parseInt(initiativeModifier);
        } catch (NumberFormatException e) {
            return true;
        }
        return false;
    }

    public String getId() { return id; }

    public String getPlayerId() { return id; }

    public String getGroupId() { return groupId; }

    public String getName() { return name; }

    public String getArmourClass() { return armourClass; }

    public String getTotalHitPoints() { return totalHitPoints; }

    public String getHp() { return totalHitPoints; }

    public String getHitPoints() { return totalHitPoints; }

    /**
     * Throws for any text isInvalid rejects, so check isInvalid first.
     */
    public int getMaxHealth() { return Integer.parseInt(totalHitPoints); }

    public String getInitiativeModifierText() { return initiativeModifier; }

    /**
     * Same rule as above: "+3" parses to 3 but "3.5" throws.
     */
    public int getInitiativeModifier() { return Integer.parseInt(initiativeModifier); }

    public int getLevel() { return level; }

    public String getLevelText() { return String.valueOf(level); }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Player2)) return false;
        Player2 that = (Player2) o;
        // The stored text is compared, so "+3" and "3" differ even though both parse to 3.
        return level == that.level
                && Objects.equals(id, that.id)
                && Objects.equals(groupId, that.groupId)
                && Objects.equals(name, that.name)
                && Objects.equals(armourClass, that.armourClass)
                && Objects.equals(totalHitPoints, that.totalHitPoints)
                && Objects.equals(initiativeModifier, that.initiativeModifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, groupId, name, armourClass, totalHitPoints, initiativeModifier, level);
    }
}
