/*
 * Abstract event with an optional integer code, a payload and a priority. of builds an EventValue
 * with no code and DEFAULT priority, so a null payload throws.
 */
package app.event;

public abstract class Event {

    /** Factory method for creating {@code Event}s. */
    @SuppressWarnings("unused")
    public static Event of(Object payload) {
        return new EventValue(null, payload, Priority.DEFAULT);
    }

    public abstract Integer getCode();

    public abstract Object getPayload();

    public abstract Priority getPriority();

}
