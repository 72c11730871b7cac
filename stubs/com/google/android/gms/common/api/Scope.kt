// Stand-in for Play services' OAuth scope (com.google.android.gms:play-services-base, not served
// here), which the Google sign-in stand-in's options carry.
package com.google.android.gms.common.api

data class Scope(val scopeUri: String)
