package app.media;

import app.media.envelope.VariantDescriptor;

import java.util.concurrent.atomic.AtomicLong;

/** Counts the plaintext bytes of the decryptions in flight, told before and after each one. */
public final class DecryptSink {
    public final AtomicLong inFlightBytes = new AtomicLong();

    public void beforeDecrypt(VariantDescriptor descriptor) {
        inFlightBytes.addAndGet(descriptor.plaintextBytes);
    }

    public void afterDecrypt(VariantDescriptor descriptor) {
        inFlightBytes.addAndGet(-descriptor.plaintextBytes);
    }
}
