package com.ss.android.utils.kit.collection;

import java.util.ArrayList;

/** A list of things kept to be recycled (released) together later. */
public class RecycleList<T> extends ArrayList<T> {
}
