package drawing;

/**
 * What a `render.Painter` is handed besides its canvas and paint; written from that interface, the
 * one place that names it (no member of it is called).
 */
public interface RenderContext {
}
