/*
 * Pairs a user id with a company id and converts between member strings and these pairs. A member
 * string may be a bare user id or userId:companyId; when no company is given, it comes from
 * AccountCache.getCompanyId() at construction time. The list helpers build Rx Observables and
 * block for the result, so they finish on the calling thread and keep input order. Equality and
 * hashing use both fields.
 */
package com.rallato.clientapp.qim.api.common.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Objects;

import app.account.AccountCache;

public class QUserIdPart implements QIApiBean {

    @NonNull
    public static List<QUserIdPart> mapMemberParamCurCompany(@NonNull String[] members) {
        // Each string becomes a user id paired with the cached current company; nothing is split
        // on colons here. An empty array gives an empty list.
        return Observable.fromArray(members)
                .map(QUserIdPart::new)
                .toList()
                .blockingGet();
    }

    @NonNull
    public static QUserIdPart mapMemberParamMemberIdInfo(@NonNull String memberId) {
        try {
            // String.split drops trailing empty pieces, so "u1:c1" gives user u1 in company c1.
            // Both "u1" and "u1:" give u1 in the cached company. Inputs such as ":c1" or "a:b:c"
            // pass neither check and keep the whole string as the user id, with the cached
            // company.
            String[] split = memberId.split(":");
            if (split.length == 2
                    && !TextUtils.isEmpty(split[0])
                    && !TextUtils.isEmpty(split[1])) {
                return new QUserIdPart(split[0], split[1]);
            } else if (split.length == 1) {
                return new QUserIdPart(split[0]);
            }
        } catch (Exception ignore) {
        }
        return new QUserIdPart(memberId);
    }

    /**
     * 把 {@link #mapMemberParamMemberIdInfo(String)} mapper 出来的 {@link QUserIdPart } list 重新映射为 {@code String} List。
     */
    @NonNull
    public static List<String> mapMembersId(@NonNull List<QUserIdPart> members) {
        // Keeps only userId from each element, dropping company ids; the output order follows the
        // input.
        return Observable.fromIterable(members)
                .map(memberInfo -> memberInfo.userId)
                .toList()
                .blockingGet();
    }

    private String companyId;
    private String userId;

    public QUserIdPart() {
    }

    /**
     * Reads the current company once, here; a later change in AccountCache does not update
     * instances already built.
     */
    public QUserIdPart(@NonNull String userId) {
        this.userId = userId;
        this.companyId = AccountCache.getCompanyId();
    }

    public QUserIdPart(@NonNull String userId, @NonNull String companyId) {
        this.userId = userId;
        this.companyId = companyId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QUserIdPart that = (QUserIdPart) o;
        return Objects.equals(companyId, that.companyId) && Objects.equals(userId, that.userId);
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(companyId, userId);
    }

    /**
     * 目前只返回 userId
     */
    @NonNull
    public String joinUserId7CompanyId() {
        return userId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
