/*
 * Wraps any Source in an InflaterSource, creating a new Inflater unless one is given.
 */
@file:JvmName("_InflaterSourceExtensions")

package okio

import java.util.zip.Inflater

fun Source.inflate(inflater: Inflater = Inflater()): InflaterSource = InflaterSource(this, inflater)
