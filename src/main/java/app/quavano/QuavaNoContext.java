/*
 * Value holder that pairs an identity with a raw attribute map and gives both value semantics
 * through equals, hashCode and toString.
 */
package app.quavano;

import app.runtime.Intrinsics;
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoIdentity;

import java.util.Map;

/**
 * Pairs an identity with the caller attributes used to build events. createEvent keeps only keys
 * listed in QuavaNoEvent.ATTRIBUTES, and identity and fixed fields override them.
 */
public final class QuavaNoContext {

    public final QuavaNoIdentity identity;
    /**
     * Raw map that may hold keys createEvent later drops. createEvent casts each key to String, so
     * a key of another type fails there with ClassCastException.
     */
    public final Map attributes;

    public QuavaNoContext(QuavaNoIdentity identity, Map attributes) {
        this.identity = identity;
        this.attributes = attributes;
    }

    /**
     * Equality tolerates null fields. It compares identity first, then the attribute maps by
     * content.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof QuavaNoContext)) return false;
        QuavaNoContext quavaNoContext = (QuavaNoContext) object;
        QuavaNoIdentity quavaNoIdentity = quavaNoContext.identity;
        if (!Intrinsics.areEqual(identity, quavaNoIdentity)) return false;
        if (!Intrinsics.areEqual(attributes, quavaNoContext.attributes)) return false;
        return true;
    }

    /**
     * Computes identityHash * 31 + attributesHash. Both fields are dereferenced, so hashing needs
     * identity and attributes to be non-null, even though the constructor does not check them.
     */
    @Override
    public final int hashCode() {
        int hC = identity.hashCode() * 31;
        return hC + attributes.hashCode();
    }

    @Override
    public final String toString() {
        QuavaNoIdentity quavaNoIdentity = identity;
        Map map = attributes;
        StringBuilder sb = new StringBuilder("QuavaNoContext(identity=");
        sb.append(quavaNoIdentity);
        sb.append(", attributes=");
        sb.append(map);
        sb.append(")");
        return sb.toString();
    }
}
