/*
 * Sealed base type, covariant in T, that holds one boolean value.
 */
package com.melsanor.comm_core.helper

sealed class BooleanExt<out T>(val boolean: Boolean)
