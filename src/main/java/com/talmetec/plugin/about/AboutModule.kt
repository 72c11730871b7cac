/*
 * Binds the About screen's presenter for injection.
 */
package com.talmetec.plugin.about

import com.talmetec.plugin.about.ui.AboutPresenter
import com.talmetec.ui.plugin.FragmentPresenter
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/**
 * Installed in ActivityComponent, so the binding is visible to each activity's graph and the
 * fragment graphs under it.
 */
@Module
@InstallIn(ActivityComponent::class)
abstract class AboutModule {

    /**
     * Lets Dagger supply AboutPresenter wherever a FragmentPresenter is injected.
     */
    @Binds
    abstract fun bindAboutPresenter(aboutPresenter: AboutPresenter): FragmentPresenter
}
