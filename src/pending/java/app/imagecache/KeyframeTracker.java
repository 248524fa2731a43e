/*
 * Tracks which keyframe of a sorted list covers the current animation progress. advance moves the
 * current keyframe when progress leaves its range. updateProgress reports whether anything changed
 * since its last call, and the start and end getters read the list's bounds. A second constructor
 * instead fills the same generic fields with a context, its ActivityManager and a PoolConfig.
 */
package app.imagecache;

import android.app.ActivityManager;
import android.content.Context;

import app.image2.PoolConfig;

import app.animation.Keyframes;

import app.keyframe.Keyframe;

import java.util.List;

public final class KeyframeTracker implements Keyframes {
    public Object currentKeyframe;
    public final Object keyframes;
    public Object previousKeyframe;
    public float progress;

    /**
     * Progress starts at 1 and drops to 0 when the ActivityManager reports a low-RAM device.
     */
    public KeyframeTracker(Context context) {
        this.progress = 1;
        this.keyframes = context;
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        this.currentKeyframe = activityManager;
        this.previousKeyframe = new PoolConfig(context.getResources().getDisplayMetrics(), 4);
        if (activityManager.isLowRamDevice()) {
            this.progress = 0.0f;
        }
    }

    /**
     * previousKeyframe starts null and progress at -1, so the first updateProgress call records
     * the state and returns false.
     */
    public KeyframeTracker(List list) {
        this.previousKeyframe = null;
        this.progress = -1.0f;
        this.keyframes = list;
        this.currentKeyframe = findKeyframe(0.0f);
    }

    @Override
    public boolean updateProgress(float progress) {
        // Returns true only if advance kept the same keyframe and progress is equal. For example,
        // calling with 0.5 twice with no advance in between returns false, then true.
        if (this.previousKeyframe == this.currentKeyframe && this.progress == progress) {
            return true;
        }
        this.previousKeyframe = this.currentKeyframe;
        this.progress = progress;
        return false;
    }

    @Override
    public Keyframe getCurrentKeyframe() {
        return (Keyframe) this.currentKeyframe;
    }

    @Override
    public boolean advance(float progress) {
        Keyframe keyframe = (Keyframe) this.currentKeyframe;
        // Inside the current keyframe's start-inclusive, end-exclusive range nothing moves, and
        // the result is true unless that keyframe holds. For a keyframe spanning 0.2 to 0.4,
        // progress 0.3 stays and 0.5 triggers a lookup.
        if (progress >= keyframe.getStartProgress() && progress < keyframe.getEndProgress()) {
            return !((Keyframe) this.currentKeyframe).isHold();
        }
        this.currentKeyframe = findKeyframe(progress);
        return true;
    }

    public Keyframe findKeyframe(float progress) {
        List list = (List) this.keyframes;
        Keyframe keyframe = (Keyframe) android.support.v4.media.a.c(list, 1);
        if (progress >= keyframe.getStartProgress()) {
            return keyframe;
        }
        // Scans from the second-to-last index down to index 1 and skips the current keyframe. A
        // list of four scans indexes 2 and 1. Progress below every checked range falls back to
        // index 0.
        for (int i = list.size() - 2; i >= 1; i--) {
            Keyframe keyframe2 = (Keyframe) list.get(i);
            if (this.currentKeyframe != keyframe2 && progress >= keyframe2.getStartProgress() && progress < keyframe2.getEndProgress()) {
                return keyframe2;
            }
        }
        return (Keyframe) list.get(0);
    }

    @Override
    public float getEndProgress() {
        return ((Keyframe) android.support.v4.media.a.c((List) this.keyframes, 1)).getEndProgress();
    }

    @Override
    public float getStartProgress() {
        return ((Keyframe) ((List) this.keyframes).get(0)).getStartProgress();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
