/*
 * Runtime cast checks that fail with a readable ClassCastException: asMutableList rejects
 * read-only mapped collections, checkFunctionType tests a function object's arity through
 * isFunctionOfArity, and throwCastException builds the message and hands the exception to
 * Intrinsics.sanitizeStackTrace with this class's name before throwing.
 */
package app.runtime;

import kotlin.Function;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.jvm.internal.markers.KMutableList;

import java.util.List;

public abstract class TypeCasts {
    public static List asMutableList(Object obj) {
        // Objects marked KMappedMarker but not KMutableList are read-only views and fail even if
        // they implement List; everything else, null included, goes through a plain cast, so null
        // comes back as null.
        if (!(obj instanceof KMappedMarker) || (obj instanceof KMutableList)) {
            try {
                return (List) obj;
            } catch (ClassCastException e) {
                Intrinsics.sanitizeStackTrace(e, TypeCasts.class.getName());
                throw e;
            }
        }
        throwCastException("kotlin.collections.MutableList", obj);
        // Never reached, since throwCastException always throws; it ends the method without
        // needing a return value.
        throw null;
    }

    public static void checkFunctionType(int arity, Object obj) {
        // Null passes. Example: checkFunctionType(2, f) for a Function1 f throws with the text
        // "<f's class> cannot be cast to kotlin.jvm.functions.Function2".
        if (obj != null && !isFunctionOfArity(arity, obj)) {
            throwCastException("kotlin.jvm.functions.Function" + arity, obj);
            throw null;
        }
    }

    public static boolean isFunctionOfArity(int expectedArity, Object obj) {
        int arity;
        int fixedArity;
        if (!(obj instanceof Function)) {
            return false;
        }
        // ArityFunction is tested first, so its reported arity wins over any FunctionN interface
        // the object also implements.
        if (obj instanceof ArityFunction) {
            arity = ((ArityFunction) obj).getArity();
        } else if (obj instanceof Function0) {
            fixedArity = 0;
            arity = fixedArity;
        } else if (obj instanceof Function1) {
            fixedArity = 1;
            arity = fixedArity;
        } else if (obj instanceof Function2) {
            fixedArity = 2;
            arity = fixedArity;
        } else if (obj instanceof Function3) {
            fixedArity = 3;
            arity = fixedArity;
        } else if (obj instanceof Function4) {
            fixedArity = 4;
            arity = fixedArity;
        } else if (obj instanceof Function5) {
            fixedArity = 5;
            arity = fixedArity;
        } else if (obj instanceof Function6) {
            fixedArity = 6;
            arity = fixedArity;
        } else {
            // Arity above 6 only matches through ArityFunction; unknown types get -1.
            arity = -1;
        }
        // Example: a Function1 checked against 1 gives true, and against 2 gives false; a
        // non-Function object is false for any expected arity.
        if (arity == expectedArity) {
            return true;
        }
        return false;
    }

    public static void throwCastException(String str, Object obj) {
        String actualName;
        StringBuilder sb;
        // A null value is reported with the text "null" in place of a class name.
        if (obj == null) {
            actualName = "null";
        } else {
            actualName = obj.getClass().getName();
        }
        sb = new StringBuilder();
        sb.append(actualName);
        sb.append(" cannot be cast to ");
        sb.append(str);
        ClassCastException classCastException = new ClassCastException(sb.toString());
        Intrinsics.sanitizeStackTrace(classCastException, TypeCasts.class.getName());
        throw classCastException;
    }
}
