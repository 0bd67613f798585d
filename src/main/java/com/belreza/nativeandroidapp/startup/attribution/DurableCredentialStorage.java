/*
 * Keeps credential strings encrypted in a CredentialValues store, with every operation
 * synchronized on one lock object. read decrypts a single key. write encrypts a batch, where blank
 * values mean removal, then commits it through commitAndVerify, which reads the store back to
 * confirm it. migrateLegacy copies key groups from a legacy store, checking for conflicts and
 * concurrent changes before and after the commit, then deletes the legacy copies and restores them
 * if that deletion fails. Cipher and store errors never escape: they become an empty string or
 * false.
 */
package com.belreza.nativeandroidapp.startup.attribution;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import app.runtime.Intrinsics;


import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;



public final class DurableCredentialStorage {
    private final CredentialValues values;
    private final CredentialCipher cipher;
    /**
     * Instances that share this object exclude each other for reads, writes and whole migrations.
     */
    private final Object lock;

    /**
     * Bit value 4 in i means lock was not supplied, and the shared CredentialStorageLock.INSTANCE
     * is used instead.
     */
    public DurableCredentialStorage(CredentialValues values, CredentialCipher cipher, Object lock, int i, DefaultConstructorMarker defaultArgsMarker) {
        this(values, cipher, (i & 4) != 0 ? CredentialStorageLock.INSTANCE : lock);
    }

    public DurableCredentialStorage(CredentialValues values, CredentialCipher cipher, Object lock) {
        Intrinsics.checkNotNullParameter("values", values);
        Intrinsics.checkNotNullParameter("cipher", cipher);
        Intrinsics.checkNotNullParameter("lock", lock);
        this.values = values;
        this.cipher = cipher;

        this.lock = lock;
    }

    /**
     * Returns an empty string for a missing key, a non-string value or a decryption failure, so
     * callers cannot tell these cases apart.
     */
    public final String read(String key) {
        Intrinsics.checkNotNullParameter("key", key);
        synchronized (this.lock) {
            Object b;
            try {
                Object obj = values.snapshot().get(key);
                String str = obj instanceof String ? (String) obj : null;
                b = str == null ? "" : cipher.decrypt(str);
            } catch (Throwable th) {
                b = ResultKt.createFailure(th);
            }
            return (String) (b instanceof Result.Failure ? "" : b);
        }
    }

    public final boolean write(Map<String, String> plainValues) {
        Intrinsics.checkNotNullParameter("plainValues", plainValues);
        synchronized (lock) {
            Object b;
            try {
                // Insertion order follows the input map, and a null entry asks commit to remove
                // that key.
                LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>(MapsKt.mapCapacity(plainValues.size()));
                b = linkedHashMap;
                for (Map.Entry<String, String> next : plainValues.entrySet()) {
                    String key = next.getKey();
                    String value = next.getValue();
                    // Blank values are written as removals.
                    linkedHashMap.put(key, StringsKt.isBlank(value) ? null : this.cipher.encrypt(value));
                }
            } catch (Throwable th) {
                b = ResultKt.createFailure(th);
            }
            // If any single encryption throws, the whole batch is dropped before anything is
            // committed, so a write is never partial.
            Map map = (Map) (b instanceof Result.Failure ? null : b);
            if (map == null) {
                return false;
            }
            try {
                // Verification is against plainValues: for {a:"x", b:" "} the store must end with
                // a decrypting to "x" and no b entry.
                b = Boolean.valueOf(commitAndVerify(map, plainValues));
            } catch (Throwable th) {
                b = ResultKt.createFailure(th);
            }
            return (Boolean) (b instanceof Result.Failure ? Boolean.FALSE : b);
        }
    }

    /**
     * Every group is attempted even after an earlier one fails; true only if all groups succeed,
     * and a thrown group counts as failed.
     */
    public final boolean migrateLegacy(CredentialValues legacy, List<? extends Set<String>> groups) {
        Intrinsics.checkNotNullParameter("legacy", legacy);
        Intrinsics.checkNotNullParameter("groups", groups);
        boolean z;
        synchronized (lock) {
            z = true;
            for (Set<String> next : groups) {
                Object result;
                try {
                    result = migrateGroup(legacy, next);
                } catch (Throwable th) {
                    result = ResultKt.createFailure(th);
                }
                if (result instanceof Result.Failure) {
                    result = Boolean.FALSE;
                }
                if (!(Boolean) result) {
                    z = false;
                }
            }
        }
        return z;
    }

