/*
 * Lets a function object report its arity at runtime for arity checks.
 */
package app.runtime;

import kotlin.Function;

public interface ArityFunction extends Function {
    int getArity();
}
