/*
 * Adapts an IM SDK V2TIMUserFullInfo profile to the SessionItem interface. Id, icon and nickname
 * come straight from the profile. Platform type and company are read from its custom-info map:
 * each is decoded from bytes into a string with the platform default charset and then logged.
 * Lookup or parse failures are caught and give fallbacks of -1, an empty string or null.
 * isSameSession compares items by user id and, on a match, takes over the other item's profile, so
 * later reads see that item's data.
 */
package app.userinfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.rallato.clientapp.qim.api.common.bean.QUserCompany;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.mars.xlog.Log;

import java.util.Map;

import app.util5.AppUtils;
import app.util5.NameIndexHelper;

import bean.SessionItem;

public class TimUserInfo implements SessionItem {
    @NonNull
    private V2TIMUserFullInfo timUserProfile;

    public TimUserInfo(@NonNull V2TIMUserFullInfo timUserProfile) {
        this.timUserProfile = timUserProfile;
    }

    /** The IM user id of this profile. */
    public String getUserId() {
        return timUserProfile.getUserID();
    }

    private String getCompanyJson() {
        try {
            Map<String, byte[]> map = timUserProfile.getCustomInfo();
            // A missing map or key yields an empty string, and getCompany then passes that string
            // to Gson.
            if (map == null || map.get("company") == null)
                return "";
            String company = new String(map.get("company"));
            Log.i("QUserInfo", "company:" + company);
            return company;
        } catch (Exception ee) {
            return "";
        }
    }

    @Override
    public String getIconUrl() {
        return timUserProfile.getFaceUrl();
    }

    @Override
    public int getType() {
        try {
            Map<String, byte[]> map = timUserProfile.getCustomInfo();
            if (map == null || map.get("platform") == null)
                return -1;
            String platform = new String(map.get("platform"));
            Log.i("QUserInfo", "platform:" + platform);
            // A value that is not numeric throws NumberFormatException, which the catch turns into
            // -1, so a platform of abc gives the same result as a missing key.
            return Integer.parseInt(platform);
        } catch (Exception ee) {
            return -1;
        }
    }

    @Override
    public String getSessionName() {
        // Gives AppUtils.defaultIfEmpty the nickname, with getDefaultName() (the user id) as the
        // fallback.
        return AppUtils.defaultIfEmpty(timUserProfile.getNickName(), getDefaultName());
    }

    @Override
    public String getRemark() {
        return getSessionName();
    }

    @Override
    public boolean isSameSession(@NonNull SessionItem other) {
        // Identity rests on the user id alone, and on a match the profile reference is replaced,
        // so this check also changes the receiver.
        boolean result = other instanceof TimUserInfo && other.getDefaultName().equals(getDefaultName());
        if (result) timUserProfile = ((TimUserInfo) other).timUserProfile;
        return result;
    }

    @Override
    public String getDefaultName() {
        return timUserProfile.getUserID();
    }

    @Override
    public String getCompanyId() {
        return "";
    }

    @Override
    public String getShowName() {
        // getDefaultShowName returns an empty string here; because the method is public and the
        // class is not final, a subclass can supply another value.
        return AppUtils.defaultIfEmpty(getDefaultShowName(), "");
    }

    @Override
    @Nullable
    public QUserCompany getCompany() {
        String companyInfo = getCompanyJson();
        Log.i("QUserInfo", "companyInfo:" + companyInfo);
        try {
            return new Gson().fromJson(companyInfo, QUserCompany.class);
        } catch (Exception eee) {
            return null;
        }
    }

    public String pickForPlatform(String userInfo) {
        // Only type 0 keeps the given text; any other type, including -1 for a missing or
        // unreadable platform, gets an empty string.
        if (getType() == 0) {
            return userInfo;
        } else {
            return "";
        }
    }

    public String pickOrDefaultCompany(String userInfo) {
        // Uses the same type-0 test as pickForPlatform, but any other type gets a fixed
        // company-name string instead of an empty one.
        if (getType() == 0) {
            return userInfo;
        } else {
            return "示例公司";
        }
    }

    public String getDefaultShowName() {
        return "";
    }

    public String getSortKey() {
        // getRemark returns the session name, so entries are ordered by the key built from their
        // nickname or user id.
        return NameIndexHelper.toSortKey(getRemark());
    }

    @Override
    public String toString() {
        return "QUserInfo{" +
                "timUserProfile=" + timUserProfile +
                '}';
    }
}
