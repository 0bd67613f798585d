/*
 * Map-like store: snapshot reads every entry, and commit applies a batch and reports success.
 */
package com.belreza.nativeandroidapp.startup.attribution;

import java.util.Map;

public interface CredentialValues {
    Map<String, Object> snapshot();

    boolean commit(Map<String, ? extends Object> valuesToWrite);
}
