package kotlin.e

// Range from this up to, but not including, [to]; empty when nothing lies below [to].
public infix fun Int.b(to: Int): c_2 {
  // to - 1 would overflow at MIN_VALUE, so that case returns the empty range. For example, 3 b 6
  // covers 3..5.
  return if (to <= Int.MIN_VALUE) c_2.b.a() else c_2(this, to - 1)
}

public fun Int.a(minimumValue: Int, maximumValue: Int): Int {
  // 15.a(0, 10) gives 10 and -2.a(0, 10) gives 0.
  if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
  if (this < minimumValue) return minimumValue
  if (this > maximumValue) return maximumValue
  return this
}

// Same bounds and direction, with the given step size, which must be positive.
public infix fun a_2.a(step: Int): a_2 {
  // Rejects zero or negative steps. The original direction sets the sign, so 10.a(1).a(3) keeps
  // step -3.
  a(step > 0, step)
  return a_2.a.a(this.a(), this.b(), if (this.c() > 0) step else -step)
}

public infix fun Long.a(minimumValue: Long): Long {
  return if (this < minimumValue) minimumValue else this
}

public fun Long.b(maximumValue: Long): Long {
  return if (this > maximumValue) maximumValue else this
}

// Progression from this down to [to] with step -1.
public infix fun Int.a(to: Int): a_2 {
  return a_2.a.a(this, to, -1)
}

public infix fun Int.c(minimumValue: Int): Int {
  return if (this < minimumValue) minimumValue else this
}

public fun Int.d(maximumValue: Int): Int {
  return if (this > maximumValue) maximumValue else this
}
