/*
 * Immutable value for one monster type, built from form input or from a cursor row, with several
 * getters returning the same field under another name. Hit points and armour class stay as stored
 * text, the initiative modifier is an int, and the challenge rating is a float. Friendliness is
 * stored as 1 or 0 and read back as a boolean.
 */
package model;

import android.database.Cursor;

import java.util.Objects;

/**
 * A row of the mobs table (a monster type). fromCursor reads the id from the "mobs_id" alias that
 * every mob projection selects, so it works on joined active-mob cursors too.
 *
 * Some getters have a second name with the same meaning: id(); name() and getDisplayName();
 * getArmor(); modifier(); getWeight() (the challenge rating boxed); challengeRating() (getChallenge).
 */
public class Mob {

    /**
     * Null for a monster that has no row yet, as the six-argument constructor leaves it.
     */
    private final String id;
    private final String name;
    private final String totalHitPoints;
    private final String armourClass;
    private final int initiativeModifier;
    private final float challengeRating;
    private final boolean friendly;

    public Mob(String id, String name, String totalHitPoints, String armourClass,
               int initiativeModifier, float challengeRating, boolean friendly) {
        this.id = id;
        this.name = name;
        this.totalHitPoints = totalHitPoints;
        this.armourClass = armourClass;
        this.initiativeModifier = initiativeModifier;
        this.challengeRating = challengeRating;
        this.friendly = friendly;
    }

    /**
     * A mob that has no row yet.
     */
    public Mob(String name, String totalHitPoints, String armourClass,
               int initiativeModifier, float challengeRating, boolean friendly) {
        this(null, name, totalHitPoints, armourClass, initiativeModifier, challengeRating, friendly);
    }

    public static Mob fromCursor(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException for any missing column.
        // mob_friendly counts as friendly only when it is exactly 1.
        return new Mob(
                cursor.getString(cursor.getColumnIndexOrThrow("mobs_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("mob_name")),
                cursor.getString(cursor.getColumnIndexOrThrow("mob_total_hit_points")),
                cursor.getString(cursor.getColumnIndexOrThrow("mob_armour_class")),
                cursor.getInt(cursor.getColumnIndexOrThrow("mob_initiative_modifier")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("mob_challenge_rating")),
                cursor.getInt(cursor.getColumnIndexOrThrow("mob_friendly")) == 1);
    }

    public String getId() { return id; }

    public String id() { return id; }

    public String getName() { return name; }

    public String name() { return name; }

    public String getDisplayName() { return name; }

    public String getTotalHitPoints() { return totalHitPoints; }

    /**
     * Parses the stored text: "12" gives 12, while empty or non-numeric hit points throw
     * NumberFormatException.
     */
    public int getMaxHealth() { return Integer.parseInt(totalHitPoints); }

    public String getArmourClass() { return armourClass; }

    public String getArmor() { return armourClass; }

    public int getInitiativeModifier() { return initiativeModifier; }

    public int modifier() { return initiativeModifier; }

    public float getChallengeRating() { return challengeRating; }

    public Float getWeight() { return challengeRating; }

    /**
     * Whole ratings without a decimal part ("5"), fractions as decimals ("0.125").
     */
    public String getChallenge() {
        // Compares the rating with its int truncation: 5.0f equals 5 and prints "5", while 0.125f
        // truncates to 0 and so prints "0.125".
        return challengeRating == (int) challengeRating
                ? String.valueOf((int) challengeRating) : String.valueOf(challengeRating);
    }

    public String challengeRating() { return getChallenge(); }

    public boolean isFriendly() { return friendly; }

    public boolean isHostile() { return !friendly; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Mob)) return false;
        Mob mob = (Mob) o;
        // Float.compare treats two NaN ratings as equal, matching the boxed Float that hashCode
        // hashes.
        return initiativeModifier == mob.initiativeModifier
                && Float.compare(challengeRating, mob.challengeRating) == 0
                && friendly == mob.friendly
                && Objects.equals(id, mob.id)
                && Objects.equals(name, mob.name)
                && Objects.equals(totalHitPoints, mob.totalHitPoints)
                && Objects.equals(armourClass, mob.armourClass);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, totalHitPoints, armourClass, initiativeModifier, challengeRating, friendly);
    }
}
