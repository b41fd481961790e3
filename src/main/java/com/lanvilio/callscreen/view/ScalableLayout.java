/*
 * Resizes and moves a view inside a RelativeLayout by rewriting the width, height and margins in
 * its RelativeLayout.LayoutParams. startScale takes a snapshot of the current size and of the
 * margins on the sides named by mMarginMode. setScale and scaleAndMove then compute new dimensions
 * from that snapshot, so startScale has to run before them in each gesture. As a
 * ScaleGestureDetector listener it does this itself: onScaleBegin takes the snapshot, onScale
 * applies the factor, and each callback is also forwarded to an optional external listener. The
 * gesture listener turns a single tap up into performClick.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.common.DebugLog;

/** 可缩放的画面
 * 使用逻辑
 1.点击事件中调用startScale(int width,int height)
 2.手势缩放中通过ScaleGestureDetector.OnScaleGestureListener引出增量 scaleFactor
 将scaleFactor作为参数传递给setScale()来调整布局
 3.通过scaleAndMove(float scale,int x, int y)来实现双指操作中的拖动和缩放
 注意：必须将ScalableLayout放在RelativeLayout中
 */
public class ScalableLayout extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "ScalableLayout";
    private static final boolean DEBUG = true;
    private static final boolean SCALE_GEGESTURE_ENABLE = false;
    
    /**
     * Size captured by startScale; every scale factor is applied relative to these values, not to
     * the current size.
     */
    private int mStartWidth;
    private int mStartHeight;
    /**
     * Margins on the anchored horizontal and vertical sides (left or right, top or bottom),
     * captured by startScale.
     */
    private int mStartXMargin;
    private int mStartYMargin;
    /**
     * The default anchors the view to the parent's bottom-right corner, so the right and bottom
     * margins are the ones read and written.
     */
    private int   mMarginMode = Gravity.BOTTOM | Gravity.RIGHT;
    
    private ScaleGestureDetector.OnScaleGestureListener mLsnr; // 外部注册的提供的listener
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    
    public ScalableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init();
    }
    
    private void init(){
        mGestureDetector = new GestureDetector(getContext(), mGestureLsnr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (DEBUG){
            DebugLog.i(TAG,"onTouchEvent "+event.getActionMasked());
        }
        // Only logs the action; the touch handling itself is left to RelativeLayout.
        return super.onTouchEvent(event);
    }
    
    public void setOnScaleLsnr(ScaleGestureDetector.OnScaleGestureListener lsnr){
        mLsnr = lsnr;
    }
    
    /** 重力模式
     * 触左为Gravity.LEFT，触右为Gravity.RIGHT
     * 触上为Gravity.TOP，触下为Gravity.BOTTOM
     * */
    public void setMarginMode(int mode){
        mMarginMode = mode;
        
        // Both axes are required, e.g. Gravity.TOP | Gravity.LEFT; a mode naming only one axis
        // fails one of these checks.
        if(!Gravity.isVertical(mode))
            throw new IllegalArgumentException("vertical gravity not found!");
        if(!Gravity.isHorizontal(mode))
            throw new IllegalArgumentException("horizontal gravity not found!");
    }
    
    public void startScale(int width,int height){
        mStartWidth  = width;
        mStartHeight = height;
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // The recorded margin matches the side that setScale and scaleAndMove will write, so the
        // snapshot and later updates refer to the same edge.
        if(DisplayUtils.hasGravity(mMarginMode, Gravity.LEFT))
            mStartXMargin = layoutParams.leftMargin;
        else
            mStartXMargin = layoutParams.rightMargin;
        
        if(DisplayUtils.hasGravity(mMarginMode, Gravity.TOP))
            mStartYMargin = layoutParams.topMargin;
        else
            mStartYMargin = layoutParams.bottomMargin;
    }
    
    /**根据缩放、center调整布局
     * @param scale 缩放
     */
    public void setScale(float scale) {
        View parent = (View) getParent();
        // The parent's padded content area limits both the scale and the margins below. The scale
        // is clamped between the larger minimum-size ratio and the smaller content-area ratio.
        // Example: a 200x100 start in a 1000x600 area allows at most min(5, 6) = 5.0; with
        // minimums of 100x40 it allows at least max(0.5, 0.4) = 0.5.
        final int max_width  = parent.getWidth()-parent.getPaddingLeft()-parent.getPaddingRight();
        final int max_height = parent.getHeight()-parent.getPaddingTop()-parent.getPaddingBottom();
        
        // 限制放大或缩小的比例
        scale = Math.max(Math.min(scale, Math.min(max_width*1f/mStartWidth, max_height*1f/mStartHeight)),
                         Math.max(getMinimumWidth()*1f/mStartWidth, getMinimumHeight()*1f/mStartHeight));
        
        LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = (int) (mStartWidth * scale);
        layoutParams.height = (int) (mStartHeight * scale);
        
        if(DisplayUtils.hasGravity(mMarginMode, Gravity.LEFT)){
            // Subtracting half the growth keeps the view's centre fixed while it scales. Example:
            // a start width of 200 with margin 150 at scale 1.5 gives width 300 and margin 150 -
            // 50 = 100; the next two lines then pull it back inside 0..max_width - width.
            layoutParams.leftMargin = mStartXMargin - (layoutParams.width - mStartWidth) / 2;;
            if(layoutParams.leftMargin+layoutParams.width>max_width) layoutParams.leftMargin = max_width-layoutParams.width;
            if(layoutParams.leftMargin<0)                            layoutParams.leftMargin = 0;
            DebugLog.i(TAG,"leftMargin "+layoutParams.leftMargin);
        }
        else
        {
            layoutParams.rightMargin = mStartXMargin - (layoutParams.width - mStartWidth) / 2;
            if(layoutParams.rightMargin+layoutParams.width>max_width) layoutParams.rightMargin = max_width-layoutParams.width;
            if(layoutParams.rightMargin<0)                            layoutParams.rightMargin = 0;
            
            DebugLog.i(TAG,"rightMargin "+layoutParams.rightMargin);
        }
        
        // The vertical margin follows the same centre-keeping rule and clamping as the horizontal
        // one.
        if(DisplayUtils.hasGravity(mMarginMode, Gravity.TOP)){
            layoutParams.topMargin = mStartYMargin - (layoutParams.height - mStartHeight) / 2;
            if(layoutParams.topMargin+layoutParams.height>max_height) layoutParams.topMargin = max_height-layoutParams.height;
            if(layoutParams.topMargin<0)                            layoutParams.topMargin = 0;
            DebugLog.i(TAG,"topMargin "+layoutParams.topMargin);
        }
        else
        {
            layoutParams.bottomMargin = mStartYMargin - (layoutParams.height - mStartHeight) / 2;
            if(layoutParams.bottomMargin+layoutParams.height>max_height) layoutParams.bottomMargin = max_height-layoutParams.height;
            if(layoutParams.bottomMargin<0)                            layoutParams.bottomMargin = 0;
            DebugLog.i(TAG,"bottomMargin "+layoutParams.bottomMargin);
        }
        // Reassigning the params requests a new layout, so the new size and margins take effect.
        setLayoutParams(layoutParams);
    }
    
    /** setScale and move
     * @param scale 缩放比例
     * @param centerX 以父view左上为原点，点击的x位置
     * @param centerY 以父view左上为原点，点击的y位置
     */
    public void scaleAndMove(float scale,int centerX, int centerY) {
        // 计算缩放
        View parent = (View) getParent();
        // Unlike setScale, only the upper limit from the content area is applied here; the minimum
        // size is not enforced.
        final int max_width  = parent.getWidth()-parent.getPaddingLeft()-parent.getPaddingRight();
        final int max_height = parent.getHeight()-parent.getPaddingTop()-parent.getPaddingBottom();
        
        // 限制放大或缩小的比例
        scale = Math.min(scale, Math.min(max_width*1f/mStartWidth, max_height*1f/mStartHeight));
        
        LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = (int) (mStartWidth * scale);
        layoutParams.height = (int) (mStartHeight * scale);
        
        // 计算移动和位置偏移
        if(DisplayUtils.hasGravity(mMarginMode, Gravity.LEFT)){
            // Centres the view on centerX, measured from the parent's left edge, then clamps it
            // inside the content area.
            layoutParams.leftMargin = centerX - layoutParams.width / 2;
            if(layoutParams.leftMargin+layoutParams.width>max_width) layoutParams.leftMargin = max_width-layoutParams.width;
            if(layoutParams.leftMargin<0) layoutParams.leftMargin = 0;
            DebugLog.i(TAG,"leftMargin "+layoutParams.leftMargin);
        }
        else
        {
            // For a right anchor the centre is converted to a right margin. Example: max_width
            // 1000, centerX 700 and width 200 give rightMargin 200, so the view spans 600..800
            // from the left.
            layoutParams.rightMargin = max_width - centerX - layoutParams.width / 2;
            if(layoutParams.rightMargin+layoutParams.width>max_width) layoutParams.rightMargin = max_width-layoutParams.width;
            if(layoutParams.rightMargin<0) layoutParams.rightMargin = 0;
            DebugLog.i(TAG,"rightMargin "+layoutParams.rightMargin);
        }
        
        if(DisplayUtils.hasGravity(mMarginMode, Gravity.TOP)){
            layoutParams.topMargin = centerY - layoutParams.height / 2;
            if(layoutParams.topMargin+layoutParams.height>max_height) layoutParams.topMargin = max_height-layoutParams.height;
            if(layoutParams.topMargin<0) layoutParams.topMargin = 0;
            DebugLog.i(TAG,"topMargin "+layoutParams.topMargin);
        }
        else
        {
            // The same conversion vertically: the distance from the bottom edge to the centre,
            // minus half the height.
            layoutParams.bottomMargin = max_height - centerY - layoutParams.height / 2;
            if(layoutParams.bottomMargin+layoutParams.height>max_height) layoutParams.bottomMargin = max_height-layoutParams.height;
            if(layoutParams.bottomMargin<0) layoutParams.bottomMargin = 0;
            DebugLog.i(TAG,"bottomMargin "+layoutParams.bottomMargin);
        }
        setLayoutParams(layoutParams);
    }
    
    ////////////////////////////////////////////////////////////////
    /////////////////////onScaleGestureListener///////////////////////
    ////////////////////////////////////////////////////////////////
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (DEBUG){
            DebugLog.i(TAG,"onScale "+detector.getScaleFactor()
                    +" mStartXMargin:"+mStartXMargin+" mStartYMargin:"+mStartYMargin);
        }
        if(mLsnr!=null) mLsnr.onScale(detector);
        
        // setScale treats this factor as relative to the size captured in onScaleBegin.
        setScale(detector.getScaleFactor());
        // Returning false leaves the event unhandled, so ScaleGestureDetector keeps accumulating
        // span change and getScaleFactor stays relative to the gesture start rather than the
        // previous event, which matches how setScale uses it.
        return false;
    }
    
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        
        //scaleBegin和scaleEnd是俩个相辅相成的，返回false时scaleEnd()不执行
        if (DEBUG){
            DebugLog.i(TAG,"onScaleBegin "+detector.getScaleFactor());
        }
        
        if(mLsnr!=null) mLsnr.onScaleBegin(detector);
        
        // Takes a snapshot of the current size and margins, so every onScale in this gesture
        // scales from the same base.
        startScale(getWidth(),getHeight());
        return true;
    }
    
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        
        if (DEBUG){
            DebugLog.i(TAG,"onScaleEnd "+detector.getScaleFactor());
        }
        if(mLsnr!=null) mLsnr.onScaleEnd(detector);
    }
    
    private GestureDetector.OnGestureListener mGestureLsnr = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (DEBUG){
                DebugLog.i(TAG,"onSingleTapUp");
            }
            
            // Sends a tap to any click listener set on this layout; returning false reports the
            // tap as not consumed.
            performClick();
            return false;
        }
    };
    
}
