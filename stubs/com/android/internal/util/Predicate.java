/*
 * A stand-in for a hidden Android framework interface, not the framework's own: Fresco 0.9.0
 * links against com.android.internal.util.Predicate, which android-all 35 no longer holds.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
