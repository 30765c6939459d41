package mobdialog;

/**
 * View side of the monster dialog; MobDialogPresenter drives the dialog only through these calls.
 */
public interface MobDialogView {

    void close();

    void setTitle(int titleId);

    void setName(String name);

    void setHitPoints(String hitPoints);

    void setArmourClass(String armourClass);

    void setInitiativeModifier(String initiativeModifier);

    /**
     * Receives the stored float, such as 0.25, not its text form.
     */
    void setChallengeRating(float challengeRating);

    void setFriendly(boolean friendly);

    /**
     * Shown when name, hit points or armour class is empty, and the dialog stays open.
     */
    void showInvalidMob();
}
