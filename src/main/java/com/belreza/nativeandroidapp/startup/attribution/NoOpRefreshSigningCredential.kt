/*
 * Another do-nothing function value, kept as its own singleton object.
 */
package com.belreza.nativeandroidapp.startup.attribution

internal object NoOpRefreshSigningCredential : () -> Unit {
    override fun invoke() = Unit
}
