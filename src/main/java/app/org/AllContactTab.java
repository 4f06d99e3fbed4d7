/*
 * Tab for all company contacts: click type 532, title read from application resources, so the
 * application instance must already exist.
 */
package app.org;

import com.rallato.clientapp.org.R;
import com.rallato.library.BaseApplication;
import com.rallato.library.bean.BaseTabBean;

/**
 * 企业内所有联系人
 */
public class AllContactTab extends BaseTabBean {

	@Override
	public int getClickType() {
		return 532;
	}

	public AllContactTab() {
		tabTitle = BaseApplication.instance.getResources().getString(R.string.out_contact_tab_all);
	}
}
