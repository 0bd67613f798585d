/*
 * Immutable summary of a startup run: whether it succeeded, the active base URL, the line pool
 * size, whether the startup source replaced the pool, and any warnings. Equality, hash and text
 * form cover all five fields.
 */
package app.startup;

import app.runtime.Intrinsics;

import java.util.Objects;

import java.util.List;

public final class StartupResult {
    public final String activeBaseUrl;
    public final int linePoolSize;
    public final boolean replacedByStartupSource;
    public final boolean success;
    /**
     * May be null, since the constructor does not check it.
     */
    public final List warnings;

    /**
     * Only activeBaseUrl is checked for null; the other fields are stored as given.
     */
    public StartupResult(boolean success, String activeBaseUrl, int linePoolSize, boolean replacedByStartupSource, List warnings) {
        Intrinsics.checkNotNullParameter("activeBaseUrl", activeBaseUrl);
        this.success = success;
        this.activeBaseUrl = activeBaseUrl;
        this.linePoolSize = linePoolSize;
        this.replacedByStartupSource = replacedByStartupSource;
        this.warnings = warnings;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StartupResult)) {
            return false;
        }
        StartupResult startupResult = (StartupResult) other;
        if (this.success != startupResult.success) {
            return false;
        }
        if (!Intrinsics.areEqual(this.activeBaseUrl, startupResult.activeBaseUrl)) {
            return false;
        }
        if (this.linePoolSize != startupResult.linePoolSize) {
            return false;
        }
        if (this.replacedByStartupSource != startupResult.replacedByStartupSource) {
            return false;
        }
        if (!Intrinsics.areEqual(this.warnings, startupResult.warnings)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Objects.hash boxes the boolean and int fields and combines all five in constructor
        // order, counting a null warnings list as 0. This matches equals, which compares the same
        // five fields.
        return Objects.hash(this.success, this.activeBaseUrl, this.linePoolSize, this.replacedByStartupSource, this.warnings);
    }

    public final String toString() {
        return "StartupResult(success=" + this.success + ", activeBaseUrl=" + this.activeBaseUrl + ", linePoolSize=" + this.linePoolSize + ", replacedByStartupSource=" + this.replacedByStartupSource + ", warnings=" + this.warnings + ")";
    }
}
