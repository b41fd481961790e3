package com.lanvilio.callscreen;

import com.lanvilio.base.YlCompatFragment;

/**
 * 通话界面各页面（来电/呼出、通话中、挂断、摄像头预览）的基类
 */
public abstract class BaseCallFragment extends YlCompatFragment {
}
