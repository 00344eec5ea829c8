/*
 * A single-method callback taking a value; as a fun interface, it can be passed as a lambda.
 */
package com.alrolio.nativecomponents.scaleview

fun interface Task<T> {
  fun run(value: T)
}
