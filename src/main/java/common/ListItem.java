package common;

/**
 * One row of a list whose rows come in several kinds; viewType tells the kinds apart.
 */
public interface ListItem {

    /**
     * Each row kind needs its own value; AddNewItem uses 0.
     */
    int viewType();
}
