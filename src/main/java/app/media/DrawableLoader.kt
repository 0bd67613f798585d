package app.media

import coil.decode.Decoder

/** One decode through the decoder chosen for the image. */
class DrawableLoader(private val decoder: Decoder) {
    suspend operator fun invoke(): Any? = decoder.decode()
}
