package com.talmetec.di

import androidx.hilt.work.HiltWorkerFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object WorkerModule {

    /** The one factory WorkManager builds the app's workers with; the application holds it. */
    @Provides
    @Singleton
    fun provideWorkerFactory(): HiltWorkerFactory = HiltWorkerFactory()
}
