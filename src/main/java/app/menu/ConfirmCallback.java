package app.menu;

/**
 * Takes one value and returns nothing. Nothing in these files implements or calls it.
 */
public interface ConfirmCallback<T> {
    void accept(T t);
}
