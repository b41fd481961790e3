package com.mg.djy.fragment;

/**
 * 首页的web页面
 */
public class IndexFragment extends WebFragment{

}
