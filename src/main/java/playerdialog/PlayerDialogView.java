package playerdialog;

/**
 * View side of the player dialog; PlayerDialogPresenter drives the dialog only through these calls.
 */
public interface PlayerDialogView {
	public boolean isShowing();
	
	void close();

	void setNameText(String text);
	
	void setNumberError(String error);
	
	void setNotesError(String error);
	
	void setInfoError(String error);
	
	void setPositionError(String error);

	void setTitle(int id);
	
	void showDeleteButton();
	
	void showInvalidNumber();
	
	void showInvalidPlayer();
}
