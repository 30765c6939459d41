package dialog;

import mobdialog.MobDialogFragment;

/**
 * The monster dialog (mobdialog.MobDialogFragment) under the name the add-monsters screen opens it
 * by.
 */
public class EditMonsterDialog extends MobDialogFragment {

    /**
     * A null id makes the dialog add a new monster.
     */
    public static EditMonsterDialog newInstance(String mobId) {
        EditMonsterDialog fragment = new EditMonsterDialog();
        // argsFor stores the id under MobDialogFragment.KEY_MOB_ID, which the inherited
        // onCreateDialog reads back.
        fragment.setArguments(argsFor(mobId));
        return fragment;
    }
}
