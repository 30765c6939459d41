package common;

/**
 * The "add new" row at the top of the add-monsters list.
 */
public enum AddNewItem implements ListItem {
    /**
     * A single instance, so the add-new row can be recognised with ==.
     */
    ADD_NEW;

    /**
     * The row kind of the "add new" row; monster rows use MobCount.VIEW_TYPE.
     */
    public static final int VIEW_TYPE = 0;

    @Override
    public int viewType() { return VIEW_TYPE; }
}