    /**
     * Migrates one key group and returns true when there is nothing to move or the move fully
     * completed; false leaves the legacy entries in place or restores them.
     */
    private final boolean migrateGroup(CredentialValues oldValues, Set<String> keyNames) {
        Object encrypt;
        Object plainText;
        Map<String, Object> oldSnapshot = oldValues.snapshot();
        LinkedHashMap<String, Object> oldValuesSnapshot = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : oldSnapshot.entrySet()) {
            if (keyNames.contains(entry.getKey())) {
                oldValuesSnapshot.put(entry.getKey(), entry.getValue());
            }
        }
        // No legacy keys from this group: nothing to do, so success.
        if (oldValuesSnapshot.isEmpty()) {
            return true;
        }
        LinkedHashMap<String, String> plainValues = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry2 : oldValuesSnapshot.entrySet()) {
            String str = entry2.getKey();
            Object value = entry2.getValue();
            // Strings are kept unless blank, and Long or Integer values only when positive, as
            // decimal text. For {a:"x", b:0L}, only a is migrated. Any other type fails the group
            // before anything is written.
            if (value instanceof String) {
                String str2 = (String) value;
                plainText = StringsKt.isBlank(str2) ? null : str2;
            } else if (value instanceof Long) {
                Long l = (Long) value;
                plainText = l.longValue() > 0 ? l : null;
            } else if (value instanceof Integer) {
                Integer num = (Integer) value;
                plainText = num.intValue() > 0 ? num : null;
            } else {
                return false;
            }
            if (plainText != null) {
                plainValues.put(str, plainText.toString());
            }
        }
        // Only blank or non-positive legacy values: the group counts as done and those legacy
        // entries stay.
        if (plainValues.isEmpty()) {
            return true;
        }
        Map<String, Object> currentSnapshot = values.snapshot();
        LinkedHashMap<String, Object> currentGroup = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry3 : currentSnapshot.entrySet()) {
            if (keyNames.contains(entry3.getKey())) {
                currentGroup.put(entry3.getKey(), entry3.getValue());
            }
        }
        // A target key in this group that has no usable legacy value is a conflict, so the group
        // fails without writing.
        if (!(currentGroup.keySet() instanceof Collection) || !currentGroup.keySet().isEmpty()) {
            for (Object next : currentGroup.keySet()) {
                if (!plainValues.containsKey(next)) {
                    return false;
                }
            }
        }
        // Values already present in the target store must decrypt to the legacy plain values.
        for (Map.Entry<String, Object> entry4 : currentGroup.entrySet()) {
            Object key = entry4.getKey();
            Object value3 = entry4.getValue();
            String cipherText = value3 instanceof String ? (String) value3 : null;

            plainText = null;
            if (cipherText != null) {
                Object decrypted;
                try {
                    decrypted = cipher.decrypt(cipherText);
                } catch (Throwable th) {
                    decrypted = ResultKt.createFailure(th);
                }
                plainText = (decrypted instanceof Result.Failure ? null : decrypted);
            }
            // A non-string, undecryptable or different target value is also a conflict.
            if (plainText == null || !plainText.equals(plainValues.get(key))) {
                return false;
            }
        }
        // Keys already in the target keep their existing ciphertext, so they commit unchanged;
        // only absent keys are encrypted. Example: target holds a, legacy has a and b, so only b
        // is encrypted.
        try {
            encrypt = new LinkedHashMap<String, Object>(MapsKt.mapCapacity(plainValues.size()));
            for (Map.Entry<String, String> entry5 : plainValues.entrySet()) {
                String key2 = entry5.getKey();
                String value4 = entry5.getValue();
                Object value5 = currentGroup.get(key2);
                plainText = value5 instanceof String ? (String) value5 : null;
                if (plainText == null) {
                    plainText = cipher.encrypt(value4);
                }
                ((LinkedHashMap<String, Object>) encrypt).put(key2, plainText);
            }
        } catch (Throwable th2) {
            encrypt = ResultKt.createFailure(th2);
        }
        // An encryption failure here aborts before any write.
        Map map = (Map) (encrypt instanceof Result.Failure ? null : encrypt);
        if (map == null) {
            return false;
        }
        Map<String, Object> beforeCommitSnapshot = values.snapshot();
        LinkedHashMap<String, Object> beforeCommitGroup = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry6 : beforeCommitSnapshot.entrySet()) {
            if (keyNames.contains(entry6.getKey())) {
                beforeCommitGroup.put(entry6.getKey(), entry6.getValue());
            }
        }
        // The target group is read again just before committing; if it changed since the conflict
        // checks, nothing is written.
        if (!beforeCommitGroup.equals(currentGroup)) {
            return false;
        }
        // If the target commit fails, the legacy store is untouched.
        if (!commitAndVerify(map, plainValues)) {
            return false;
        }
        Map<String, Object> originalSnapshot = oldValues.snapshot();
        LinkedHashMap<String, Object> originalGroup = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry7 : originalSnapshot.entrySet()) {
            if (keyNames.contains(entry7.getKey())) {
                originalGroup.put(entry7.getKey(), entry7.getValue());
            }
        }
        // The legacy group changed during migration: the target already holds the copies, but the
        // legacy entries are not deleted.
        if (!originalGroup.equals(oldValuesSnapshot)) {
            return false;
        }
        // Only keys that were actually migrated are deleted; blank or non-positive legacy entries
        // are left alone.
        Set<String> snapshotKeys = plainValues.keySet();

        // The capacity is floored at 16 below.
        int mapCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(snapshotKeys, 10));

        // Remove the migrated keys from the legacy store.
        LinkedHashMap<String, Object> legacyDeletions = new LinkedHashMap<String, Object>(mapCapacity < 16 ? 16 : mapCapacity);
        for (String key3 : snapshotKeys) {
            legacyDeletions.put(key3, null);
        }

        Object commitResult;
        try {
            // A null value asks the legacy store to remove that key.
            commitResult = oldValues.commit(legacyDeletions);
        } catch (Throwable th4) {
            commitResult = ResultKt.createFailure(th4);
        }

        if ((Boolean) (commitResult instanceof Result.Failure ? Boolean.FALSE : commitResult)) {
            return true;
        }

        // Deletion did not commit: restore legacy entries that went missing.
        Map<String, Object> afterDeleteSnapshot = oldValues.snapshot();
        // Restores only migrated keys that are now missing, using their original typed values, so
        // a Long goes back as a Long.
        LinkedHashMap<String, Object> rollbackValues = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry8 : oldValuesSnapshot.entrySet()) {
            String key4 = entry8.getKey();
            if (plainValues.containsKey(key4) && !afterDeleteSnapshot.containsKey(key4)) {
                rollbackValues.put(entry8.getKey(), entry8.getValue());
            }
        }

        if (!rollbackValues.isEmpty()) {
            try {
                // The outcome of this restore is ignored, and the group reports failure either
                // way.
                oldValues.commit(rollbackValues);
            } catch (Throwable th5) {
                ResultKt.createFailure(th5);
            }
        }

        return false;
    }

    /**
     * Commits the encrypted map and then reads the store back. Keys with blank plain values must
     * be absent. Every other key must hold exactly the committed ciphertext, and that ciphertext
     * must decrypt to the plain value. The last step compares the stored entries for the written
     * keys against the non-null entries of the map.
     */
    private final boolean commitAndVerify(Map<String, ? extends Object> encryptedValues, Map<String, String> valuesToWrite) {
        Object commitResult;
        try {
            commitResult = values.commit(encryptedValues);
        } catch (Throwable th) {
            commitResult = ResultKt.createFailure(th);
        }

        // A false result or a throw from commit both count as failure, and no read-back is done.
        if (!(Boolean) (commitResult instanceof Result.Failure ? Boolean.FALSE : commitResult)) {
            return false;
        }

        Map<String, Object> updatedSnapshot = values.snapshot();
        for (Map.Entry<String, String> entry : valuesToWrite.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (StringsKt.isBlank(value)) {
                if (updatedSnapshot.containsKey(key)) {
                    return false;
                }
            } else {
                Object valueObj = updatedSnapshot.get(key);
                String storedValue = null;
                if (valueObj instanceof String) {
                    storedValue = (String) valueObj;
                }

                if (storedValue == null) {
                    return false;
                }
                // Requires the exact ciphertext that was committed, not just any value that
                // decrypts correctly.
                if (!storedValue.equals(encryptedValues.get(key))) {
                    return false;
                }

                Object decryptedValue = null;
                try {
                    decryptedValue = cipher.decrypt(storedValue);
                } catch (Throwable th) {
                    decryptedValue = ResultKt.createFailure(th);
                }
                if (decryptedValue instanceof Result.Failure) {
                    decryptedValue = null;
                }

                if (!Intrinsics.areEqual(decryptedValue, value)) {
                    return false;
                }
            }
        }

        // A fresh snapshot is compared with the map minus its null entries, so removed keys must
        // be gone. Example: {a:E, b:null} must leave exactly {a:E} among a and b.
        Map<String, Object> currentSnapshot = values.snapshot();
        LinkedHashMap currentValues = new LinkedHashMap();
        for (Map.Entry<String, Object> entry2 : currentSnapshot.entrySet()) {
            if (encryptedValues.containsKey(entry2.getKey())) {
                currentValues.put(entry2.getKey(), entry2.getValue());
            }
        }

        LinkedHashMap expectedValues = new LinkedHashMap();
        for (Map.Entry<String, ? extends Object> entry3 : encryptedValues.entrySet()) {
            if (entry3.getValue() != null) {
                expectedValues.put(entry3.getKey(), entry3.getValue());
            }
        }

        return currentValues.equals(expectedValues);
    }
}
