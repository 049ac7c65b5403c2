/*
 * Adds an item to a nullable collection, allocating a fresh HashSet or LinkedList when it is null,
 * and returns the collection so the caller can reassign it.
 */
package com.bytedance.vast.utils

import java.util.HashSet
import java.util.LinkedList

fun <T> addToSet(list: MutableSet<T>?, item: T): MutableSet<T> {
  return if (list == null) {
    val set = HashSet<T>()
    set.add(item)
    set
  } else {
    list.add(item)
    list
  }
}

fun <T> addToList(list: MutableList<T>?, item: T): MutableList<T> {
  return if (list == null) {
    val linked = LinkedList<T>()
    linked.add(item)
    linked
  } else {
    list.add(item)
    list
  }
}
