/*
 * Binds CloudPresenter as the FragmentPresenter implementation for Dagger injection in the cloud
 * plugin.
 */
package com.talmetec.plugin.cloud

import com.talmetec.plugin.cloud.ui.CloudPresenter
import com.talmetec.ui.plugin.FragmentPresenter
import dagger.Binds
import dagger.Module

@Module
abstract class CloudModule {

    @Binds
    abstract fun bindCloudPresenter(cloudPresenter: CloudPresenter): FragmentPresenter
}
