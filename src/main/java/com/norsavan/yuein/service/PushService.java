package com.norsavan.yuein.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norsavan.yuein.R;
import com.norsavan.yuein.activities.KeepLiveActivity;
import com.norsavan.yuein.activities.TabActivity;
import com.norsavan.yuein.broadcast.NetBroadcastReceiver;
import com.norsavan.yuein.broadcast.SessionReceiver;
import com.norsavan.yuein.helper.ActivityHelper;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.helper.SharedPreferencesHelper;
import com.norsavan.yuein.util.AppUtil;
import com.valrirex.protocol.app.cmd.ServerCommand;

/**
 * Long-running service holding the SessionManager connection, reacting to network, screen and
 * session events, and restarting ProtectService and JobCastielService.
 */
public class PushService extends Service implements NetBroadcastReceiver.NetEvent, SessionReceiver.SessionListener {// 实现网络变化的事件
	String TAG = getClass().getSimpleName();

	//后台线程运行标志
	private static boolean sPower = true;
	private BroadcastReceiver mBR;//接收"listener"广播后重新启动本服务
	private IntentFilter mIF;//广播过滤器
	SessionManager manager;
	Notification notification;
	private IBinder binder = new LocalBinder();

	//网络监听类
	NetBroadcastReceiver netBroadcastReceiver = new NetBroadcastReceiver(this);
	private SessionReceiver receiver = new SessionReceiver(this);

	public boolean foreground = false;
	private int lastNotifyId = 0;//上一个通知的id

	public class LocalBinder extends Binder {
		public PushService getService() {
			return PushService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		manager = SessionManager.getInstance();
		// Exposes this instance statically through ActivityHelper.
		ActivityHelper.service = this;
		Log.i(TAG, "Create service");
		//屏幕状态监听
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.SCREEN_ON");
		intentFilter.addAction("android.intent.action.SCREEN_OFF");
		intentFilter.addAction("android.intent.action.USER_PRESENT");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");// ConnectivityManager.CONNECTIVITY_ACTION was left out, so onNetChange never ran
		// Screen on, off and unlock broadcasts reach only receivers registered in code.
		registerReceiver(netBroadcastReceiver, intentFilter);

		IntentFilter sessionFilter = new IntentFilter();
		sessionFilter.addAction("com.norsavan.yuein.SessionManager.close");
		sessionFilter.addAction("com.norsavan.yuein.SessionManager.connect");
		sessionFilter.addAction("com.norsavan.yuein.SessionManager.device.all.update");
		registerReceiver(receiver, sessionFilter);


		// getInstance may return null; a new manager keeps the calls below from failing.
		if (manager == null) {
			Log.i(TAG, "Create session manager");
			manager = new SessionManager();
		}

		// Auto-connect only when no activity is running and no session is up; the saved config is
		// loaded into the manager first.
		if (ActivityHelper.runningActivities.isEmpty() && !manager.isConnected()) {
			SharedPreferencesHelper.loadConfig2SM(this);
			Log.i(TAG, "Start connect to server");
			manager.connect(true);
		}

		onServiceCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(TAG, "Start service");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		disableForeground();
		Log.i(TAG, "Stop service");

		// Unregisters the receivers from onCreate; onServiceDestory unregisters the two from
		// onServiceCreate.
		unregisterReceiver(this.netBroadcastReceiver);
		unregisterReceiver(this.receiver);
		onServiceDestory();

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "SessionManager-onStartCommand");
		// Reset so enableForeground posts the notification afresh on each start command when
		// AUTO_LOGIN is set.
		foreground = false;
		if (SessionManager.AUTO_LOGIN) {enableForeground();}
		onServiceStartCommand();
		//服务被回收后由系统重新启动
		return Service.START_STICKY;
	}

	public void enableForeground() {
		// Guard keeps repeated calls from rebuilding the notification.
		if (!foreground) {
			foreground = true;
			showNotification(this.getString(R.string.running), ActivityHelper.isLockScreen());
		}
	}
	//在状态栏显示运行状态
	private void showNotification(String msg, boolean show) {
		// One fixed id, so every call replaces the same notification instead of stacking new ones.
		final int NOTIFICATION_FLAG = 1;//status bar notification

		// Tapping opens TabActivity; request code 100 with FLAG_UPDATE_CURRENT keeps one
		// PendingIntent that is updated on each call.
		Intent nIntent = new Intent();
		nIntent.setClass(getApplicationContext(), TabActivity.class);
		nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The PendingIntent to launch our activity if the user selects this notification
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 100, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);//通过 Notification 发起前台活动界面

