/*
 * Sets the credentialService and purchaseService fields on an existing CloudPresenter.
 * injectMembers() reads each provider once per call and hands the value to a static setter.
 * CloudPresenter_Factory reuses the same setters after constructing a presenter, keeping both
 * injection paths identical.
 */
package com.talmetec.plugin.cloud.ui;

import com.talmetec.nw.CredentialService;
import com.talmetec.plugin.cloud.nw.PurchaseService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CloudPresenter_MembersInjector implements MembersInjector<CloudPresenter> {
  private final Provider<CredentialService> credentialServiceProvider;

  private final Provider<PurchaseService> purchaseServiceProvider;

  private CloudPresenter_MembersInjector(
      Provider<CredentialService> credentialServiceProvider,
      Provider<PurchaseService> purchaseServiceProvider) {
    this.credentialServiceProvider = credentialServiceProvider;
    this.purchaseServiceProvider = purchaseServiceProvider;
  }

  public static MembersInjector<CloudPresenter> create(
      Provider<CredentialService> credentialServiceProvider,
      Provider<PurchaseService> purchaseServiceProvider) {
    return new CloudPresenter_MembersInjector(credentialServiceProvider, purchaseServiceProvider);
  }

  @Override
  public void injectMembers(CloudPresenter instance) {
    // Both providers are read again on every call, so injecting the same presenter twice replaces
    // both services.
    injectCredentialService(instance, credentialServiceProvider.get());
    injectPurchaseService(instance, purchaseServiceProvider.get());
  }

  /**
   * Direct field write with no null check; the target field must be reachable from this package
   * for this assignment to compile.
   */
  public static void injectCredentialService(CloudPresenter instance,
      CredentialService credentialService) {
    instance.credentialService = credentialService;
  }

  public static void injectPurchaseService(CloudPresenter instance,
      PurchaseService purchaseService) {
    instance.purchaseService = purchaseService;
  }
}
