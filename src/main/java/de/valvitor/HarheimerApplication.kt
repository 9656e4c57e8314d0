/*
 * Application class that Hilt initialises; at start-up it creates the notification channels and
 * supplies Coil's shared image loader through ImageLoaderFactory. Hilt fills okHttpClient during
 * super.onCreate, so newImageLoader relies on being called after that, or the lateinit read
 * throws.
 */
package de.valvitor

import android.app.Application
import android.util.Log
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import dagger.hilt.android.HiltAndroidApp
import de.valvitor.notifications.HarheimerNotifications
import io.sentry.Sentry
import javax.inject.Inject
import okhttp3.OkHttpClient

@HiltAndroidApp(Application::class)
class HarheimerApplication : Hilt_HarheimerApplication(), ImageLoaderFactory {

    @Inject lateinit var okHttpClient: OkHttpClient

    override fun onCreate() {
        Log.d("HILT", "HarheimerApplication.onCreate called")
        super.onCreate()
        // Channels are created on every start, before any notification can be posted, so posted
        // notifications always find their channel.
        HarheimerNotifications.createChannels(this)
        
        // Sentry is only initialised when a DSN is configured
        if ("".isNotBlank()) {
            Sentry.init { options ->
                options.dsn = ""
                options.environment = "".ifBlank { "production" }
                options.release = "de.valvitor@0.9.29+34"
                options.isEnableAutoSessionTracking = true
                options.tracesSampleRate = 0.05
            }
        }
    }
    
    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .okHttpClient(okHttpClient) // Use the same OkHttpClient for images
            .memoryCache {
                MemoryCache.Builder(this)
                    .maxSizePercent(0.2) // 20% of app memory for images
                    .build()
            }
            .diskCache {
                DiskCache.Builder()
                    .directory(cacheDir.resolve("image_cache"))
                    .maxSizeBytes(75L * 1024 * 1024) // 75MB disk cache for images
                    .build()
            }
            .crossfade(true) // Smooth loading transitions
            .build()
    }
}
