/*
 * Exposes okio's file, stream, socket and path adapters as plain object methods, each forwarding
 * unchanged to the matching extension function, such as file.sink() or inputStream.source(). The
 * @Throws annotations declare IOException to Java callers of the socket and path overloads.
 */
package okio

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.nio.file.OpenOption
import java.nio.file.Path

object _DeprecatedOkio {

  fun buffer(@Suppress("DEPRECATION") sink: Sink): BufferedSink = sink.buffer()

  fun sink(file: File): Sink = file.sink()

  fun source(file: File): Source = file.source()

  fun buffer(@Suppress("DEPRECATION") source: Source): BufferedSource = source.buffer()

  fun sink(outputStream: OutputStream): Sink = outputStream.sink()

  fun source(inputStream: InputStream): Source = inputStream.source()

  @Throws(IOException::class)
  fun sink(socket: Socket): Sink = socket.sink()

  @Throws(IOException::class)
  fun source(socket: Socket): Source = socket.source()

  @Throws(IOException::class)
  fun sink(path: Path, vararg options: OpenOption): Sink = path.sink(*options)

  @Throws(IOException::class)
  fun source(path: Path, vararg options: OpenOption): Source = path.source(*options)

  /**
   * Unlike sink(file), this forwards to appendingSink, so writes go after the file's existing
   * contents.
   */
  fun appendingSink(file: File): Sink = file.appendingSink()

  fun blackhole(): Sink = blackholeSink()
}
