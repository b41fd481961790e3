package com.lanvilio.base.view;

/**
 * 滑动接听按钮。通话界面目前只用到它的回调接口。
 */
public class SlideButton {

    public interface SlideListener {
        /**
         * 滑动完成
         */
        void onSlide();
    }
}
