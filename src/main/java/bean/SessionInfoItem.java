/*
 * Adapts a QSessionInfo into a SessionItem. The icon and both the session name and the show name
 * come from the session info, and the fallback name comes from the constructor. Company, company
 * id and remark are left empty or null.
 */
package bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.api.common.bean.QUserCompany;
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo;

public class SessionInfoItem implements SessionItem {

    private final String defaultName;
    private final QSessionInfo sessionInfo;

    public SessionInfoItem(@NonNull QSessionInfo sessionInfo, @NonNull String defaultName) {
        this.sessionInfo = sessionInfo;
        this.defaultName = defaultName;
    }

    @Override
    public String getIconUrl() {
        return sessionInfo.getIcon();
    }

    @Override
    public int getType() {
        // No SessionType has type -1, so SessionType.valueOfByType would map this value to Group.
        return -1;
    }

    @Override
    public String getSessionName() {
        return sessionInfo.getSessionName();
    }

    @Override
    public String getRemark() {
        // With an empty remark, buildDisplayName returns the session name, or the default name
        // when that is empty too.
        return "";
    }

    @Override
    public boolean isSameSession(@NonNull SessionItem group) {
        // It never reports a match, even when given the same instance.
        return false;
    }

    @Override
    public String getDefaultName() {
        return defaultName;
    }

    @Override
    public String getCompanyId() {
        return "";
    }

    @Override
    public String getShowName() {
        return sessionInfo.getSessionName();
    }

    @Nullable
    @Override
    public QUserCompany getCompany() {
        return null;
    }
}
