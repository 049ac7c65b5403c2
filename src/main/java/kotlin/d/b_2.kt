package kotlin.d

import kotlin.reflect.KProperty

abstract class b_2<T>(initialValue: T) : c_2<Any?, T> {

  private var value = initialValue

  override fun a(thisRef: Any?, property: KProperty<*>): T = value

  override fun a(thisRef: Any?, property: KProperty<*>, value: T) {
    val oldValue = this.value
    // If b rejects the change, neither the store nor the callback happens.
    if (!b(property, oldValue, value)) {
      return
    }
    // Stored before a runs, so a sees the new value already in place.
    this.value = value
    a(property, oldValue, value)
  }

  // Decides whether the new value gets stored.
  protected open fun b(property: KProperty<*>, oldValue: T, newValue: T): Boolean {
    return true
  }

  // Called after a new value has been stored.
  protected open fun a(property: KProperty<*>, oldValue: T, newValue: T) {
  }
}
