package com.talmetec.plugin.cloud.ui

import com.talmetec.nw.CredentialService
import com.talmetec.plugin.cloud.nw.PurchaseService
import com.talmetec.ui.plugin.FragmentPresenter
import javax.inject.Inject

/**
 * The Cloud screen's presenter: the account's credentials and its purchases on the app's backend.
 */
class CloudPresenter @Inject constructor() : FragmentPresenter {

    @Inject
    lateinit var credentialService: CredentialService

    @Inject
    lateinit var purchaseService: PurchaseService
}
