/*
 * Creates a CloudPresenter and sets its CredentialService and PurchaseService before handing it
 * out. get() builds the presenter with its no-argument constructor, then fetches one value from
 * each provider and stores it through the static setters of CloudPresenter_MembersInjector.
 */
package com.talmetec.plugin.cloud.ui;

import com.talmetec.nw.CredentialService;
import com.talmetec.plugin.cloud.nw.PurchaseService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CloudPresenter_Factory implements Factory<CloudPresenter> {
  private final Provider<CredentialService> credentialServiceProvider;

  private final Provider<PurchaseService> purchaseServiceProvider;

  private CloudPresenter_Factory(Provider<CredentialService> credentialServiceProvider,
      Provider<PurchaseService> purchaseServiceProvider) {
    this.credentialServiceProvider = credentialServiceProvider;
    this.purchaseServiceProvider = purchaseServiceProvider;
  }

  @Override
  public CloudPresenter get() {
    // The constructor runs first, so the presenter cannot rely on either service inside its
    // constructor.
    CloudPresenter instance = newInstance();
    // credentialService is set before purchaseService; if the second provider throws, the
    // half-filled presenter is discarded with the exception.
    CloudPresenter_MembersInjector.injectCredentialService(instance, credentialServiceProvider.get());
    CloudPresenter_MembersInjector.injectPurchaseService(instance, purchaseServiceProvider.get());
    return instance;
  }

  public static CloudPresenter_Factory create(
      Provider<CredentialService> credentialServiceProvider,
      Provider<PurchaseService> purchaseServiceProvider) {
    return new CloudPresenter_Factory(credentialServiceProvider, purchaseServiceProvider);
  }

  public static CloudPresenter newInstance() {
    return new CloudPresenter();
  }
}
