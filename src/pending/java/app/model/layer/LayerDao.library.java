// Library parts of app.model.layer.LayerDao (its Glide ActiveResources and view-binding roles), moved aside unchanged from the first commit's file; never compiled.

// first commit, lines 3-6:
import engine.Resource;
import engine.ResourceHolder;
import engine.ResourceKey;
import engine.ResourceWeakRef;

// first commit, lines 8-11:
import android.database.Cursor;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

// first commit, lines 17-17:
import androidx.viewbinding.ViewBinding;

// first commit, lines 21-21:
import java.lang.ref.ReferenceQueue;

// first commit, lines 23-23:
import java.util.HashMap;

// first commit, lines 41-43:
    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return (ConstraintLayout) this.__db;

// first commit, lines 174-180:
    public synchronized void activate(ResourceKey key, ResourceHolder resourceHolder) {
        // put replaces any earlier reference for the same key. The replaced reference has both its
        // resource and its referent cleared, so it no longer keeps the resource alive.
        ResourceWeakRef put = (ResourceWeakRef) ((HashMap) this.dao).put(key, new ResourceWeakRef(key, resourceHolder, (ReferenceQueue) this.queue));
        if (put != null) {
            put.resource = null;
            put.clear();

// first commit, lines 183-198:
    /**
     * The map removal and the resource read happen under the lock. Building the new holder and the
     * call on engine happen outside it, so that call never runs while this object is locked.
     */
    public void deactivate(ResourceWeakRef resourceWeakRef) {
        Resource resource;
        synchronized (this) {
            ((HashMap) this.dao).remove(resourceWeakRef.key);
            // Nothing is handed on when the entry is not cacheable or its resource has already
            // been dropped.
            if (!resourceWeakRef.isCacheable || (resource = resourceWeakRef.resource) == null) {
                return;
            }
        }
        ResourceHolder resourceHolder = new ResourceHolder(resource, true, false, resourceWeakRef.key, (com.bumptech.glide.load.engine.b) this.engine);
        ((com.bumptech.glide.load.engine.b) this.engine).e(resourceWeakRef.key, resourceHolder);
