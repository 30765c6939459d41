/*
 * Checks DifficultyCalculator on worked experience budgets: difficultyLabel rates a list of
 * monsters against a party, and totalPoints sums the monsters' experience. The monsters differ
 * only in challenge rating, and the parties only in level and size.
 */
package com.tallalin.torrorix.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.difficulty.DifficultyCalculator;
import model.Mob;
import model.Player2;

@RunWith(RobolectricTestRunner.class)
public class DifficultyCalculatorTest {

    private static Mob mob(float challenge) {
        return new Mob("1", "M", "10", "10", 0, challenge, false);
    }

    private static List<Player2> party(int level, int size) {
        // nCopies repeats the same Player2 instance size times.
        return Collections.nCopies(size, new Player2("1", "P", "10", "10", "0", level));
    }

    @Test
    public void labelsFollowTheDmgThresholds() {
        List<Mob> threeGoblins = Arrays.asList(mob(0.25f), mob(0.25f), mob(0.25f));
        // 3 x 50 XP, x2 for three monsters = 300 XP.
        assertEquals("Hard", DifficultyCalculator.difficultyLabel(threeGoblins, party(1, 4)));
        // The same 300 XP against a single level 1 player is Deadly.
        assertEquals("Deadly", DifficultyCalculator.difficultyLabel(threeGoblins, party(1, 1)));
        // Level 5 Medium starts at 500, level 4 at 250.
        assertEquals("Easy", DifficultyCalculator.difficultyLabel(threeGoblins, party(5, 1)));
        assertEquals("Medium", DifficultyCalculator.difficultyLabel(threeGoblins, party(4, 1)));
        // (3900 + 1100) x 1.5 = 7500 XP: level 19 Hard starts at 7300.
        assertEquals("Hard", DifficultyCalculator.difficultyLabel(Arrays.asList(mob(8f), mob(4f)), party(19, 1)));
        // 150 is the 3 x 50 before the x2 for three monsters is applied.
        assertEquals(150, DifficultyCalculator.totalPoints(threeGoblins));
    }
}
