/*
 * Shows a full-screen splash video and then hands over to SlgPitayaMainActivity through jump. The
 * video plays only above API 20, and any error while setting it up skips straight to jump. A
 * permission flow is also present. askPermissions shows a user-protocol dialog when write-storage
 * permission is missing: agreeing requests the permission and disagreeing kills the process.
 * onRequestPermissionsResult then re-shows the dialog on denial or calls jump.
 * expansionFilesDelivered checks for the main expansion file of the installed version.
 */
package com.dorbeno.jdgames.oba.googleplay;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LaunchActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.splash_video);
        hideBottomUIMenu();

        // KITKAT_WATCH is API 20, so devices on 4.4W and older skip the video.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                jump();
        } else {
            try {
                final VideoView videoHolder = findViewById(R.id.videoView);
                videoHolder.setBackgroundColor(Color.TRANSPARENT);
                Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bekko_splash);
                videoHolder.setVideoURI(video);
                videoHolder.setZOrderMediaOverlay(true);
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager m = getWindowManager();
                // getRealMetrics includes the area of the hidden navigation bar, so the view is
                // sized to the whole physical screen in pixels.
                m.getDefaultDisplay().getRealMetrics(dm);
                int deviceHeight = dm.heightPixels;
                int deviceWidth = dm.widthPixels;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        deviceWidth, deviceHeight);

                videoHolder.setLayoutParams(params);

                videoHolder
                        .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                    @Override
                                    public boolean onInfo(MediaPlayer mp,
                                                          int what, int extra) {
                                        // Reacts only to the first rendered frame. Returning true
                                        // marks every info event as handled.
                                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                            videoHolder.setBackgroundColor(Color.TRANSPARENT);
                                        }
                                        return true;
                                    }
                                });
                                // Playback starts only once the media is prepared. Completion then
                                // triggers jump, so the splash lasts as long as the video.
                                videoHolder.start();
                            }
                        });
                videoHolder
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer arg0) {
                                jump();
                            }
                        });
            } catch (Exception e) {
                // Any failure during setup, such as a missing view or resource, skips the splash.
                jump();
            }
        }

    }


    // 隐藏虚拟按键，并且全屏
    protected void hideBottomUIMenu() {
        // API 12 to 18 get the hidden-navigation and fullscreen flags. API 19 and later also get
        // IMMERSIVE_STICKY, so bars shown by a swipe hide again on their own. API 11 and below are
        // left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Only the write-storage permission is checked. When it is already granted, the dialog is
     * skipped and jump runs at once.
     */
    void askPermissions() {
        List<String> requestPermissions = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!requestPermissions.isEmpty()) {
            showDialog(new Callable() {
                @Override
                public Object call() throws Exception {
                    return requestPermissions();
                }
            });
        } else {
            jump();
        }
    }

    /**
     * Checks again at click time, since the grant can change while the dialog is open. Request
     * code 1 is the code that onRequestPermissionsResult handles. Returns null only to satisfy
     * Callable.
     */
    private String requestPermissions() {
        List<String> requestPermissions = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!requestPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, requestPermissions.toArray(new String[requestPermissions.size()]), 1);
        } else {
            jump();
        }

        return null;
    }

    /**
     * Agree runs okFunc and prints any exception it throws. Disagree kills the process at once, so
     * the app cannot continue without acceptance.
     */
    void showDialog(final Callable okFunc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //设置要显示的信息
        builder.setMessage(R.string.text_user_protocol);
        //设置确定按钮
        builder.setPositiveButton(R.string.protocol_agree, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (okFunc != null) {
                    try {
                        okFunc.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //设置取消按钮
        builder.setNegativeButton(R.string.protocol_disagree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        //使用builder创建出对话框对象
        AlertDialog dialog = builder.create();
        //显示对话框
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.e("LaunchActivity", "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean isOk = true;
        // For request code 1, the first denied result re-shows the dialog and blocks jump. An
        // empty result array, as when the request is interrupted, falls through to jump, and so
        // does any other request code.
        switch (requestCode) {
            case 1:
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        showDialog(new Callable() {
                            @Override
                            public Object call() throws Exception {
                                return requestPermissions();
                            }
                        });
                        isOk = false;
                        break;
                    }
                }
                break;
        }

        if (isOk) {
            jump();
        }
    }

    void jump() {
        Intent intent = new Intent();
        intent.setClass(this, SlgPitayaMainActivity.class);
        // CLEAR_TOP plus finish drops the splash from the back stack, so pressing back in the main
        // activity does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Returns true when the version code could not be read (0) or when the main expansion file for
     * that version exists in its save location. It returns false only when that file is missing.
     */
    boolean expansionFilesDelivered() {
        Context context = getApplicationContext();
        int versionCode = getPackageCode(context);
        if (versionCode > 0) {
            String fileName = Helpers.getExpansionAPKFileName(this, true, versionCode);
            if (!new File(Helpers.generateSaveFileName(this, fileName)).exists()) {
                return false;
            }
        }

        return true;
    }

    private int getPackageCode(Context context) {
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
