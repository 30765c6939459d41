package app.savedstate;

public abstract class SavedStateTagIds {
    /**
     * View tag key under which a view's saved state registry owner is stored.
     */
    public static final int savedStateRegistryTagId = 2131362573;
}
