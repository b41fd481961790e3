/*
 * Runs the app's login screen, first trying to resume a saved session and otherwise revealing an
 * account and password form. onCreate sets the server address and loads cached app config. Unless
 * the intent carries the relogin flag, it posts a delayed message to handleMessage, which fetches
 * config when none is cached and then runs checkRelogin. checkRelogin validates the token of the
 * account read in onResume, then fetches user info; a failure at either step clears the saved
 * account and animates the form in. onClickLogin follows the same login-then-user-info order, and
 * both paths end in loginSucsess, which saves the account and opens HomeActivity.
 */
package com.mg.djy.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.mg.djy.MyApplication;
import com.mg.djy.R;
import com.mg.djy.bean.AccountInfo;
import com.mg.djy.bean.AppConfigInfo;
import com.mg.djy.bean.ServiceAddress;
import com.mg.djy.bean.UserValidate;
import com.mg.djy.jsapi.JsApi;
import com.mg.djy.net.ApiManager;
import com.mg.djy.net.ResultData;
import com.mg.djy.net.ResultDataCallBack;
import com.mg.djy.util.MessageUtils;
import com.mg.djy.util.ShareCacheUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LoginActivity extends BaseActivity implements Handler.Callback {
    /**
     * Used both as the extra's name and as its expected value: a caller passes RELOGIN under
     * RELOGIN to skip the automatic session check and show the form at once.
     */
    public static String KEY_RELOGIN = "RELOGIN";

    private View progressbar;
    private ImageView logo;
    private Handler handler;
    private EditText editAccount;
    private EditText editPass;
    private AlertDialog loadingDialog;
    /**
     * Loaded from the cache in onResume; null means there is no saved session, which sends
     * checkRelogin straight to the form. It is replaced by freshly fetched user info before
     * loginSucsess saves it.
     */
    private AccountInfo accountInfo;
    /**
     * Cached app config whose logo path is shown; when null, handleMessage requests it from the
     * server before the session check.
     */
    private AppConfigInfo appConfigInfo;
    /**
     * Holds the token returned by checkLogin or userLogin, which is copied onto the fetched
     * account before it is saved.
     */
    private UserValidate userValidate;
    private View inputPan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        // Runs before any ShareCacheUtils read or ApiManager call below, so requests use the saved
        // address, or the built-in one when none is saved yet.
        initDefultServerUrl();

        appConfigInfo = ShareCacheUtils.getAppConfigInfo(LoginActivity.this);
        loadingDialog = MessageUtils.getLoadingDialog(this);
        // The handler uses this activity as its callback, so the delayed message below is
        // delivered to handleMessage on the main thread.
        handler = new Handler(LoginActivity.this);
        logo = (ImageView) findViewById(R.id.logo);
        inputPan = findViewById(R.id.login_panl);
        progressbar = findViewById(R.id.progressBar);
        editAccount = (EditText) findViewById(R.id.editAccount);
        editPass = (EditText) findViewById(R.id.editPass);

        if (appConfigInfo != null) {
            // The logo URL is the API host prefix joined to the relative logo path held in the
            // config.
            ImageLoader.getInstance().displayImage(ApiManager.HOSTS + appConfigInfo.logo, logo, MyApplication.circlOptions);
        }

        String reLogin = getIntent().getStringExtra(KEY_RELOGIN);
        // With the flag, the saved account is cleared and the form shown without animation.
        // Otherwise, after 1000 ms, handleMessage starts the automatic check, once onResume has
        // loaded accountInfo.
        if (KEY_RELOGIN.equals(reLogin)) {
            toIdPassLogin(false);
        } else {
            handler.sendEmptyMessageDelayed(0, 1000);
        }

    }

    /**
     * When no address is saved, both the inner and outer URL are set to the built-in default and
     * written to the cache, so later launches read it back. ApiManager is initialised on both
     * branches.
     */
    private void initDefultServerUrl() {
        ServiceAddress serviceAddress = ShareCacheUtils.getServiceAddress(LoginActivity.this);
        if (serviceAddress == null) {
            serviceAddress = new ServiceAddress();
            serviceAddress.serviceUrl = "server.example";
            serviceAddress.outServiceUrl = "server.example";
            ShareCacheUtils.saveServiceAddress(LoginActivity.this, serviceAddress);
        }
        ApiManager.initApiManager(serviceAddress);
    }

    @Override
    protected void onResume() {
        // Read before each resume; a null result means checkRelogin will show the form rather than
        // validate a token.
        accountInfo = ShareCacheUtils.getAccountInfo(LoginActivity.this);
        super.onResume();
    }

    /**
     * Saves the account with its updated token so the next launch's checkRelogin can validate it.
     * finish removes the login screen from the back stack.
     */
    private void loginSucsess() {
        ShareCacheUtils.saveAccountInfo(LoginActivity.this, accountInfo);
        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * The saved account is cleared first, so a rejected or failed session is not retried on the
     * next launch; anmi only chooses the animated or the immediate reveal.
     */
    private void toIdPassLogin(boolean anmi) {
        ShareCacheUtils.saveAccountInfo(LoginActivity.this, null);
        if (anmi) {
            startAnmi();
        } else {
            startNoAnmi();
        }
    }


    /**
     * The message's content is ignored; any message starts the config and session check. Returning
     * false lets Handler run its own handleMessage as well.
     */
    @Override
    public boolean handleMessage(Message message) {

        if (appConfigInfo == null) {
            // checkRelogin is called from toFinish instead of from each branch, so the session
            // check waits for the config request.
            ApiManager.getAppConfigInfo(new ResultDataCallBack<AppConfigInfo>() {
                @Override
                public void toSucsess(AppConfigInfo appConfigInfo, String msg, int id) {
                    // The parameter shadows the field, so this writes the config to the cache and
                    // shows the logo while the field itself stays null.
                    ShareCacheUtils.saveAppConfigInfo(LoginActivity.this, appConfigInfo);
                    ImageLoader.getInstance().displayImage(ApiManager.HOSTS + appConfigInfo.logo, logo, MyApplication.circlOptions);
                }

                @Override
                public void toError(Call call, Exception e, int id) {
                    MessageUtils.showToast(LoginActivity.this, "获取配置信息失败");
                }

                @Override
                public void toFail(String message) {
                    MessageUtils.showToast(LoginActivity.this, message);
                }

                @Override
                public void toFinish() {
                    checkRelogin();
                }
            });
        } else {
            checkRelogin();
        }


        return false;
    }

    /**
     * Two chained requests: checkLogin validates the saved token together with device info, then
     * getUserInfo loads the account. An error or fail at either step shows a toast and falls back
     * to the animated form.
     */
    private void checkRelogin() {

        if (accountInfo == null) {
            toIdPassLogin(true);
        } else {
            ApiManager.checkLogin(accountInfo.info.token, JsApi.getDeviceInfoStr(LoginActivity.this), new ResultDataCallBack<UserValidate>() {
                @Override
                public void toSucsess(UserValidate userValidate, String msg, int id) {
                    LoginActivity.this.userValidate = userValidate;
                    ApiManager.getUserInfo(new ResultDataCallBack<AccountInfo>() {
                        @Override
                        public void toSucsess(AccountInfo accountInfo, String msg, int id) {
                            LoginActivity.this.accountInfo = accountInfo;
                            // The token in the user-info response is replaced by the one from
                            // checkLogin, so the saved account carries the token from the latest
                            // validation.
                            LoginActivity.this.accountInfo.info.token = LoginActivity.this.userValidate.token;
                            loginSucsess();
                        }


                        @Override
                        public void toError(Call call, Exception e, int id) {
                            MessageUtils.showToast(LoginActivity.this, "获取用户信息失败,请重试!");
                            toIdPassLogin(true);
                        }

                        @Override
                        public void toFail(String message) {
                            MessageUtils.showToast(LoginActivity.this, message);
                            toIdPassLogin(true);
                        }
                    });
                }

                @Override
                public void toError(Call call, Exception e, int id) {
                    // Error and fail are handled alike: the user is asked to log in again, and the
                    // saved account is cleared.
                    MessageUtils.showToast(LoginActivity.this, "请重新登录!");
                    toIdPassLogin(true);
                }

                @Override
                public void toFail(String message) {
                    MessageUtils.showToast(LoginActivity.this, "请重新登录!");
                    toIdPassLogin(true);
                }

            });
        }
    }


    /**
     * Opens the forgot-password child page in WebActivity with a fixed title.
     */
    public void onClickForgot(View v) {
        WebActivity.startOpenWebActivity(LoginActivity.this, ApiManager.ChildPage.LOGIN_FORGOTPASS, "修改密码");
    }

    /**
     * Immediate reveal used for relogin: the logo and form appear with no motion and the progress
     * bar is removed.
     */
    private void startNoAnmi() {
        logo.setVisibility(View.VISIBLE);
        inputPan.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.GONE);
    }


    /**
     * Three chained stages: the progress bar shrinks for 500 ms, then the logo scales in over 1000
     * ms, then the form and the logo slide up into place over 500 ms each. That is about 2000 ms
     * in all, and each stage starts from the previous stage's end listener.
     */
    private void startAnmi() {
        ObjectAnimator animScaleXoutProgress = ObjectAnimator.ofFloat(progressbar, "scaleX", 1.0f, 0.0f);
        ObjectAnimator animScaleYoutProgress = ObjectAnimator.ofFloat(progressbar, "scaleY", 1.0f, 0.0f);
        AnimatorSet animSetoutProgress = new AnimatorSet();
        animSetoutProgress.setDuration(500);
        animSetoutProgress.playTogether(animScaleXoutProgress, animScaleYoutProgress);
        animSetoutProgress.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hidden once shrunk so it takes no space while the logo grows.
                progressbar.setVisibility(View.GONE);
                progressbar.clearAnimation();

                ObjectAnimator animScaleXInProgress = ObjectAnimator.ofFloat(logo, "scaleX", 0f, 1.0f);
                ObjectAnimator animScaleYInProgress = ObjectAnimator.ofFloat(logo, "scaleY", 0f, 1.0f);
                AnimatorSet animSetInProgress = new AnimatorSet();
                animSetInProgress.setDuration(1000);
                animSetInProgress.playTogether(animScaleXInProgress, animScaleYInProgress);
                animSetInProgress.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The logo becomes visible only as its scale-in starts, since it begins at
                        // scale 0.
                        logo.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The form is made visible before its slide is built, so it moves up from
                        // below rather than popping in at its final place.
                        inputPan.setVisibility(View.VISIBLE);
                        int[] location = new int[2];
                        logo.getLocationOnScreen(location);

                        // The form starts half the screen height plus its own height below its
                        // final place and slides to offset 0.
                        final ObjectAnimator animPaddingOutY = ObjectAnimator.ofFloat(inputPan, "translationY", MyApplication.SCREEN_HEIGHT / 2 + inputPan.getHeight(), 0);
                        // The offset is half the screen height, minus the logo's current top on
                        // screen, plus its height. Example: screen 1920, top 300, height 200 gives
                        // 960 − 300 + 200 = 860 px below, animated back to 0.
                        final ObjectAnimator animMoveTOP = ObjectAnimator.ofFloat(logo, "translationY", MyApplication.SCREEN_HEIGHT / 2 - location[1] + logo.getHeight(), 0);
                        animPaddingOutY.setDuration(500);
                        animPaddingOutY.start();
                        animMoveTOP.setDuration(500);
                        animPaddingOutY.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Clears any view animation on both views once the slide ends.
                                logo.clearAnimation();
                                inputPan.clearAnimation();
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        animMoveTOP.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animSetInProgress.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animSetoutProgress.start();
    }

    /**
     * Requires non-empty fields (whitespace still counts), then runs userLogin followed by
     * getUserInfo under a loading dialog. The dialog is dismissed on each error, failed-status and
     * success branch of the chain.
     */
    public void onClickLogin(View view) {

        String account = editAccount.getText().toString();
        String pass = editPass.getText().toString();
        if (account.length() <= 0) {


            MessageUtils.showToast(LoginActivity.this, "账号不能为空");
            return;
        }
        if (pass.length() <= 0) {
            MessageUtils.showToast(LoginActivity.this, "密码不能为空");
            return;

        }


        loadingDialog.show();
        ApiManager.userLogin(account, pass, JsApi.getDeviceInfoStr(LoginActivity.this), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.dismiss();
                MessageUtils.showToast(LoginActivity.this, "登录失败,请重试!");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                // Responses share a ResultData envelope: status 1 means success, and any other
                // value shows the server's msg.
                ResultData resultData = gson.fromJson(response, ResultData.class);
                if (resultData.status != 1) {

                    loadingDialog.dismiss();
                    MessageUtils.showToast(LoginActivity.this, resultData.msg);
                } else {
                    // The login data is parsed into UserValidate, and its token is kept for the
                    // account saved after getUserInfo.
                    userValidate = gson.fromJson(resultData.data, UserValidate.class);

                    ApiManager.getUserInfo(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            loadingDialog.dismiss();
                            MessageUtils.showToast(LoginActivity.this, "获取用户信息失败,请重试!");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Dismissed before parsing, so the dialog closes whatever status the
                            // response carries.
                            loadingDialog.dismiss();
                            Gson gson = new Gson();
                            ResultData resultData = gson.fromJson(response, ResultData.class);
                            if (resultData.status != 1) {
                                MessageUtils.showToast(LoginActivity.this, resultData.msg);
                            } else {

                                accountInfo = gson.fromJson(resultData.data, AccountInfo.class);
                                // Same token replacement as in checkRelogin, so the saved account
                                // holds the token issued by this login.
                                accountInfo.info.token = userValidate.token;
                                loginSucsess();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * MODE RESELECT makes SelectServiceActivity show its form pre-filled instead of forwarding
     * straight back here. This screen finishes, and login restarts after the address is saved.
     */
    public void onClickSelectService(View v) {
        Intent intent = new Intent(LoginActivity.this, SelectServiceActivity.class);
        intent.putExtra("MODE", "RESELECT");
        startActivity(intent);
        overridePendingTransition(R.anim.select_fade_in, R.anim.select_fade_out);
        finish();
    }


}
