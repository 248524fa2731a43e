/*
 * Maps a cache key to a file, and stores entries by key.
 */
package app.imagecache;

import app.key.CacheKey;

import app.model.project.CacheOptions;

import java.io.File;

public interface DiskCache {
    File getFile(CacheKey cacheKey);

    void put(CacheKey cacheKey, CacheOptions cacheOptions);
}
