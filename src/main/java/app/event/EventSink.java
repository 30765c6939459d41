package app.event;

/**
 * Event sink where clients can place events to be delivered to some target.
 */
public interface EventSink {

    /**
     * Delivers the given {@code event} to the underlying event sink.
     *
     * @param event a single event that needs to be dispatched to the sink.
     */
    void dispatch(Event event);

}
