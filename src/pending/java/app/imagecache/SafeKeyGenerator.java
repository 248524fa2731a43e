/*
 * Turns cache keys into hex strings derived from a message digest of the key. Results are memoized
 * in an LRU cache. Digest holders are borrowed from a pool of 10 and returned in a finally block,
 * and hex encoding runs under a lock on a buffer shared across instances.
 */
package app.imagecache;

import app.key.CacheKey;

import app.util.HexUtils;
import app.util.LruCache;

import app.pool.FactoryPools;
import app.pool.Pool;

import app.gif.GifDrawableEncoder;

public final class SafeKeyGenerator {
    public final LruCache safeKeyCache = new LruCache(1000L);
    public final Pool digestPool = FactoryPools.createPool(10, new GifDrawableEncoder(12));

    public final String getSafeKey(CacheKey cacheKey) {
        String str;
        // The lock guards only the lookup, so two threads missing at once may both compute the
        // key. Both get the same string.
        synchronized (this.safeKeyCache) {
            str = (String) this.safeKeyCache.get(cacheKey);
        }
        if (str == null) {
            DigestHolder digestHolder = (DigestHolder) this.digestPool.acquire();
            try {
                cacheKey.updateDigest(digestHolder.digest);
                byte[] digest = digestHolder.digest.digest();
                char[] hexChars = HexUtils.hexBuffer;
                // Hex-encode the digest into the shared buffer.
                synchronized (hexChars) {
                    for (int i = 0; i < digest.length; i++) {
                        byte b = digest[i];
                        int offset = i * 2;
                        char[] digits = HexUtils.digits;
                        hexChars[offset] = digits[(b & 255) >>> 4];
                        hexChars[offset + 1] = digits[b & 15];
                    }
                    // The string copies the whole shared buffer, so later writes by other callers
                    // do not change it.
                    str = new String(hexChars);
                }
            } finally {
                // The holder returns to the pool even if digesting throws.
                this.digestPool.release(digestHolder);
            }
        }
        // Runs on cache hits too, storing the same string again.
        synchronized (this.safeKeyCache) {
            this.safeKeyCache.put(cacheKey, str);
        }
        return str;
    }
}
