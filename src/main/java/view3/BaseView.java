/*
 * Callbacks for a request error code with its message, and for an expired login.
 */
package view3;

public interface BaseView {
    void errorUiDoAction(int errorCode, String message);

    void loginTimeOut();
}
