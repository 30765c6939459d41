package mapper;

import android.content.ContentValues;

import model.Combatant;

/**
 * Columns of an active_mobs row (a Combatant); the id is left to the URI or to the insert.
 */
public abstract class RelationMapper {

    public static ContentValues toValues(Combatant combatant) {
        ContentValues values = new ContentValues();
        values.put("encounter_id", combatant.getEncounterId());
        values.put("mob_id", combatant.getMobId());
        // Both mob_id and player_id are written as held, nulls included.
        values.put("player_id", combatant.getPlayerId());
        values.put("active_name", combatant.getName());
        values.put("hit_points", combatant.getHealth());
        // Initiative and temporary hit points go in as text forms; hit points are stored as held.
        values.put("initiative", combatant.getInitiativeText());
        values.put("active_temp_hit_points", combatant.getTempHealthText());
        return values;
    }
}
