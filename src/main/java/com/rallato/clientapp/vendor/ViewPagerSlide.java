/*
 * A ViewPager whose paging by touch depends on the slide flag. When slide is false, interception
 * and its own touch handling both return false, so swipes do not change pages. Dispatch still
 * runs, so child pages keep receiving touches.
 */
package com.rallato.clientapp.vendor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerSlide extends ViewPager{

    /**
     * Starts false, so swiping is off until setSlide(true) is called or the field is set directly.
     */
    public boolean slide = false;

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if(slide){
            return super.dispatchTouchEvent(ev);
        }else{
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if(slide){
            return super.onInterceptTouchEvent(ev);
        }else{
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if(slide){
            return super.onTouchEvent(ev);
        }else{
            return false;
        }
    }

    public void setSlide(boolean slide){
        this.slide = slide;
    }
}
