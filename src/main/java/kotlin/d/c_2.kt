package kotlin.d

import kotlin.reflect.KProperty

// Reads and writes the value behind a delegated property.
interface c_2<R, T> {
  /**
   * Getter overload. The three-argument overload below is the setter.
   */
  public fun a(thisRef: R, property: KProperty<*>): T

  public fun a(thisRef: R, property: KProperty<*>, value: T)
}
