/* Stand-in for the FlycoDialog library (com.flyco.dialog), which no registry serves. */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
