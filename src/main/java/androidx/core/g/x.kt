/*
 * Lets a ViewGroup's direct children be walked and removed through an index-based iterator, and
 * wrapped as a Sequence that builds a new iterator for each pass.
 */
@file:JvmName("x")

package androidx.core.g

import android.view.View
import android.view.ViewGroup

/**
 * Implementation of [Iterator] for [ViewGroup]
 */
fun ViewGroup.a(): MutableIterator<View> = object : MutableIterator<View> {
    private var index = 0
    override fun next() = a()
    override fun hasNext(): Boolean = index < childCount
    // Steps index back to the child just returned, so the child that slides into its slot is
    // returned next.
    override fun remove() = removeViewAt(--index)

    fun a(): View {
        return getChildAt(index++) ?: throw IndexOutOfBoundsException()
    }
}

/**
 * [Sequence] for [ViewGroup]. Traverses immediate children.
 */
fun ViewGroup.b(): Sequence<View> = object : Sequence<View> {
    override fun iterator(): Iterator<View> = this@b.a()
}
