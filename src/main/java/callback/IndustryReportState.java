package callback;

/** A list holder that shows one item: the adapter hands it the item to show. */
public interface IndustryReportState {
    <T> void update(T data);
}
