// Stand-in for Google sign-in (com.google.android.gms:play-services-auth, not served here): the
// options builder and the client that GoogleSignIn.getClient makes from them. The client only keeps
// its options; no account is signed in.
package com.google.android.gms.auth.api.signin

import android.content.Context
import com.google.android.gms.common.api.Scope

object GoogleSignIn {
    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions): GoogleSignInClient =
        GoogleSignInClient(options)
}

class GoogleSignInClient internal constructor(internal val options: GoogleSignInOptions)

class GoogleSignInOptions private constructor(internal val requestsEmail: Boolean, internal val scopes: Set<Scope>) {

    class Builder(options: GoogleSignInOptions) {
        private var email = options.requestsEmail
        private val scopes = options.scopes.toMutableSet()

        fun requestEmail(): Builder = apply { email = true }

        fun requestScopes(scope: Scope, vararg more: Scope): Builder = apply {
            scopes += scope
            scopes += more
        }

        fun build(): GoogleSignInOptions = GoogleSignInOptions(email, scopes.toSet())
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN: GoogleSignInOptions = GoogleSignInOptions(false, emptySet())
    }
}
