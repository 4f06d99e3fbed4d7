package model;

/** One label shown on a contact: its name, its code and the code that orders its colour style. */
public class LabelItem {
    public String labelName;
    public String labelCode;
    public String codeOrder;

    public LabelItem(String labelName, String labelCode, String codeOrder) {
        this.labelName = labelName;
        this.labelCode = labelCode;
        this.codeOrder = codeOrder;
    }

    public String getLabelCode() {
        return labelCode;
    }
}
