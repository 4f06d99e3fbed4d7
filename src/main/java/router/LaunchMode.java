package router;

/**
 * How a route's handler instance is kept: DEFAULT keeps one with the cached target, SINGLE keeps
 * one for the whole process, NEW makes a new one for every request.
 */
public enum LaunchMode {
    DEFAULT,
    SINGLE,
    NEW
}
