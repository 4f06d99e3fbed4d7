package app.menu;

/**
 * Takes one value and returns nothing.
 */
public interface ConfirmCallback<T> {
    void accept(T t);
}
