/*
 * Holds two values, either of which may be null, and compares pairs by content: two pairs are
 * equal when both components are equal, and the hash combines both component hashes so equal pairs
 * hash alike.
 */
package com.dorlavia.util;

/**
 * Two values compared by content, usable as a map key.
 */
public class Pair<A, B> {

    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) o;
        return equal(first, other.first) && equal(second, other.second);
    }

    /**
     * Null-tolerant equality, where null equals only null.
     */
    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }
}
