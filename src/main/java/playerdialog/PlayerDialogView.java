package playerdialog;

/**
 * View side of the player dialog; PlayerDialogPresenter drives the dialog only through these calls.
 */
public interface PlayerDialogView {
	public boolean isShowing();
	
	void close();

	void setNameText(String text);
	
	void setLevel(String level);
	
	void setInitiativeModifier(String initiativeModifier);
	
	void setHitPoints(String hitPoints);
	
	void setArmourClass(String armourClass);

	void setTitle(int id);
	
	void showDeleteButton();
	
	void showInvalidNumber();
	
	void showInvalidPlayer();
}
