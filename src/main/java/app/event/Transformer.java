/*
 * Maps one value to another; SinkFactory takes one when creating an EventSink.
 */
package app.event;

public interface Transformer {

    Object transform(Object value);

}
