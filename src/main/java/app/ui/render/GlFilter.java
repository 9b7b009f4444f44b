package app.ui.render;

/**
 * The plain pass-through stage. Its input is the output of the stage before it, handed on in
 * GlSizedFilter.draw().
 */
public class GlFilter extends GlSizedFilter {
}
