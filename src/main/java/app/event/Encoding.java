/*
 * Immutable value that wraps a non-null encoding name and is created through of; a null name
 * throws NullPointerException. Equality and hashCode depend on the name alone, so equal names make
 * interchangeable map keys.
 */
package app.event;

public final class Encoding {

    private final String name;

    private Encoding(String name) {
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    /** Factory method for creating an {@code Encoding}. */
    @SuppressWarnings("unused")
    public static Encoding of(String name) {
        return new Encoding(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Encoding)) {
            return false;
        }

        Encoding that = (Encoding) o;

        return (this.name.equals(that.name));
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Mixes the name hash into 1000003, the same folding scheme EventValue uses across its
        // fields.
        h$ ^= this.name.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "Encoding{"
                + "name=\"" + name + "\""
                + "}";
    }

}
