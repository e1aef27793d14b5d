package com.telrenor.app.core.video

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * On-disk cache of video data (media3 SimpleCache in the app's cache directory), so a story video
 * fetched ahead of time starts without waiting for the network.
 */
@OptIn(UnstableApi::class)
object VideoCacheManager {
    private const val CACHE_DIR_NAME = "video_cache"
    private const val MAX_CACHE_BYTES = 200L * 1024 * 1024
    /** Only the start of each video is fetched ahead; playback streams the rest. */
    private const val PRELOAD_BYTES = 2L * 1024 * 1024

    private var cache: SimpleCache? = null
    private var databaseProvider: StandaloneDatabaseProvider? = null

    @Synchronized
    private fun getCache(context: Context): SimpleCache {
        cache?.let { return it }
        val appContext = context.applicationContext
        val provider = databaseProvider ?: StandaloneDatabaseProvider(appContext).also { databaseProvider = it }
        val created = SimpleCache(
            File(appContext.cacheDir, CACHE_DIR_NAME),
            LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES),
            provider
        )
        cache = created
        return created
    }

    /**
     * Writes the first part of the video at url into the cache. A null or blank url, or a failed
     * fetch, leaves the cache as it was.
     */
    suspend fun preloadVideo(context: Context, url: String?) {
        if (url.isNullOrBlank()) return
        withContext(Dispatchers.IO) {
            try {
                val dataSource = CacheDataSource.Factory()
                    .setCache(getCache(context))
                    .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())
                    .createDataSource()
                val dataSpec = DataSpec.Builder().setUri(Uri.parse(url)).setLength(PRELOAD_BYTES).build()
                CacheWriter(dataSource, dataSpec, null, null).cache()
            } catch (e: Exception) {
                Log.w("VideoCacheManager", "Preload failed for $url: ${e.message}")
            }
        }
    }

    /**
     * Deletes every cached video. The cache is reopened empty on its next use.
     */
    @Synchronized
    fun clearCache(context: Context) {
        val appContext = context.applicationContext
        cache?.release()
        cache = null
        val provider = databaseProvider ?: StandaloneDatabaseProvider(appContext).also { databaseProvider = it }
        SimpleCache.delete(File(appContext.cacheDir, CACHE_DIR_NAME), provider)
    }
}
