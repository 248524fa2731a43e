/*
 * An LRU cache of Resource values keyed by CacheKey. It weighs entries by their reported size and
 * hands each evicted resource to the bitmapPool object when one is set.
 */
package app.imagecache;

import app.key.CacheKey;

import app.resource.Resource;

import app.util.LruCache;

public final class BitmapLruCache extends LruCache {
    public com.bumptech.glide.load.engine.b bitmapPool;

    @Override
    public final int sizeOf(Object obj) {
        Resource resource = (Resource) obj;
        // A null value still counts as 1 so every entry has positive weight.
        return resource == null ? 1 : resource.getSize();
    }

    @Override
    public final void onItemEvicted(Object obj, Object obj2) {
        CacheKey cacheKey = (CacheKey) obj;
        Resource resource = (Resource) obj2;
        com.bumptech.glide.load.engine.b engine = this.bitmapPool;
        // Eviction is passed on only when both the pool and the resource are non-null.
        if (engine != null && resource != null) {
            engine.e.a(resource, true);
        }
    }

    public BitmapLruCache(long size) {
        super(size);
    }
}
