/*
 * Empty singleton used only as the default monitor DurableCredentialStorage instances synchronize
 * on.
 */
package com.belreza.nativeandroidapp.startup.attribution;

public final class CredentialStorageLock {
    public static final CredentialStorageLock INSTANCE = new CredentialStorageLock();

    private CredentialStorageLock() {
    }
}
