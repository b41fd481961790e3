/*
 * Callback that passes a page's file request to the host as the accepted-type string plus an int
 * mode.
 */
package com.mg.djy.widget;

/**
 * 网页请求选择文件，accept为网页给出的文件类型
 */
public interface OpenFileChooserListener {
    void openFileChooser(String accept, int mode);
}
