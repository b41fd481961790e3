/*
 * Holds the server base address and builds every request and page URL from it, sending requests as
 * POSTs through OkHttpUtils with the caller's callback. initApiManager sets HOSTS, which starts
 * empty. The page lists, buildUrl, buildCategoryUrl and the request methods read HOSTS on each
 * call, whereas the nested HomePage and ChildPage constants capture it once, when their class is
 * first used. Most request paths go through buildUrl and so sit under /api, while logout and
 * getCategory address the host directly. The nested classes group fixed paths for categories,
 * intercepted links, home tabs and personal-centre pages.
 */
package com.mg.djy.net;

import com.mg.djy.bean.ServiceAddress;
import com.mg.djy.bean.WebTagBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApiManager {
    private static ServiceAddress serviceAddress;
    /**
     * buildUrl inserts this between HOSTS and each path.
     */
    private static String API="/api";
    public static String HOSTS="";//后面不要带/

    public static void initApiManager(ServiceAddress serviceAddress){
        ApiManager.serviceAddress=serviceAddress;
        if(serviceAddress.serviceUrl.startsWith("http")){
            HOSTS=serviceAddress.serviceUrl;
        }else{
            HOSTS="https://"+serviceAddress.serviceUrl;
        }
    }

    /**
     * Each page_ method builds a new list per call, in tab order, pairing a title with an absolute
     * URL made from the current HOSTS. Called before initApiManager, they return URLs with an
     * empty host.
     */
    public static List<WebTagBean> page_zhigongzhijia(){
        List<WebTagBean> list=new ArrayList<>();
        list.add(new WebTagBean("四项职能",ApiManager.HOSTS+"/zhigong/list-43"));
        list.add(new WebTagBean("职工文化",ApiManager.HOSTS+"/zhigong/list-42"));
        list.add(new WebTagBean("情系员工",ApiManager.HOSTS+"/zhigong/list-41"));
        list.add(new WebTagBean("工会动态",ApiManager.HOSTS+"/zhigong/list-40"));
        return list;
    }
    public static List<WebTagBean> page_dangwuguanli(){
        List<WebTagBean> list=new ArrayList<>();
        list.add(new WebTagBean("党务公开",ApiManager.HOSTS+"/dangwu/list-35"));
        list.add(new WebTagBean("党内奖惩",ApiManager.HOSTS+"/dangwu/list-34"));
        list.add(new WebTagBean("党建考核",ApiManager.HOSTS+"/dangwu/list-33"));
        return list;
    }
    public static List<WebTagBean> page_jijianjiancha(){
        List<WebTagBean> list=new ArrayList<>();
        list.add(new WebTagBean("信息通报",ApiManager.HOSTS+"/jijianjiancha/list-52"));
        list.add(new WebTagBean("党纪法规",ApiManager.HOSTS+"/jijianjiancha/list-51"));
        return list;
    }
    public static List<WebTagBean> page_minshengpingtai(){
        List<WebTagBean> list=new ArrayList<>();
        list.add(new WebTagBean("困难帮扶",ApiManager.HOSTS+"/minsheng/list-37"));
        list.add(new WebTagBean("志愿者活动",ApiManager.HOSTS+"/zhiyuanzhe/list"));
        list.add(new WebTagBean("在线商城",ApiManager.HOSTS+"/index/shop/index"));
        return list;
    }
    public static List<WebTagBean> page_tuopingongjian(){
        List<WebTagBean> list=new ArrayList<>();
        list.add(new WebTagBean("扶贫展示",ApiManager.HOSTS+"/fupin/list-39"));
        list.add(new WebTagBean("扶贫文件",ApiManager.HOSTS+"/fupin/list-38"));
        return list;
    }
    public static List<WebTagBean> page_lianjiejianshe(){
        List<WebTagBean> list=new ArrayList<>();
        list.add(new WebTagBean("学习交流",ApiManager.HOSTS+"/lianzheng/list-47"));
        list.add(new WebTagBean("勤廉楷模",ApiManager.HOSTS+"/lianzheng/list-46"));
        list.add(new WebTagBean("以案示警",ApiManager.HOSTS+"/lianzheng/list-45"));
        list.add(new WebTagBean("廉政时讯",ApiManager.HOSTS+"/lianzheng/list-44"));
        return list;
    }
    public static List<WebTagBean> page_tuanqipiaopiao(){
        List<WebTagBean> list=new ArrayList<>();
        list.add(new WebTagBean("青年先锋",ApiManager.HOSTS+"/tuanqi/list-50"));
        list.add(new WebTagBean("青文学",ApiManager.HOSTS+"/tuanqi/list-49"));
        list.add(new WebTagBean("团青形势",ApiManager.HOSTS+"/tuanqi/list-48"));
        return list;
    }
    public static List<WebTagBean> page_zhuantixuexi(){
        List<WebTagBean> list=new ArrayList<>();
        list.add(new WebTagBean("专题",ApiManager.HOSTS+"/zhuanti/list"));
        list.add(new WebTagBean("心得",ApiManager.HOSTS+"/zhuantixinde/list"));
        list.add(new WebTagBean("考试",ApiManager.HOSTS+"/index/zhuanti/kaoshi"));
        return list;
    }

    /**
     * Joins host, /api and path with no separator checks, so the path must begin with a slash; for
     * example /login/tokenlogin yields HOSTS followed by /api/login/tokenlogin.
     */
    private static String buildUrl(String url){
        return HOSTS+API+url;
    }

    /*
    登录
     */
    public static void userLogin(String username,String password,String shebeixinxi,Callback callback){
        // Posts the username, password and device string as form fields; the result goes only to
        // the callback.
        OkHttpUtils
                .post()
                .url(buildUrl("/login/tokenlogin"))
                .addParams("username",username)
                .addParams("password",password)
                .addParams("shebeixinxi",shebeixinxi)
                .build()
                .execute(callback);
    }
    public static void checkLogin(String token,String deviceinfo,Callback callback){
        // A token that is null or not exactly 32 characters fails at once, with no request,
        // through callback.onError with a null call, a null exception and id 0, so callbacks must
        // handle those nulls.
        if(token==null||token.length()!=32){
            callback.onError(null,null,0);
            return;
        }
        OkHttpUtils
                .post()
                .url(buildUrl("/login/tokenapilogin"))
                .addParams("token",token)
                .addParams("shebeixinxi",deviceinfo)
                .build()
                .execute(callback);
    }

    /*
     获取用户信息
     */
    public static void getUserInfo(Callback callback){
        OkHttpUtils
                .post()
                .url(buildUrl("/index/dangyuaninfo"))
                .build()
                .execute(callback);
    }

    /*
    会议签到
     */
    public static void getHuiList(int page,Callback callback){
        // The page number is sent as its decimal string.
        OkHttpUtils
                .post()
                .url(buildUrl("/dangyuan/huiyiqd"))
                .addParams("page",page+"")
                .build()
                .execute(callback);
    }

    /*
    注销
     */
    public static void logout(Callback callback){
        // Unlike most requests, this path is not under /api; it is the host followed by /logout.
        OkHttpUtils
                .post()
                .url(HOSTS + "/logout")
                .build()
                .execute(callback);
    }

    /*
    定义分类
     */
    public static class CategoryType{
        /**
         * Each value is a single path segment that buildCategoryUrl places between the host and
         * /category.
         */
        public static final String ZHIGONGZHIJIA="zhigong";//职工之家
        public static final String DANGWUGUANLI="dangwu";//党务管理
        public static final String JIJIANJIANCHA="jijianjiancha";//纪检监察
        public static final String MINSHENGPINGTAI="minsheng";//民生平台
        public static final String TUOPINGONGJIAN="fupin";//脱贫攻坚
        public static final String LIANJIEJIANSHE="lianzheng";//廉洁建设
        public static final String TUANQIPIAOPIAO="tuanqi";//团青飘飘
        public static final String ZHUANTIXUEXI="zhuantixinde";//勤学
        public static String buildCategoryUrl(String type){
            // Built per call, so it uses the host current at that time; type dangwu gives HOSTS
            // plus /dangwu/category.
            return HOSTS+"/"+type+"/category";
        }
    }

    /*
    请求分类
     */
    public static void getCategory(String type,Callback callback){
        // type goes into the path without escaping; the CategoryType constants are plain segments.
        OkHttpUtils
                .post()
                .url(CategoryType.buildCategoryUrl(type))
                .build()
                .execute(callback);
    }

    /*
    获取走访签到详情
     */
    public static void getZouFangQianDaoInfo(String idStr,Callback callback){
        // The caller's identifier string is sent under the field name day.
        OkHttpUtils
                .post()
                .url(buildUrl("/dangyuan/zfqiandaodetail"))
                .addParams("day",idStr)
                .build()
                .execute(callback);
    }


    /*
    获取走访的列表
     */
    public static void getZouFangQianDaoList(Callback callback){
        OkHttpUtils
                .post()
                .url(buildUrl("/dangyuan/zfqiandaolist"))
                .build()
                .execute(callback);
    }

    /*
    获取坐班签到时间
     */
    public static void getZouBanQianDaoTime(Callback callback){
        // The sign-in fragment parses the reply into its list of daily windows and the sign-in
        // count.
        OkHttpUtils
                .post()
                .url(buildUrl("/dangyuan/qiandaotime"))
                .build()
                .execute(callback);
    }

    /*
    走访签到
     */
    public static void zouFangQianDao(String beizhu,String address,String zfqiandaoid,Callback callback){
        // All three values are sent as form fields under their own names.
        OkHttpUtils
                .post()
                .url(buildUrl("/dangyuan/zoufangqd"))
                .addParams("beizhu",beizhu)
                .addParams("address",address)
                .addParams("zfqiandaoid",zfqiandaoid)
                .build()
                .execute(callback);
    }

    /*
    坐班签到
     */
    public static void zuobanQianDao(String qiandaoid,String uzuhicat,String address,Callback callback){
        // The second argument is sent under the key zuzhicat. address is passed as received; in
        // the sign-in fragment it is null until a location arrives.
        OkHttpUtils
                .post()
                .url(buildUrl("/dangyuan/kaoqin"))
                .addParams("qiandaoid",qiandaoid)
                .addParams("zuzhicat",uzuhicat)
                .addParams("address",address)
                .build()
                .execute(callback);
    }

    /*
    请求配置
     */
    public static void getAppConfigInfo(Callback callback){
        OkHttpUtils
                .post()
                .url(buildUrl("/index/websiteinfo"))
                .build()
                .execute(callback);
    }

    /*
    检查更新
     */
    public static void checkUpdate(Callback callback){
        // The type field is always the constant 1.
        OkHttpUtils
                .post()
                .url(buildUrl("/index/banben"))
                .addParams("type","1")
                .build()
                .execute(callback);
    }

    /*
    上传图片
     */
    public static void uploadFileForQun(File file, FileCallBack fileCallBack){
        // Posts the file to the /api root itself, since buildUrl gets an empty path; the outcome
        // goes to the FileCallBack.
        OkHttpUtils
                .postFile()
                .url(buildUrl(""))
                .file(file)
                .build()
                .execute(fileCallBack);
    }

    /*
    拦截到的网页跳转键
     */
    public static class CheckUrlKeyWords{
        /**
         * These are bare paths without the host, unlike the HomePage and ChildPage values, so they
         * fit matching against part of a full URL.
         */
        public static String LOGOUT="/logout";//注销
        public static String SETTING_PAGE="/user/profile/setting";//设置界面
        public static String CHECK_UPDATE="/user/profile/banben";//检查更新
        public static String SHI_PIN_HUIYI="/index/shipin/index.html";//视频会议专用浏览页面
        public static String ZHIDU_LIST="/zhidu/list";//制度学习
        public static String KAO_QIN="/dangyuan/kaoqin";//考勤
        public static String FATIE="/dangyuanquan/add";//发帖

        public static String INDEX_ZHIGONGZHIJIA="/zhigong/list";//职工之家
        public static String INDEX_DANGWUGUANLI="/dangwu/list";//党务管理
        public static String INDEX_JIJIANJIANCHA="/jijianjiancha/list";//纪检监察
        public static String INDEX_MINSHENGPINGTAI="/minsheng/list";//民生平台
        public static String INDEX_TUOPINGONGJIAN="/fupin/list";//脱贫攻坚
        public static String INDEX_LIANJIEJIANSHE="/lianzheng/list";//廉洁建设
        public static String INDEX_TUANQIPIAOPIAO="/tuanqi/list";//团青飘飘
        public static String INDEX_ZHUANTIXUEXI="/zhuanti/list";//勤学
    }

    public static class CheckUrl{
    }

    /*
    系统检查跳转
     */
    public static class HomePage{
        /**
         * These fields are computed once, when HomePage is first used, so they keep the host set
         * at that moment; HOME_PAGE_INDEX is the bare host.
         */
        public static String HOME_PAGE_INDEX=ApiManager.HOSTS+"";//首页
        public static String HOME_PAGE_ZHIBU=ApiManager.HOSTS+"/index/zhibu/index";//组织生活
        public static String HOME_PAGE_DANGJIAN=ApiManager.HOSTS+"/dangxiao/list";//党建
        public static String HOME_PAGE_BBS=ApiManager.HOSTS+"/dangyuanquan/list";//论坛
    }

    /*
    个人中心键
     */
    public static class ChildPage{
        /**
         * Like HomePage, these full URLs capture HOSTS when ChildPage is first used and do not
         * follow later changes to it.
         */
        public static String ME_DJSC=HOSTS+"/user/myorder";
        public static String ME_XXZX=HOSTS+"/user/study";
        public static String ME_WDTZ=HOSTS+"/user/tiezi";
        public static String ME_WDSP=HOSTS+"/user/shenpi";
        public static String ME_WDTP=HOSTS+"/user/toupiao";
        public static String ME_WDPJ=HOSTS+"/user/pingjia";
        public static String ME_XXTX=HOSTS+"/user/message";
        public static String ME_QIANDAO=HOSTS+"/user/index/qiandao";
        public static String ME_SETTING=HOSTS+"/user/profile/setting";
        public static String ME_XGTX=HOSTS+"/user/profile/avatar";
        public static String ME_JIFEN=HOSTS+"/user/jifen/index";
        public static String ME_PAIMING=HOSTS+"/user/index/rank";
        public static String DAKA_YUELI_ZOUFANG=HOSTS+"/index/dangyuan/zfyueli";//走访月历
        public static String DAKA_YUELI_ZUOBAN=HOSTS+"/index/dangyuan/yueli";//坐班月历
        public static String DAKA_INFO_HUIYIQIANDAO=HOSTS+"/index/dangyuan/huiyiqd_detail/id";//会议签到详情
        public static String LOGIN_FORGOTPASS=HOSTS+"/user/login/forget";//忘记密码
        public static String ZHIBU_QUNZILIAO=HOSTS+"/index/zhibu/qunziliao";//群资料
    }
}
