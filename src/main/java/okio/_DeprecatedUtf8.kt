/*
 * Forwards to String.utf8Size to count the UTF-8 encoded bytes of a whole string or of an index
 * range.
 */
package okio

object _DeprecatedUtf8 {

  fun size(string: String): Long = string.utf8Size()

  fun size(string: String, beginIndex: Int, endIndex: Int): Long = string.utf8Size(beginIndex, endIndex)
}
