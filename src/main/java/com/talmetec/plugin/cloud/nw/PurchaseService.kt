package com.talmetec.plugin.cloud.nw

/**
 * The purchase endpoints of the app's own backend, as a Retrofit interface. `PurchaseServiceModule`
 * creates it from the Retrofit that `NetworkModule` builds.
 */
interface PurchaseService
