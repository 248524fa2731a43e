/*
 * A Transformation that returns the given resource unchanged, whatever the requested size, and
 * adds nothing to the digest. IDENTITY is its shared instance.
 */
package app.image;

import load.Transformation;

import engine.Resource;

import android.content.Context;

import java.security.MessageDigest;

public final class IdentityTransformation implements Transformation {
    public static final IdentityTransformation IDENTITY = new IdentityTransformation();

    @Override
    public final Resource transform(Context context, Resource resource, int i, int i2) {
        return resource;
    }

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
    }
}
