package mapper;

import android.content.ContentValues;

import model.Player2;

/**
 * Columns of a players row; the id is left to the URI or to the insert.
 */
public abstract class PlayerMapper {

    public static ContentValues toValues(Player2 player) {
        ContentValues values = new ContentValues();
        // Every player row is written with its group id.
        values.put("group_id", player.getGroupId());
        values.put("player_name", player.getName());
        values.put("player_armour_class", player.getArmourClass());
        values.put("player_total_hit_points", player.getTotalHitPoints());
        // The initiative modifier goes in as its text form, not a number.
        values.put("player_initiative_modifier", player.getInitiativeModifierText());
        values.put("player_level", player.getLevel());
        return values;
    }
}
