package ui.view;

/**
 * Describes one highlighted span; start and end are character indexes into the text.
 */
public class HighlightInfo {
    public String text;//高亮当前字符串
    public int start;//高亮字符开始index
    public int end;//高亮字符结束index
}
