package app.ui.render;

/**
 * A step that a caller adds to Sources.Source.filters.
 */
public class GlFilterStep extends GlFilter {
}
