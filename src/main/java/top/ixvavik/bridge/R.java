package top.ixvavik.bridge;

public final class R {
    private R() {
    }
}
