/*
 * Splash screen that plays two entry animations and, after a fixed delay, chooses where the app
 * goes next. On Android 6.0 and later it first asks for a set of runtime permissions and calls
 * show whatever the user answers. show collects build details and a coarse mobile network label
 * into static fields, then routes by session state. Without a stored device token it registers the
 * device with the server, when a network exists, and on success stores the Firebase token and
 * opens MainActivity. With a token it opens DashboardActivity when logged in, otherwise
 * MainActivity. The pending delayed task is removed in onDestroy.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Server.Server;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.thebrownarrow.permissionhelper.ActivityManagePermission;
import com.thebrownarrow.permissionhelper.PermissionResult;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class SplashActivity extends ActivityManagePermission implements Animation.AnimationListener {
    /**
     * Firebase instance token, read in onCreate and again in the delayed task, so a token that
     * became available during the wait is used.
     */
    public String ID = "";
    Thread splashTread;
    private Handler handler = new Handler();
    String KEY_TITLE, KEY_ANIM_TYPE;
    Animation animFadeIn, animFadeOut;
    MediaPlayer mySong;
    RelativeLayout l;
    FrameLayout iv;
    public static Context context;
    /**
     * Device details are static so the registration callback can read them as SplashActivity.BRAND
     * and so on; show overwrites them on each call.
     */
    public static String DETAILS = "";
    public static String BRAND = "";
    public static String MODEL = "";
    public static String PRODUCT = "";
    public static String myNetwork = "";
    ProgressDialog progressDialog;
    public static SessionManager sessionManager;
    /**
     * All of these permissions are requested together in one askCompactPermissions call.
     */
    String[] permissionAsk = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,Manifest.permission.CAMERA,Manifest.permission.GET_ACCOUNTS,Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        // Uses a 32-bit RGBA window format.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        context = getApplicationContext();

        // The fade animation runs on the layout and the translate animation on the splash image,
        // both starting immediately.
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        myAnim.reset();
        LinearLayout tv = (LinearLayout) findViewById(R.id.lin_lay);
        tv.clearAnimation();
        tv.startAnimation(myAnim);

        final Animation myAnim2 = AnimationUtils.loadAnimation(this, R.anim.translate);
        myAnim2.reset();
        ImageView iv = (ImageView) findViewById(R.id.splash);
        iv.clearAnimation();
        iv.startAnimation(myAnim2);

        ID = FirebaseInstanceId.getInstance().getToken();
        // The routing work runs after 10000 ms, that is 10 seconds, on the main thread.
        handler.postDelayed(new Runnable() {
            public void run() {
                ID = FirebaseInstanceId.getInstance().getToken();
                // Below Android 6.0 permissions are granted at install time, so show is called
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    System.out.println("MYSERVICE_IF");
                    // Granted, denied and permanently denied all call show, so navigation goes
                    // ahead whatever the user chooses.
                    askCompactPermissions(permissionAsk, new PermissionResult() {
                        @Override
                        public void permissionGranted() {
                            //permission granted
                            show();
                        }

                        @Override
                        public void permissionDenied() {
                            show();
                            //permission denied
                        }

                        //permission denied forever
                        @Override
                        public void permissionForeverDenied() {
                            show();
                        }
                    });
                } else {
                    show();
                }

            }
        }, 10000);
        // bindView runs synchronously here, well before the delayed task fires, so progressDialog
        // and sessionManager already exist when show runs.
        bindView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending delayed task so show cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With request code 1000 and RESULT_OK, show is called again to continue routing.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
                show();
            }
        }
    }

    /**
     * Prepares the spinner dialog, the exit animation with this activity as its listener, and the
     * static session manager used by show and Devicereg.
     */
    public void bindView() {
        progressDialog = new ProgressDialog(SplashActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        animFadeOut = AnimationUtils.loadAnimation(this, R.anim.dialogue_scale_anim_exit);
        animFadeOut.setAnimationListener(this);
        sessionManager = new SessionManager(SplashActivity.this);
    }

    /**
     * Posts action "devicereg" with the device details; the OS release goes in the "version"
     * parameter and the Firebase token in "deviceid".
     */
    public void Devicereg(String BRAND, String MODEL, String PRODUCT, String myNetwork, String ID, String DETAILS) {
        RequestParams params = new RequestParams();
        params.put("action", "devicereg");
        params.put("brand", BRAND);
        params.put("model", MODEL);
        params.put("product", PRODUCT);
        params.put("myNetwork", myNetwork);
        params.put("deviceid", ID);
        params.put("version", DETAILS);
        Log.e("params_device", params.toString());

        Server.post(params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Log.d("response_device_reg", response.toString());

                // The dialog is closed before the status is checked, so it is closed for every
                // JSON success response.
                progressDialog.dismiss();

                try {
                    // Both "Success" and "Error", ignoring case, count as registered and lead on
                    // to MainActivity; any other status leaves the user on the splash screen.
                    if ((response.has("status") && response.getString("status").equalsIgnoreCase("Success")) || (response.has("status") && response.getString("status").equalsIgnoreCase("Error"))) {
                        // Storing the token means the next show call skips registration and goes
                        // by login state.
                        sessionManager.setDeviceid_Token(SplashActivity.this.ID);

                        Bundle args = new Bundle();
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        args.putString("ANIM_TYPE", "SLIDE");
                        args.putString("TYPE", "CODE");
                        args.putString("brand", SplashActivity.BRAND);
                        args.putString("model",SplashActivity.MODEL);
                        args.putString("product",SplashActivity.PRODUCT);
                        // Uses the myNetwork parameter, which show fills from the static field of
                        // the same name.
                        args.putString("myNetwork",myNetwork);
                        args.putString("device_id",SplashActivity.this.ID);
                        args.putString("version",SplashActivity.DETAILS);
                        intent.putExtras(args);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(SplashActivity.this, "try again later", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();

            }

        });

    }

    public void show() {

        Log.e("kai","shoecall");
        TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        DETAILS =android.os.Build.VERSION.RELEASE;
        BRAND = android.os.Build.BRAND;
        MODEL =android.os.Build.MODEL;
        PRODUCT =android.os.Build.PRODUCT;
        // Maps the reported mobile network type to "2G", "3G" or "4G". Types not listed leave
        // myNetwork unchanged, which is "" on the first run.
        switch (tMgr.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                myNetwork = "2G";
                System.out.println("My_Newtwork  2G");
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                System.out.println("My_Newtwork  3G");
                myNetwork = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                myNetwork = "4G";
                System.out.println("My_Newtwork  4G");
        }

        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        System.out.println("My_Device id firebase " + ID);
        System.out.println("kai_My_Devi " + sessionManager.getDeviceidToken());

        // With no stored token the device is registered first, but only when a connection exists;
        // without one nothing further happens and the splash screen stays.
        if (sessionManager.getDeviceidToken() == null) {
            Boolean Connection = CheckConnection.haveNetworkConnection(getApplicationContext());
            Log.e("Connection", String.valueOf(Connection));
            if (Connection) {
                Devicereg(BRAND, MODEL, PRODUCT, myNetwork, ID, DETAILS);
            }

        } else if (sessionManager.isLoggedIn() == true) {
            Bundle args = new Bundle();
            Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
            args.putString("ANIM_TYPE", "SLIDE");
            args.putString("TYPE", "CODE");
            intent.putExtras(args);
            startActivity(intent);
            finish();

        } else {
            // A stored token without a login opens MainActivity without the device details that
            // the registration path adds.
            Bundle args = new Bundle();
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            args.putString("ANIM_TYPE", "SLIDE");
            args.putString("TYPE", "CODE");
            intent.putExtras(args);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Listener callbacks for animFadeOut, registered in bindView; none of them takes any action.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {


    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
