package app.decoder;

import app.resource.ImageResource;

import common.BillingResult;

import app.model.layer.EntityInsertAdapter;

import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.caldadex.drawanimation.room.DrawAnimationDatabase_Impl;

import java.io.IOException;
import java.util.ArrayList;

public final class AnimatedImageDecoder implements ViewBinding {
    public final Object root;
    public final Object holder;

    public AnimatedImageDecoder(Object root, Object holder) {
        this.root = root;
        this.holder = holder;
    }

    public AnimatedImageDecoder(BillingResult result, ArrayList billings) {
        this.root = billings;
        this.holder = result;
    }

    public AnimatedImageDecoder(DrawAnimationDatabase_Impl drawAnimationDatabase) {
        this.root = drawAnimationDatabase;
        this.holder = new EntityInsertAdapter(drawAnimationDatabase, 6);
    }

    /**
     * Decodes only animated images; a decode that yields any other drawable fails with an
     * IOException that names it.
     */
    public static ImageResource decodeAnimated(ImageDecoder.Source source, int width, int height, load.EncodeOptions encodeOptions) throws IOException {
        Drawable decodeDrawable = ImageDecoder.decodeDrawable(source, new listener.HeaderDecodedListener(width, height, encodeOptions));
        if (decodeDrawable instanceof AnimatedImageDrawable) {
            // Type 2 makes ImageResource size the result as two frames and stop the animation on
            // recycle.
            return new ImageResource((AnimatedImageDrawable) decodeDrawable, 2);
        }
        throw new IOException("Received unexpected drawable type for animated image, failing: " + decodeDrawable);
    }

    @Override
    public View getRoot() {
        // Works only when root holds a ConstraintLayout, as with the (root, holder) constructor.
        return (ConstraintLayout) this.root;
    }
}
