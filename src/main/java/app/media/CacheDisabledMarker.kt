package app.media

/** A request tag: the decrypted bytes of this load are not kept in the plaintext registry. */
class CacheDisabledMarker
