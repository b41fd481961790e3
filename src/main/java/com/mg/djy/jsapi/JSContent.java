/*
 * Holds link markers and URL prefixes for web navigation, and strips the event prefix from a URL
 * to get the event name.
 */
package com.mg.djy.jsapi;

public class JSContent {

    public static class UrlCheck{
        public static String JS_A_BROWSER="_browser";
        public static String JS_A_BLANK="_blank";

        /*
        <a href='#newtab'></a>
        浏览器打开:#browser
         */
        public static String OPEN_BROWSER_JS="#browser";
        public static String OPEN_NEWTAB_JS="#newtab";

        //规则
        public static String OPEN_BROWSER="browser:";//加载android浏览器
        public static String OPEN_NEWTAB="newtab:";//当前页面重新加载
        public static String OPEN_EVENT="event:";//执行安卓acitvity,需要js控制
    }

    public static class EventCheck{
        public static String EVENT_SPHY="sphy";//视频会议

        /**
         * replace removes every occurrence, not only a leading one; event:sphy yields sphy, which
         * matches EVENT_SPHY.
         */
        public static String getEvent(String url){
            return url.replace(JSContent.UrlCheck.OPEN_EVENT,"");
        }
    }
}
