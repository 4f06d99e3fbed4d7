package select;

/** Told which item (the bound data itself) of a group-select list was tapped. */
public interface ItemClickListener {
    void onItemClick(Object data);
}
