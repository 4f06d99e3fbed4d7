/*
 * View contract for the results of adding and deleting a contact, on top of BaseView.
 */
package app.user3;

import view3.BaseView;

public interface UserDetailBaseView extends BaseView {


    /**
     * 删除联系人返回结果
     */
    void onDeleteContact(String data);

    /**
     * 添加联系人返回结果
     */
    void onAddContact(String contactId);


}
