/*
 * Wraps any Sink in a DeflaterSink, creating a new Deflater unless one is given.
 */
@file:JvmName("_DeflaterSinkExtensions")

package okio

import java.util.zip.Deflater

fun Sink.deflate(deflater: Deflater = Deflater()): DeflaterSink = DeflaterSink(this, deflater)
