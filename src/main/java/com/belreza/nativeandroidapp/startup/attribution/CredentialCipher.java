/*
 * Declares symmetric string encryption for DurableCredentialStorage. The checked exceptions cover
 * keystore, key, padding and I/O failures. That class catches each one as a Throwable and turns it
 * into an empty string or a false result, never an exception.
 */
package com.belreza.nativeandroidapp.startup.attribution;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface CredentialCipher {
    /**
     * The returned ciphertext is what gets stored; commitAndVerify requires decrypt of it to give
     * back value exactly, or the write reports failure.
     */
    String encrypt(String value) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    /**
     * A throw here is read as "no value" by read and as a mismatch during migration and
     * verification.
     */
    String decrypt(String value) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
}