		notification = new NotificationCompat.Builder(getApplicationContext())
				.setContentTitle("")	// 通知的标题
				.setContentText(msg)	// 通知的内容
				.setTicker(msg)
				.setContentIntent(contentIntent)	// 通知的PendingIntent
				.setSmallIcon(R.drawable.ic_launcher)	// 状态栏中显示的小图标
				.build();

		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
		startForeground(NOTIFICATION_FLAG, notification);
	}

	public void disableForeground() {
		foreground = false;
		// true also removes the notification.
		stopForeground(true);
	}


	@Override
	public void onNetChange(int netWorkState) {
		// Acts only while foreground; lost network drops the session, regained network reconnects
		// only if AUTO_LOGIN is set and the app is in the background or the screen is locked.
		if (foreground && !NetUtil.isNetConnect(netWorkState)) {
			manager.disconnect();
		}
		if (foreground && !manager.isConnected() && NetUtil.isNetConnect(netWorkState)) {
			if (!ActivityHelper.isRunningForeground() || ActivityHelper.isLockScreen()) {
				if (SessionManager.AUTO_LOGIN) {
					Log.i(TAG, "onNetChange Start connect to server");
					manager.connect(true);
				}
			}
		}
	}

	@Override
	public void onScreenOn() {
		Log.d(TAG,"onScreenOn");
		// Closes the keep-alive activity opened in onScreenOff.
		if (foreground && ActivityHelper.keepLiveActivity != null) {
			ActivityHelper.keepLiveActivity.finish();
		}
	}

	@Override
	public void onScreenOff() {
		Log.d(TAG,"onScreenOff");
		if (foreground) {
			// NEW_TASK is required when starting an activity from a Service context.
			startActivity(new Intent(this, KeepLiveActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	@Override
	public void onReceiveCommand(ServerCommand cmd) {
	}

	@Override
	public void onConnect() {
		if (foreground && SessionManager.AUTO_LOGIN) {
			showNotification(this.getString(R.string.connecting), true);
		}
	}

	@Override
	public void onDisconnect() {
		Log.i(TAG, "onDisconnect");
		if (foreground) {
			showNotification(this.getString(R.string.disconnect), true);
		}
		// Waits 5 s off the callback thread, then rechecks foreground and connection, since either
		// may change during the wait; an interrupt only shortens the wait.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
				if (foreground && !manager.isConnected()) {
					Log.i(TAG, "onReconnect Start connect to server");
					manager.connect();
				}
			}
		}).start();
	}

	@Override
	public void onTimerUpdate() {

	}

	@Override
	public void onDeviceUpdate() {
		if (foreground) {
			showNotification(this.getString(R.string.running), ActivityHelper.isLockScreen());
		}
	}


	/**
	 * 注册重启本服务的广播和每分钟的时间广播
	 */
	private void onServiceCreate() {
		//收到listener广播时重新启动本服务

		mBR = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any "listener" broadcast starts this service again, so onStartCommand runs once
				// more.
				Intent i = new Intent(PushService.this, PushService.class);
				startService(i);

			}
		};

		mIF = new IntentFilter();//给BroadcastReceiver添加action。只有发送这个事件的广播，这个BroadcastReceiver才可以接收到
		mIF.addAction("listener");
		registerReceiver(mBR, mIF);// 动态注册广播

		IntentFilter filter=new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		// Minute tick for checking ProtectService, mirroring ProtectService's check of this
		// service.
		registerReceiver(tickReceiver,filter);
	}

	/**
	 * 启动后台线程，并检测ProtectService和JobCastielService是否在运行
	 */
	private void onServiceStartCommand() {
		//开启线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls every 3 s while sPower holds; sPower is static, so once cleared, threads
				// from later start commands exit at once. Each start command spawns another
				// thread.
				while(sPower) {

					if (System.currentTimeMillis() >= 123456789000000L) {
						sPower = false;
					}

					//休眠
					SystemClock.sleep(3000);

				}
			}
		}).start();
		// 检测ProtectService和JobCastielService的状态
		if (!AppUtil.isServiceRunning(this,"com.norsavan.yuein.service.ProtectService")) {
			Log.d(TAG, "ProtectService is stop,start ProtectService ...");
			Intent serviceIntent = new Intent(this, ProtectService.class);
			startService(serviceIntent);
		}
		//API 21及以上才检测JobCastielService
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Checked only on API 21 and above.
			if(!AppUtil.isServiceRunning(this,"com.norsavan.yuein.service.JobCastielService")){
				Log.d(TAG, "JobCastielService is stop,start JobCastielService ...");
				Intent serviceIntent = new Intent(this, JobCastielService.class);
				startService(serviceIntent);
			}

		}

	}

	/**
	 * 服务销毁时发送START_SECONDSERVICE广播并注销广播接收器
	 */
	private void onServiceDestory() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);//广播也发送给处于停止状态的应用
		intent.setAction("START_SECONDSERVICE");
		sendBroadcast(intent);

		Log.d(TAG, "PushService-->onDestory()调用");
		// 解注册--broadcast广播
		unregisterReceiver(mBR);
		//解注册--时间广播
		unregisterReceiver(tickReceiver);
	}

	/**
	 * Registered in onServiceCreate and unregistered in onServiceDestory.
	 */
	private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {

				// 检测Service状态
				if (!AppUtil.isServiceRunning(PushService.this, "com.norsavan.yuein.service.ProtectService")) {

					Log.d(TAG, "ProtectService is stop,start ProtectService ...");
					Intent serviceIntent = new Intent(PushService.this, ProtectService.class); //检测到不存在就去启动
					startService(serviceIntent);
				} else {
					Log.d(TAG,"ProtectService is running");
				}
			}
		}
	};



}
