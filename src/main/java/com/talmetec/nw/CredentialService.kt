package com.talmetec.nw

/**
 * The account endpoints of the app's own backend, as a Retrofit interface. `CredentialServiceModule`
 * creates it from the Retrofit that `NetworkModule` builds on the configured base URL.
 */
interface CredentialService
