/*
 * View callbacks for loading, empty and list states, plus BaseView errors.
 */
package view3;

import java.util.List;

public interface GroupListView extends BaseView{
    void hideLoading();
    void showEmpty();
    <T> void showList(List<T> roleBeans);
}
