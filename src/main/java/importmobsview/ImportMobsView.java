package importmobsview;

/**
 * The import-monsters screen as its presenter sees it.
 */
public interface ImportMobsView {
    /**
     * The file was read and held a valid list of monsters.
     */
    void showImportSuccess();

    /**
     * The file could not be read or did not hold a valid list of monsters.
     */
    void showImportFailure();
}
