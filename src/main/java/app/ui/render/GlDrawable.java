/*
 * Keeps the ordered stages of one chain and rewires their target lists on every insertion, so the
 * source feeds the first filter, each filter feeds the next and the last one feeds the attached
 * targets. draw then starts at the source, which hands its output down through GlSizedFilter.draw.
 * insertFilter, draw and release share this object's lock, so a rewire never runs in the middle of
 * a frame.
 */
package app.ui.render;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole chain: source, then filters in order, then the attached targets.
 */
public class GlDrawable {
    public GlSizedFilter source;
    public List<GlFilter> filters = new ArrayList<>();
    // Targets queued before the chain was built, wired by Sources.Source.render().
    public List<GlFilter> pendingTargets = new ArrayList<>();
    public List<GlFilter> targets = new ArrayList<>();
    // Nothing draws before it is set.
    public boolean ready;

    public GlDrawable(GlSizedFilter source) {
        this.source = source;
    }

    /**
     * Only recorded here: stages see a target at the next insertFilter, so attach before adding
     * filters.
     */
    public void attachTarget(GlFilter target) {
        targets.add(target);
    }

    public void addFilter(GlFilter filter) {
        insertFilter(filters.size(), filter);
    }

    public synchronized void insertFilter(int index, GlFilter filter) {
        filters.add(index, filter);
        // Each stage hands on to the next one only, and the last to the attached targets.
        GlSizedFilter previous = source;
        for (GlFilter next : filters) {
            previous.targets.clear();
            previous.addTarget(next);
            previous = next;
        }
        previous.targets.clear();
        previous.targets.addAll(targets);
    }

    public synchronized void draw() {
        if (ready) {
            source.draw();
        }
    }

    public synchronized void release() {
        source.release();
        for (GlFilter filter : filters) {
            filter.release();
        }
        for (GlFilter target : targets) {
            target.release();
        }
    }
}
