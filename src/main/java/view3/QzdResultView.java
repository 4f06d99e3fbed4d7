/*
 * View callbacks keyed by list position: a toast message or refreshed data.
 */
package view3;

public interface QzdResultView extends BaseView {
    void showToastMessage(int position, String message);
    <T> void refreshData(T data, int position);
}
