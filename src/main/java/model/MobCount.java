package model;

import java.util.Objects;

import common.ListItem;

/**
 * A monster type with how many of it an encounter holds, as one row of the add-monsters list.
 * mob() and quantity() are second names for getMob() and count().
 */
public class MobCount implements ListItem {

    /**
     * The row kind of a monster row; the "add new" row has its own.
     */
    public static final int VIEW_TYPE = 1;

    /**
     * equals compares the whole Mob, so the same type with any changed field makes a different
     * row.
     */
    private final Mob mob;
    private final int count;

    public MobCount(Mob mob, int count) {
        this.mob = mob;
        this.count = count;
    }

    public Mob getMob() { return mob; }

    public Mob mob() { return mob; }

    public int count() { return count; }

    public int quantity() { return count; }

    @Override
    public int viewType() { return VIEW_TYPE; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MobCount)) return false;
        MobCount that = (MobCount) o;
        // Count is part of equality, so one mob with count 2 and with count 3 gives two distinct
        // rows.
        return count == that.count && Objects.equals(mob, that.mob);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mob, count);
    }
}
