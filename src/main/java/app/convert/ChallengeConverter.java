package app.convert;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Conversions between the monster data (SRD JSON, database columns) and what the screens show.
 */
public abstract class ChallengeConverter {

    private static final Random dice = new Random();

    /**
     * The 5e ability modifier, rounded down: dexterity 10 gives 0, 9 gives -1, 15 gives +2.
     */
    public static int dexterityModifier(int dexterity) {
        // floorDiv, not /: (9 - 10) / 2 is 0 in Java, while floorDiv gives -1.
        return Math.floorDiv(dexterity - 10, 2);
    }

    /**
     * Reads "1/8", "1/4", "1/2" or a plain number such as "0.25" or "5". The fractions come out as
     * the exact float keys of DifficultyCalculator's table. Text that is no number throws
     * NumberFormatException.
     */
    public static float challengeRating(String challengeRating) {
        String text = challengeRating.trim();
        int slash = text.indexOf('/');
        if (slash >= 0) {
            // "1/8" gives 1f / 8f = 0.125. A zero denominator gives Infinity or NaN rather than
            // throwing; "1/" throws on the empty denominator.
            return Float.parseFloat(text.substring(0, slash)) / Float.parseFloat(text.substring(slash + 1));
        }
        return Float.parseFloat(text);
    }

    /**
     * Good-aligned creatures side with the players; every other alignment is hostile.
     */
    public static boolean friendlyFromAlignment(String alignment) {
        // Locale.ROOT keeps the match the same in every device language. A null alignment counts
        // as hostile.
        return alignment != null && alignment.toLowerCase(Locale.ROOT).contains("good");
    }

    /**
     * An initiative roll: a d20, 1 to 20.
     */
    public static int rollInitiative() {
        // nextInt(20) gives 0 to 19, and the +1 shifts that to 1 to 20.
        return dice.nextInt(20) + 1;
    }

    /**
     * Hit points as "current/total". Either value that is not a whole number throws
     * NumberFormatException.
     */
    public static String formatHitPoints(String totalHitPoints, String currentHitPoints) {
        // The arguments come total first, but the text puts current first: ("12", "07") gives
        // "7/12".
        return Integer.parseInt(currentHitPoints) + "/" + Integer.parseInt(totalHitPoints);
    }

    /**
     * A time in milliseconds as a date and time in the device's locale.
     */
    public static String formatDate(long millis) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(millis));
    }

    /**
     * The same text for a time held as a number in text, as the database returns it.
     */
    public static String describe(String millis) {
        return formatDate(Long.parseLong(millis));
    }
}
