@file:JvmName("AddCardActivityKt")

package nl.solvavex.simpleshoppinglist

/**
 * A single top-level value shared by the whole process; it starts at 0 again whenever the process
 * restarts.
 */
var spinPositie =0
