/*
 * Wraps a non-null name as a value object whose equality and hash depend only on that name, so two
 * instances from of with the same name are interchangeable as map keys.
 */
package app.encoding;

import app.util.TextBuilder;

public final class Encoding {

    private final String name;

    private Encoding(String name) {
        if (name == null) throw new NullPointerException("name is null");
        this.name = name;
    }

    public static Encoding of(String name) {
        return new Encoding(name);
    }

    public String getName() {
        return name;
    }

    @Override public boolean equals(Object obj) {
        return (this == obj) || (obj instanceof Encoding && name.equals(((Encoding) obj).name));
    }

    @Override public int hashCode() {
        // Equal names give equal hashes, which keeps hashCode consistent with equals.
        return name.hashCode() ^ 0xf4243;
    }

    @Override public String toString() {
        return TextBuilder.appendStrings(TextBuilder.newStringBuilder("Encoding{name=\""), name, "\"}");
    }
}
