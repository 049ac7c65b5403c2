package com.ss.android.utils.collection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Builds lists of objects. */
public final class ObjectListBuilder {
    private ObjectListBuilder() {
    }

    /** A new modifiable list holding items, in order. */
    @SafeVarargs
    public static <T> List<T> of(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
