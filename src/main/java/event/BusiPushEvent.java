package event;

import com.rallato.clientapp.qim.api.global.bean.QGlobalBusiContentSilent;

/** A silent push of this business: the raw JSON (data) and its parsed form. */
public class BusiPushEvent extends GlobalChange {
    private final String data;
    private final QGlobalBusiContentSilent silent;

    public BusiPushEvent(String data, QGlobalBusiContentSilent silent) {
        super(ChangeType.BusiPush);
        this.data = data;
        this.silent = silent;
    }

    public String getData() {
        return data;
    }

    public QGlobalBusiContentSilent getSilent() {
        return silent;
    }
}
