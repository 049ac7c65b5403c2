package kotlin.e

import kotlin.collections.IntIterator

/**
 * Counts from first toward last by step and stops after returning last; it is empty when first
 * lies past last in the step's direction.
 */
class b_2(first: Int, last: Int, private val step: Int) : IntIterator() {
  private val finalElement = last
  private var hasNext = if (step > 0) first <= last else first >= last
  private var next = if (hasNext) first else finalElement

  override fun hasNext(): Boolean = hasNext

  override fun nextInt(): Int {
    val value = next
    // For example, with first 1, last 5 and step 2 it returns 1, 3 and 5, and the next call
    // throws.
    if (value == finalElement) {
      if (!hasNext) throw kotlin.NoSuchElementException()
      hasNext = false
    } else {
      next += step
    }
    return value
  }
}
