package event;

/** A silent push meant for another business: its type and data (JSON). */
public class OtherBusiPushEvent extends GlobalChange {
    private final int type;
    private final String data;

    public OtherBusiPushEvent(int type, String data) {
        super(ChangeType.OtherBusiPush);
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
