/*
 * Keeps credential strings in a private SharedPreferences file, encrypted with an AES-GCM key held
 * in the Android Keystore. putString, putStrings, getString and migrateLegacy all delegate to a
 * DurableCredentialStorage. That storage receives the preferences wrapped as CredentialValues and
 * a cipher adapter that calls back into this class's encrypt and decrypt. encrypt produces the
 * Base64 IV, a dot and the Base64 ciphertext. Both directions get the key from getOrCreateKey,
 * which creates it on first use under a fixed alias.
 */
package com.belreza.nativeandroidapp.startup.attribution;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.runtime.Intrinsics;


import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;



public final class SecureCredentialStore {
    public static final Companion Companion = new Companion(null);
    private static final String KEY_ALIAS = "azhanjx_api_credential_aes_v1";
    private static final String STORE_NAME = "api_credential_secure_store";
    private static final String SEPARATOR = ".";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int GCM_TAG_BITS = 128;
    /**
     * Held so the constructor can wrap it for DurableCredentialStorage; no other method reads it
     * directly.
     */
    private final SharedPreferences encryptedValues;

    private final DurableCredentialStorage durable;

    /**
     * Wraps the single pair in a one-entry map so it takes the same write path as putStrings.
     */
    public final boolean putString(String key, String value) {
        Intrinsics.checkNotNullParameter("key", key);
        Intrinsics.checkNotNullParameter("value", value);
        return this.durable.write(MapsKt.mapOf(new Pair(key, value)));
    }

    public SecureCredentialStore(Context context) {
        Intrinsics.checkNotNullParameter("context", context);
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(STORE_NAME, 0);
        Intrinsics.checkNotNullExpressionValue("getSharedPreferences(...)", sharedPreferences);
        this.encryptedValues = sharedPreferences;
        // The adapter only null-checks and forwards, so keystore and cipher exceptions reach
        // DurableCredentialStorage unchanged; the trailing null, 4, null leaves the third
        // constructor argument at its default.
        this.durable = new DurableCredentialStorage(new SharedPreferencesCredentialValues(this.encryptedValues), new CredentialCipher() {
            @Override
            public String encrypt(String value) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                Intrinsics.checkNotNullParameter("value", value);
                return SecureCredentialStore.this.encrypt(value);
            }

            @Override
            public String decrypt(String value) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                Intrinsics.checkNotNullParameter("value", value);
                return SecureCredentialStore.this.decrypt(value);
            }
        }, null, 4, null);
    }

    // Expects "<base64 iv>.<base64 ciphertext>" as produced by encrypt.
    private final String decrypt(String value) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Splits at the first dot only, with limit 2. Base64 output contains no dots, so the dot
        // that encrypt inserts is the only one. For example, "AAA.BBB" gives "AAA" and "BBB",
        // while a string without a dot throws below.
        List parts = StringsKt.split(value, new String[]{SEPARATOR}, false, 2);
        if (parts.size() != 2) {
            throw new IllegalArgumentException("Invalid encrypted credential".toString());
        }
        // Flag 2 is Base64.NO_WRAP, the same flag encrypt uses.
        byte[] iv = Base64.decode((String) parts.get(0), 2);
        byte[] cipherText = Base64.decode((String) parts.get(1), 2);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Mode 2 is Cipher.DECRYPT_MODE. The stored IV and the 128-bit tag length must match those
        // used to encrypt, and doFinal throws if the tag check fails, such as on altered
        // ciphertext or a different key.
        cipher.init(2, getOrCreateKey(), new GCMParameterSpec(GCM_TAG_BITS, iv));
        byte[] plainBytes = cipher.doFinal(cipherText);
        Intrinsics.checkNotNullExpressionValue("doFinal(...)", plainBytes);
        Charset charset = StandardCharsets.UTF_8;
        Intrinsics.checkNotNullExpressionValue("UTF_8", charset);
        return new String(plainBytes, charset);
    }

    private final String encrypt(String value) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Mode 1 is Cipher.ENCRYPT_MODE. No IV is passed because the key requires randomized
        // encryption, so the cipher makes a fresh IV, which getIV reads back below.
        cipher.init(1, getOrCreateKey());
        Charset charset = StandardCharsets.UTF_8;
        Intrinsics.checkNotNullExpressionValue("UTF_8", charset);
        byte[] bytes = value.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue("getBytes(...)", bytes);
        byte[] encrypted = cipher.doFinal(bytes);
        // NO_WRAP keeps line breaks out of the stored string; the ciphertext from doFinal includes
        // the GCM tag.
        return Base64.encodeToString(cipher.getIV(), 2) + SEPARATOR + Base64.encodeToString(encrypted, 2);
    }

    private final SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // AndroidKeyStore must be loaded before use and takes no stream or password.
        keyStore.load(null);
        Key key = keyStore.getKey(KEY_ALIAS, null);
        // A missing alias yields null, and an entry that is not a SecretKey is handled the same
        // way, so both fall through to key generation.
        SecretKey existingKey = key instanceof SecretKey ? (SecretKey) key : null;
        if (existingKey != null) {
            return existingKey;
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", ANDROID_KEY_STORE);
        // Purpose 3 combines PURPOSE_ENCRYPT and PURPOSE_DECRYPT. GCM with no padding matches
        // TRANSFORMATION.
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(KEY_ALIAS, 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setRandomizedEncryptionRequired(true).build();
        Intrinsics.checkNotNullExpressionValue("build(...)", spec);
        keyGenerator.init(spec);
        // The generated key is stored under KEY_ALIAS, so later calls return early above; text
        // encrypted under a different key cannot be decrypted with this one.
        SecretKey generatedKey = keyGenerator.generateKey();
        Intrinsics.checkNotNullExpressionValue("generateKey(...)", generatedKey);
        return generatedKey;
    }

    public final String getString(String key) {
        Intrinsics.checkNotNullParameter("key", key);
        return this.durable.read(key);
    }

    public final boolean migrateLegacy(SharedPreferences sharedPreferences, List<? extends Set<String>> list) {
        Intrinsics.checkNotNullParameter("preferences", sharedPreferences);
        Intrinsics.checkNotNullParameter("groups", list);
        // Wraps the legacy preferences in the same CredentialValues adapter and returns the result
        // of DurableCredentialStorage.migrateLegacy for the given groups.
        return this.durable.migrateLegacy(new SharedPreferencesCredentialValues(sharedPreferences), list);
    }

    public final boolean putStrings(Map<String, String> map) {
        Intrinsics.checkNotNullParameter("values", map);
        return this.durable.write(map);
    }
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultArgsMarker) {
            this();
        }
    }
}
