/*
 * Flags a click as fast when it comes within 500 ms of the previous call, using one static
 * timestamp shared by all callers in the process.
 */
package app.util3;

public class DoubleClickChecker
{
    private static long lastClickTime;
    private static long lastTouchTime;

    public DoubleClickChecker()
    {
    }

    public static boolean isFastClick()
    {
        long time = System.currentTimeMillis();
        boolean isFast;
        if (time - lastClickTime < 500L)
        {
            isFast = true;
        }
        else
        {
            isFast = false;
        }

        // Every call moves the timestamp, so clicks 400 ms apart all count as fast, however long
        // the run.
        lastClickTime = time;
        lastTouchTime = time;
        return isFast;
    }
}
