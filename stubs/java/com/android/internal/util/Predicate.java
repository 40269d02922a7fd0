// Stand-in for the hidden framework interface com.android.internal.util.Predicate, which Fresco
// 0.12 (its memory caches and ImagePipeline) implements and calls, and which newer Android
// frameworks (e.g. Robolectric's android-all for API 35) no longer contain. On a device that still
// has the framework class, the framework's own class is loaded first.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
