package app.event;

/**
 * A factory for creating {@link EventSink}s.
 */
public interface SinkFactory {


    /**
     * Builds a sink for the given uri, payload class, encoding and transformer.
     */
    EventSink create(
            String uri,
            Class type,
            Encoding encoding,
            Transformer transformer);
}
