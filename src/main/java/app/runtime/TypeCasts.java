package app.runtime;

import app.core.FunctionBase;
import app.database.Function4;
import app.functions.FragmentHomeBinding;
import app.functions.Function0;
import app.functions.Function3;
import app.functions.Function6;
import app.functions.ProductClickHandler;
import app.markers.CollectionMarker;
import app.markers.MutableCollectionMarker;

import java.util.List;

public abstract class TypeCasts {
    public static List asMutableList(Object obj) {
        // Objects marked as read-only collections are refused even if they implement List; other
        // objects are plainly cast.
        if (!(obj instanceof CollectionMarker) || (obj instanceof MutableCollectionMarker)) {
            try {
                return (List) obj;
            } catch (ClassCastException e) {
                // Trims this class from the trace before rethrowing.
                Intrinsics.sanitizeStackTrace(e, TypeCasts.class.getName());
                throw e;
            }
        }
        throwCastException("kotlin.collections.MutableList", obj);
        // Unreachable because throwCastException always throws; it only ends the method for the
        // compiler.
        throw null;
    }

    public static void checkFunctionType(int arity, Object obj) {
        // null passes every arity check.
        if (obj != null && !isFunctionOfArity(arity, obj)) {
            throwCastException("kotlin.jvm.functions.Function" + arity, obj);
            throw null;
        }
    }

    public static boolean isFunctionOfArity(int expectedArity, Object obj) {
        int arity;
        int fixedArity;
        // Anything that is not a FunctionBase never matches.
        if (!(obj instanceof FunctionBase)) {
            return false;
        }
        // Checked first, so a self-reported arity wins over any marker interface the object also
        // has.
        if (obj instanceof ArityFunction) {
            arity = ((ArityFunction) obj).getArity();
        } else if (obj instanceof Function0) {
            fixedArity = 0;
            arity = fixedArity;
        } else if (obj instanceof ProductClickHandler) {
            fixedArity = 1;
            arity = fixedArity;
        } else if (obj instanceof FragmentHomeBinding) {
            fixedArity = 2;
            arity = fixedArity;
        } else if (obj instanceof Function3) {
            fixedArity = 3;
            arity = fixedArity;
        } else if (obj instanceof Function4) {
            fixedArity = 4;
            arity = fixedArity;
        } else if (obj instanceof Function6) {
            fixedArity = 6;
            arity = fixedArity;
        } else {
            // Arity 5 and above 6 only match through ArityFunction; unknown types get -1.
            arity = -1;
        }
        if (arity == expectedArity) {
            return true;
        }
        return false;
    }

    public static void throwCastException(String str, Object obj) {
        String actualName;
        StringBuilder sb;
        if (obj == null) {
            actualName = "null";
        } else {
            actualName = obj.getClass().getName();
        }
        // Message example: "java.lang.Integer cannot be cast to kotlin.jvm.functions.Function2".
        sb = new StringBuilder();
        sb.append(actualName);
        sb.append(" cannot be cast to ");
        sb.append(str);
        ClassCastException classCastException = new ClassCastException(sb.toString());
        Intrinsics.sanitizeStackTrace(classCastException, TypeCasts.class.getName());
        throw classCastException;
    }
}
