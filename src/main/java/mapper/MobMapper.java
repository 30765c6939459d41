package mapper;

import android.content.ContentValues;

import model.Mob;

/**
 * Columns of a mobs row; the id is left to the URI or to the insert.
 */
public abstract class MobMapper {

    public static ContentValues toValues(Mob mob) {
        ContentValues values = new ContentValues();
        values.put("mob_name", mob.getName());
        values.put("mob_armour_class", mob.getArmourClass());
        values.put("mob_total_hit_points", mob.getTotalHitPoints());
        values.put("mob_initiative_modifier", mob.getInitiativeModifier());
        // The challenge rating is stored as held.
        values.put("mob_challenge_rating", mob.getChallengeRating());
        // Booleans go in as 1 or 0; a friendly monster stores mob_friendly 1.
        values.put("mob_friendly", mob.isFriendly() ? 1 : 0);
        return values;
    }
}
