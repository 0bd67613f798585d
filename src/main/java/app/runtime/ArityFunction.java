package app.runtime;

import app.core.FunctionBase;

/**
 * A reported arity takes precedence over the fixed function interfaces.
 */
public interface ArityFunction extends FunctionBase {
    int getArity();
}
