/*
 * Tab for material shared with the user: click type 531, title read from application resources at
 * construction.
 */
package app.org;

import com.rallato.clientapp.org.R;
import com.rallato.library.BaseApplication;
import com.rallato.library.bean.BaseTabBean;

/**
 * 分享给我的资料
 */
public class ShareContactTab extends BaseTabBean {
	@Override
	public int getClickType() {
		return 531;
	}

	public ShareContactTab() {
		tabTitle = BaseApplication.instance.getResources().getString(R.string.out_contact_tab_share);
	}

}
