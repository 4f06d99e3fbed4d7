package bridge;

/**
 * A page's request to pick or take photos: how many it already has ({@code num}, out of 9) and the
 * page function that gets the uploaded addresses ({@code methodName}).
 */
public class ImageParam {
    private int num;
    private String methodName;

    public int getNum() {
        return num;
    }

    public String getMethodName() {
        return methodName;
    }
}
