/*
 * Replacement for a hidden framework interface that ACRA 4.9.2 (org.acra.util.IOUtils) uses and
 * that the Android 15 classes Robolectric runs on no longer hold.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
