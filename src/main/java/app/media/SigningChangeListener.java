/*
 * Preference change listener that routes each change to one of two callbacks. A null key, which
 * Android sends when preferences are cleared, fires bindingChanged. A key in bindingKeys on the
 * binding file also fires bindingChanged. A key starting with "signing_" on the signing file fires
 * signatureChanged. Any other change is ignored.
 */
package app.media;

import android.content.SharedPreferences;

import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class SigningChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final SharedPreferences bindingPrefs;
    public final Function0 bindingChanged;
    public final Set bindingKeys;
    public final SharedPreferences signingPrefs;
    public final Function0 signatureChanged;

    public SigningChangeListener(Function0 bindingCallback, SharedPreferences sharedPreferences, Set set, SharedPreferences sharedPreferences2, Function0 signatureCallback) {
        this.bindingChanged = bindingCallback;
        this.bindingPrefs = sharedPreferences;
        this.bindingKeys = set;
        this.signingPrefs = sharedPreferences2;
        this.signatureChanged = signatureCallback;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        Function0 function0 = this.bindingChanged;
        app.runtime.Intrinsics.checkNotNullParameter("$bindingChanged", function0);
        Set set = this.bindingKeys;
        app.runtime.Intrinsics.checkNotNullParameter("$bindingKeys", set);
        Function0 function02 = this.signatureChanged;
        app.runtime.Intrinsics.checkNotNullParameter("$signatureChanged", function02);
        if (str == null) {
            function0.invoke();
            return;
        }
        // The file is compared by reference, so the listener must be given the same
        // SharedPreferences instances it is registered on.
        if (sharedPreferences == this.bindingPrefs && set.contains(str)) {
            function0.invoke();
        } else {
            // The match is case-sensitive: "signing_key" fires the signature callback,
            // "Signing_key" does not.
            if (sharedPreferences == this.signingPrefs && StringsKt.startsWith(str, "signing_", false)) {
                function02.invoke();
            }
        }
    }
}
