/*
 * Declares the screen's side of adding monsters: ad visibility, the monster list shown in full,
 * filtered or with new quantities, the new and edit monster dialogs, and onSaved with the
 * encounter id.
 */
package addmonstersview;

import java.util.List;

import model.Mob;
import model.MobCount;

/**
 * Screen operations AddActiveMonstersPresenter drives; AddActiveMonstersFragment implements them.
 */
public interface AddActiveMonstersView {

    void hideAd();

    void showAd();

    void clearMonsters();

    void showMonsters(List<MobCount> monsters);

    void updateQuantities(List<MobCount> monsters);

    void showFilteredMonsters(List<MobCount> monsters);

    void showNewMonsterDialog();

    void showEditMonsterDialog(Mob monsterToEdit);

    void onSaved(String encounterId);
}
