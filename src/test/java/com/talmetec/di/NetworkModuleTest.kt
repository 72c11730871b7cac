package com.talmetec.di

import android.content.Context
import com.talmetec.ProductConstants
import com.talmetec.plugin.calendar.CalendarModule
import com.talmetec.plugin.calendar.di.CalendarServiceModule_ProvideCalendarServiceFactory
import com.talmetec.plugin.calendar.fi.CalendarDayService_Factory
import com.talmetec.plugin.calendar.nw.CalendarService
import dagger.internal.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Date
import java.util.Locale
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class NetworkModuleTest {

    private val app: Context = RuntimeEnvironment.getApplication()
    private val prefs = MainSharedPreferencesModule.provideSharedPreferences(app)

    /** The backend address is the setting's (with a slash added), or the product's default when unset. */
    @Test
    fun retrofitUsesTheConfiguredBaseUrl() {
        val moshi = NetworkModule.provideMoshi()
        val client = NetworkModule.provideOkHttpClient()
        assertEquals(ProductConstants.SERVICE_BASE_URL,
            NetworkModule.provideRetrofit(client, moshi, prefs).baseUrl().toString())

        // An address on this machine, as a run would configure it; nothing listens there.
        val port = ServerSocket(0).use { it.localPort }
        val local = "http://${InetAddress.getLoopbackAddress().hostName}:$port/api"
        prefs.edit().putString(NetworkModule.SERVICE_BASE_URL_KEY, local).commit()
        val retrofit = NetworkModule.provideRetrofit(client, moshi, prefs)
        assertEquals("$local/", retrofit.baseUrl().toString())

        // The committed module factory builds the Retrofit interface from it.
        val service = CalendarServiceModule_ProvideCalendarServiceFactory.create(Provider { retrofit }).get()
        assertTrue(service is CalendarService)
    }

    /** Moshi knows the project's Date, UUID and Locale adapters. */
    @Test
    fun moshiRoundTripsTheProjectTypes() {
        val moshi = NetworkModule.provideMoshi()
        val id = UUID.randomUUID()
        assertEquals(id, moshi.adapter(UUID::class.java).fromJson(moshi.adapter(UUID::class.java).toJson(id)))
        assertEquals("\"en-US\"", moshi.adapter(Locale::class.java).toJson(Locale.US))
        assertEquals("1234", moshi.adapter(Date::class.java).toJson(Date(1234)))
    }

    /** The committed factory fills the day service from the calendar module's plain Context. */
    @Test
    fun dayServiceGetsTheApplicationContext() {
        val moshi = NetworkModule.provideMoshi()
        val day = CalendarDayService_Factory.create(Provider { moshi },
            Provider { CalendarModule.provideContext(app) }).get()
        assertSame(app, day.appContext)
        assertSame(moshi, day.moshi)
    }
}
