/*
 * Snaps one trim handle of a video timeline to the horizontal centre of the view, then reports the
 * time that handle now marks. The int kind picks the handle: 0 moves the left edge of
 * selectionRect, and any other value moves the right edge. Each branch shifts its edge by the gap
 * between the edge's on-screen position and the view centre, then clamps it to the bar and to the
 * opposite edge. It then redraws, pauses playback through onPauseTimeline, scrolls to the derived
 * time and hands that time to the matching start or end callback.
 */
package app.video;

import android.graphics.Matrix;
import android.graphics.RectF;

import databinding.ScreenBinding;
import app.function.ZeroArgFunction;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.caldadex.drawanimation.ui.custom_view.video.VideoTimeLine;

public final class TrimHandleAction implements ZeroArgFunction {
    
    /**
     * Selects the branch in invoke: 0 for the start handle, any other value for the end handle.
     */
    private final int kind;
    
    private final ScreenBinding binding;
    
    public TrimHandleAction(ScreenBinding binding, int kind) {
        this.kind = kind;
        this.binding = binding;
    }
    
    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        ScreenBinding binding = this.binding;
        switch (kind) {
            case 0: {
                // Move the start handle to the view centre and report the new start time
                VideoTimeLine videoTimeLine = binding.timeLine;
                // Copied before mapping because mapRect rewrites its argument in place, and
                // selectionRect must stay in content coordinates.
                RectF start = new RectF(videoTimeLine.selectionRect);
                Matrix matrix = videoTimeLine.contentMatrix;
                matrix.mapRect(start);
                // Gap between the centre and the mapped left edge. For example, a width of 1000
                // and a mapped left of 300 give a shift of 200.
                float left = (((float) videoTimeLine.getWidth()) / 2) - start.left;
                RectF selectionRect = videoTimeLine.selectionRect;
                selectionRect.left = selectionRect.left + left;
                // Clamped first to the bar's left edge and then to the right edge, so the start
                // never leaves the bar or passes the end.
                selectionRect.left = Math.max(selectionRect.left, videoTimeLine.barRect.left);
                selectionRect.left = Math.min(selectionRect.left, selectionRect.right);
                videoTimeLine.invalidate();
                Function0<Unit> zeroArgFunction = videoTimeLine.onPauseTimeline;
                if (zeroArgFunction != null) {
                    zeroArgFunction.invoke();
                }
                start = new RectF(videoTimeLine.barRect);
                matrix.mapRect(start);
                RectF end = new RectF(videoTimeLine.selectionRect);
                matrix.mapRect(end);
                // Distance from the bar's mapped start to the handle, as a fraction of the bar
                // width, scaled to the total time. For example, a handle at 250 from the bar
                // start, a bar width of 1000 and a total of 60000 give 15000.
                long j = (long) (videoTimeLine.getTotalTime() * (end.left - start.left) / videoTimeLine.barRect.width());
                videoTimeLine.scrollTo(j);
                Function1<? super Long, Unit> oneArgFunction = videoTimeLine.onUpdateStartTimeLine;
                if (oneArgFunction != null) {
                    oneArgFunction.invoke(Long.valueOf(j));
                }
                break;
            }
            default: {
                // Move the end handle to the view centre and report the new end time
                VideoTimeLine videoTimeLine = binding.timeLine;
                RectF start = new RectF(videoTimeLine.selectionRect);
                Matrix matrix = videoTimeLine.contentMatrix;
                matrix.mapRect(start);
                // Same centring as the start branch, but measured from the mapped right edge.
                float right = (((float) videoTimeLine.getWidth()) / 2) - start.right;
                RectF selectionRect = videoTimeLine.selectionRect;
                selectionRect.right = selectionRect.right + right;
                // Clamped to the bar's right edge and then to the left edge, so the end never
                // leaves the bar or falls before the start.
                selectionRect.right = Math.min(selectionRect.right, videoTimeLine.barRect.right);
                selectionRect.right = Math.max(selectionRect.right, selectionRect.left);
                videoTimeLine.invalidate();
                Function0<Unit> zeroArgFunction = videoTimeLine.onPauseTimeline;
                if (zeroArgFunction != null) {
                    zeroArgFunction.invoke();
                }
                start = new RectF(videoTimeLine.barRect);
                matrix.mapRect(start);
                RectF end = new RectF(videoTimeLine.selectionRect);
                matrix.mapRect(end);
                // Measured from the bar's mapped left edge to the handle's right edge, so the end
                // time is the handle's position across the whole bar.
                long j = (long) (videoTimeLine.getTotalTime() * (end.right - start.left) / videoTimeLine.barRect.width());
                videoTimeLine.scrollTo(j);
                Function1<? super Long, Unit> oneArgFunction = videoTimeLine.onUpdateEndTimeLine;
                if (oneArgFunction != null) {
                    oneArgFunction.invoke(Long.valueOf(j));
                }
                break;
            }
        }
        return unit;
    }
}
