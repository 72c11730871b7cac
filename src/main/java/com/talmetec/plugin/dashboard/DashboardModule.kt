/*
 * Binds DashboardPresenter as the FragmentPresenter for activity-scoped injection; Dagger builds
 * it through its @Inject constructor, so no provider body is needed.
 */
package com.talmetec.plugin.dashboard

import com.talmetec.plugin.dashboard.ui.DashboardPresenter
import com.talmetec.ui.plugin.FragmentPresenter
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

@Module
@InstallIn(ActivityComponent::class)
abstract class DashboardModule {

    /**
     * Lets Dagger supply DashboardPresenter wherever a FragmentPresenter is injected.
     */
    @Binds
    abstract fun bindDashboardPresenter(dashboardPresenter: DashboardPresenter): FragmentPresenter
}
