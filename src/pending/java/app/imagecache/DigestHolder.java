/*
 * Pairs a MessageDigest with one Hasher created per holder. getHasher always returns that same
 * instance.
 */
package app.imagecache;

import java.security.MessageDigest;

import app.pool.Hasher;
import app.pool.HasherFactory;

public final class DigestHolder implements HasherFactory {
    public final Hasher hasherPool = new Hasher();
    public final MessageDigest digest;

    public DigestHolder(MessageDigest messageDigest) {
        this.digest = messageDigest;
    }

    @Override
    public final Hasher getHasher() {
        return this.hasherPool;
    }
}
