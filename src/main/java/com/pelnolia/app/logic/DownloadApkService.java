/*
 * Downloads an APK named in the starting intent into the app's SD-card folder, shows its progress
 * in one status-bar notification, and announces the saved path by broadcast. onStartCommand reads
 * the url and version, and downloadApk starts an xUtils download whose callback drives the
 * notification. onStart builds the shared manager and builder, onLoading updates them, and
 * onSuccess or onFailure clears the notification and stops the service. Those two fields are set
 * only in onStart, so the later callbacks rely on it running first.
 */
package com.pelnolia.app.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;

import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 下载apk
 *
 */
public class DownloadApkService extends Service {
    /**
     * Handle of the running download, kept so onCancelled can cancel it.
     */
    private HttpHandler<File> mDownLoadHelper;
    /**
     * One fixed id, so every notify and cancel call targets the same notification entry.
     */
    private final int NotificationID = 0x0010000;
    private NotificationManager mNotificationManager = null;
    private Notification.Builder builder ;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("onStartCommand");
        // The intent extras must hold apkUrl and versionName, and each start launches a new
        // download.
        Bundle bundle = intent.getExtras();
        String apkUrl = bundle.getString("apkUrl");
        String versionName = bundle.getString("versionName");
        downloadApk(apkUrl,versionName);
        // START_REDELIVER_INTENT asks the system to restart the service with this same intent if
        // its process is killed, which begins the download again.
        return Service.START_REDELIVER_INTENT;
    }
    /**
     * 下载APK程序文件
     */
    private void downloadApk(String apkUrl,String versionName) {
        // The target name is "v" plus the version, an underscore and the url's last path segment:
        // version 1.2 and a url ending in /app.apk give v1.2_app.apk under
        // InitApplication.SdCardFilePath.
        File filePath = new File(InitApplication.SdCardFilePath, "v" + versionName + "_"
                + apkUrl.substring(apkUrl.lastIndexOf("/") + 1, apkUrl.length()));
        final String cachePath = filePath.getAbsolutePath();
        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
        // The true/false flags ask xUtils to resume a partial file and not to rename the target.
        mDownLoadHelper = httpUtils.download(apkUrl, cachePath, true, false, new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        System.out.println("开始下载文件");
                        // Creates the manager and builder that onLoading and onSuccess reuse for
                        // the same notification.
                        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        builder   =  new Notification.Builder(getApplicationContext());  
                        builder.setSmallIcon(R.drawable.ic_launcher); 
                        builder.setTicker("正在下载工单管理系统");   //半闪的通知信息  
                        builder.setContentText("正在下载,请稍后...");  
                        builder.setNumber(0);
                        builder.setAutoCancel(true);
                        
                        mNotificationManager.notify(NotificationID,  builder.build());  
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        System.out.println("文件下载中");
                       //更新状态栏  
                        int progress = Long.valueOf(current).intValue();
                    	int max = Long.valueOf(total).intValue();
                        builder.setProgress(max, progress, false);  
                        builder.setContentInfo(getPercent(progress,max));
                        mNotificationManager.notify(NotificationID,builder.build());  
                    }
                    //下载成功后广播文件路径
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        System.out.println("文件下载完成");
                        mNotificationManager.notify(NotificationID,  builder.build());  
                        // 震动一下手机
						Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						vibrator.vibrate(1000);
                        stopSelf();
                        mNotificationManager.cancel(NotificationID);
                        // The receiver gets the absolute saved path under the extra filePath, and
                        // only after a completed download.
                        Intent intent  = new Intent("ACTION_UPDATE_RECEIVED");
						intent.putExtra("filePath", cachePath);
						sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("文件下载失败");
                        // On failure the notification is removed and nothing is broadcast, so
                        // listeners hear only of finished files.
                        mNotificationManager.cancel(NotificationID);
                        stopSelf();
                    }
                    
                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        System.out.println("文件下载结束，停止下载器");
                        mDownLoadHelper.cancel();
                    }
                });

        
    }
    
    /**
     * Divides as doubles and formats with two decimals: 512 and 2048 give 0.25, shown as "25.00%".
     * A total of 0 does not throw here.
     */
    private  String getPercent(int progress,int total){  
        double progressDouble = progress * 1.0;  
        double ratio = progressDouble / total;  
        DecimalFormat percentFormat = new DecimalFormat("0.00%");      
        return percentFormat.format(ratio);  
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭Servcer
        stopSelf();
    }
}
