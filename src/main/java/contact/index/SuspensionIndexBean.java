package contact.index;

import com.rallato.library.bean.BaseBean;

import suspension.Suspensible;

/**
 * Index bean with a pinyin index tag and a suspension (sticky header) tag.
 */
public abstract class SuspensionIndexBean extends BaseBean implements Suspensible {
    /**
     * Empty by default so getSuspensionTag never returns null unless a setter stores null.
     */
    private String baseIndexTag;
    private String baseSuspensionTag;//Used as the suspension tag instead of the index tag when not empty
    private String baseIndexPinyin;


    public SuspensionIndexBean() {
        baseIndexTag = "";
        baseSuspensionTag = "";
    }

    public abstract String getTarget();

    @Override
    public String getSuspensionTag() {
        // An empty suspension tag falls back to the index tag, e.g. index "A" with suspension ""
        // gives "A", with "Top" gives "Top".
        return baseSuspensionTag.isEmpty() ? baseIndexTag : baseSuspensionTag;
    }

    public boolean isNeedToPinyin() {
        return true;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    /**
     * Returns this so the pinyin can be set in a chained call.
     */
    public SuspensionIndexBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    public void setBaseSuspensionTag(String baseSuspensionTag) {
        this.baseSuspensionTag = baseSuspensionTag;
    }
}
