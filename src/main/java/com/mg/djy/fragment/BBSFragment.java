/*
 * Web page fragment whose behavior comes wholly from WebFragment, adding nothing of its own.
 */
package com.mg.djy.fragment;

public class BBSFragment extends WebFragment {

}
