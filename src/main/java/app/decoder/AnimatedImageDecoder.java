/*
 * A ViewBinding that holds two untyped objects. getRoot casts root to ConstraintLayout, so it
 * works only when root holds a layout.
 */
package app.decoder;

import app.model.layer.EntityInsertAdapter;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.caldadex.drawanimation.room.DrawAnimationDatabase_Impl;

public final class AnimatedImageDecoder implements ViewBinding {
    public final Object root;
    public final Object holder;

    public AnimatedImageDecoder(Object root, Object holder) {
        this.root = root;
        this.holder = holder;
    }

    public AnimatedImageDecoder(DrawAnimationDatabase_Impl drawAnimationDatabase) {
        this.root = drawAnimationDatabase;
        // Here the database also becomes root, and it is wrapped in an EntityInsertAdapter with
        // code 6.
        this.holder = new EntityInsertAdapter(drawAnimationDatabase, 6);
    }

    @Override
    public View getRoot() {
        return (ConstraintLayout) this.root;
    }
}
