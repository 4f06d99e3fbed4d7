/*
 * Checks that ListKeyValueView forgets a press on a link once that touch is cancelled. The view is
 * built on the started home activity and given one key row holding one linked value. It is then
 * measured, laid out and drawn 1000 px wide before its hot-area list is read. A down then cancel
 * on the link, followed by a down and up at x=990, must leave the click callback uncalled.
 */
package com.rallato.clientapp.home.follow.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.rallato.clientapp.home.follow.bean.DynamicKeyValue;
import com.rallato.clientapp.home.follow.bean.DynamicValue;
import com.rallato.clientapp.testing.AppHarness;
import java.util.Collections;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A followed item's key/value rows: a tap on a value with a link opens it, a tap beside it opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class KeyValueViewTest {

    /**
     * Down time and event time are both now, with meta state 0; recycle returns the event to the
     * pool obtain takes it from.
     */
    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Native graphics mode makes Canvas drawing and text measurement run for real under
     * Robolectric.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapBesideTheLinkAfterAScrolledAwayTapOnItOpensNothing() {
        Activity home = AppHarness.startAndAgree();
        ListKeyValueView view = new ListKeyValueView(home);
        view.updateData(Collections.singletonList(new DynamicKeyValue("对象：",
                Collections.singletonList(new DynamicValue("是", "https://example.com/a")))), true);
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1000, view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(1000, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        // The first hot area's Rect holds the link's bounds, and the touches aim at its centre.
        Rect link = view.getHotAreaList().get(0).getSecond();
        // A one-element array lets the lambda count calls, since a captured local must be
        // effectively final.
        int[] clicks = {0};
        view.setClickItemCallBack(() -> {
            clicks[0]++;
            return Unit.INSTANCE;
        });

        // The finger lands on the link, then the list takes the gesture to scroll.
        touch(view, MotionEvent.ACTION_DOWN, link.centerX(), link.centerY());
        touch(view, MotionEvent.ACTION_CANCEL, link.centerX(), link.centerY());
        // A tap right of the link, on no value.
        touch(view, MotionEvent.ACTION_DOWN, 990f, link.centerY());
        touch(view, MotionEvent.ACTION_UP, 990f, link.centerY());
        // Zero clicks shows the cancelled press on the link did not carry over to the later up.
        assertEquals(0, clicks[0]);
    }
}
