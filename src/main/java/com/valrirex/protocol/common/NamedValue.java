package com.valrirex.protocol.common;

/**
 * A named value and what it is expected to be, for ParamValidator.
 *
 * @param <V> value type
 * @param <C> type of the expectation, e.g. a length
 */
public class NamedValue<V, C> {

    private final String name;
    private final V      value;
    private final C      expected;

    public NamedValue(String name, V value, C expected) {
        this.name = name;
        this.value = value;
        this.expected = expected;
    }

    public String getName() {
        return name;
    }

    public V getValue() {
        return value;
    }

    public C getExpected() {
        return expected;
    }
}
