/*
 * Immutable Event implementation in which the code may be null. The constructor throws
 * NullPointerException when the payload or the priority is null. equals accepts any Event and
 * compares through its getters, so an instance can equal another Event subclass with matching
 * values.
 */
package app.event;

final class EventValue extends Event {

  private final Integer code;

  private final Object payload;

  private final Priority priority;

  EventValue(Integer code, Object payload, Priority priority) {
    this.code = code;
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    if (priority == null) {
      throw new NullPointerException("Null priority");
    }
    this.priority = priority;
  }

  @Override
  public Integer getCode() {
    return code;
  }

  @Override
  public Object getPayload() {
    return payload;
  }

  @Override
  public Priority getPriority() {
    return priority;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Event) {
      Event that = (Event) o;
      return ((this.code == null)
                  ? (that.getCode() == null) : this.code.equals(that.getCode()))
              && (this.payload.equals(that.getPayload()))
              && (this.priority.equals(that.getPriority()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in order, multiplying by 1000003 before each XOR. A null code contributes
    // 0, consistent with equals treating two null codes as equal.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (code == null) ? 0 : code.hashCode();
    h$ *= 1000003;
    h$ ^= payload.hashCode();
    h$ *= 1000003;
    h$ ^= priority.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "Event{"
        + "code=" + code + ", "
        + "payload=" + payload + ", "
        + "priority=" + priority
        + "}";
  }

}
