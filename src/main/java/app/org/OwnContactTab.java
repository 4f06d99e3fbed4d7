/*
 * Tab for contacts in the user's own company: click type 530, title read from application
 * resources at construction.
 */
package app.org;

import com.rallato.clientapp.org.R;
import com.rallato.library.BaseApplication;
import com.rallato.library.bean.BaseTabBean;

/**
 * 自己企业内的联系人
 */
public class OwnContactTab extends BaseTabBean {

	public OwnContactTab() {
		tabTitle = BaseApplication.instance.getResources().getString(R.string.out_contact_tab_own);
	}

	@Override
	public int getClickType() {
		return 530;
	}

}
