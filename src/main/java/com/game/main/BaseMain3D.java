/*
 * Hosts the Unity game and connects its native calls to ad, payment and analytics SDKs. init
 * starts the SDKs, then registers with JniUtil a JniSdkImpl listener whose overrides turn game
 * action codes into rewarded videos, unlock flows, purchases, interstitials, banners or exit
 * handling. Results go back to the game through payResultCall, via JsUtil when it reports script
 * support and via JniUtil otherwise. startTimes is reset by the ad and payment entry points, and
 * onResume reads it to decide on a splash ad. onStart refreshes feature switches in shared
 * preferences from remote config or a bundled JSON file, and finish either ends at once or sends
 * the user home and ends later.
 */
package com.game.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.play.d.W;
import com.play.manager.SdkManager;
import com.play.nativead.common.ADManager;
import com.play.sdk.Configure;
import com.play.util.Utils;
import com.play.video.common.VideoADListener;
import com.play.video.common.VideoADManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayerActivity;
import com.util.AppUtil;
import com.util.JniCall;
import com.util.JniSdkImpl;
import com.util.JniUtil;
import com.util.JsUtil;
import com.util.PaySave;
import com.xy.utils.SpUtils;
import com.zl.properties.ICall;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseMain3D extends UnityPlayerActivity{
	static final String SMS_CLASS_MIGU = "cn.cmg-ame.bil-ling.api.Ga-meInte-rface".replaceAll("-", "");
	static final String SMS_CLASS_DIANXIN = "cn.eg-ame.term-inal.paysdk.Ega-me-Pa-y".replaceAll("-", "");
	static final String SMS_CLASS_XIAOWO = "com.un-ic-om.d-cLoa-der.Utils".replaceAll("-", "");
	/**
	 * Set in onCreate to the latest instance; the static moveFileToAlbum reads it, so it is null
	 * before the first onCreate.
	 */
	static BaseMain3D act;
	ICall myCall;
	JniCall listener = null;
	/**
	 * Primary payment channel; every use is null-checked, and spend prefers it over pay2.
	 */
	IPay pay = null;
	/**
	 * Secondary payment channel, set by initPay from getPay2; callPay also retries with it when a
	 * pay attempt fails.
	 */
	IPay pay2 = null;


	/*初始化界面*/
	RelativeLayout viewSplash = null;
	

	/**
	 * Milliseconds of the last ad or payment start; showSplashByResume measures the resume
	 * interval from it.
	 */
	long startTimes = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		init(savedInstanceState);
	}
	/**
	 * SdkManager and Configure are initialised before initJni registers the listener, since the
	 * listener's handlers and addBanner call into them.
	 */
	protected void init(Bundle savedInstanceState){
		addSplashLogo();
		viewSplash = new RelativeLayout(this);
		/*SDK*/
		SdkManager.getInstance().init(this);
		initSDK();
		initJni(savedInstanceState);
		initPay();
		initWk();
		//初始化显示
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 3000);
		addContentView(viewSplash, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Set here so the first resume does not count the time spent before init as idle time.
		startTimes = System.currentTimeMillis();
		/*Bug日志*/
	   	CrashHandler.getInstance().init(getApplicationContext(), getPackageName());
	}
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			showIconGame();
		}
	};
	
	/**
	 * Created with the activity on the main thread; besides posted runnables it carries message
	 * 1000 as a three-second guard against repeated payment taps.
	 */
	protected Handler handler = new Handler();
    public void initWk(){
    	// Exceptions are swallowed so a failure here does not stop init.
    	try{
    		W.init(this, Configure.getMetaByKey(this, "UMENG_APPKEY"), Configure.getChannel(this));
    	}catch (Exception e) {
		}
    }
    
    /**
     * Runs only when Utils.cClass reports com.play.d.W present. The comma-separated award tags are
     * scanned for one that SdkManager maps to "icon"; that or the "icon" switch adds a full-width
     * FrameLayout 80% of screen height (1536 px on a 1920 px screen) and hands it to W.show. The
     * icon_support event is logged whenever the class check passes, shown or not.
     */
    private void showIconGame() {
		if(Utils.cClass("com.play.d.W")){
			String awards = Configure.getAwards(this);
			boolean isShow = false;
			String[] array = awards.split(",");
			for (String s : array) {
				if("icon".equals(SdkManager.getInstance().getTagStr(s))){
					isShow = true;
					break;
				}
			}
			if(isShow || Configure.isOpen(this, "icon")){
				//显示游戏
				FrameLayout layout = new FrameLayout(this);
				addContentView(layout, new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().heightPixels*0.8f)));
				W.show(this,layout);
			}
	        UMGameAgent.onEvent(this,"icon_support");
		}
	}
    private void initSDK() {
    	Configure.init(this);
    	SdkManager.getInstance().loadSpot();
		//友盟SDK
		UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,null);
		UMGameAgent.init(this);
		UMGameAgent.setScenarioType(this,MobclickAgent.EScenarioType.E_UM_GAME);//设置用户使用场景类型
		/*第二套支付*/
		initOtherSDK();
		/*视频广告*/
		VideoADManager.getInstance().init(this);
		/*原生广告*/
		ADManager.getInstance().init(this);
	}

	/**
	 * Loads a rewarded video and shows it as soon as it is ready; the reward callback reports
	 * actionCode as success and the no-reward callback as failure, both with an empty message.
	 */
	protected void watchVideo(final int actionCode){
		VideoADManager.getInstance().loadVideoAD(new VideoADListener() {
			@Override
			public void onReward() {
				Toast.makeText(BaseMain3D.this, "播放完成,恭喜获得奖励", 3).show();
				payResultCall(actionCode, true, "");
			}
			@Override
			public void onReady() {
				VideoADManager.getInstance().show();
				System.out.println("=========video onReady");
			}
			@Override
			public void onNoReward() {
				Toast.makeText(BaseMain3D.this, "播放未完成,无法获取奖励", 3).show();
				payResultCall(actionCode, false, "");
			}
		});
	}

	public void addSplashLogo(){};
	// 添加游戏控制
	public boolean addControll(int action) {
		if (action == JniCall.ACTION_AD_PAUSE || action == JniCall.ACTION_AD_RESULT) {
			if (Configure.isOpen(this, "spotGroup")) {
				return false;
			}
			// Resetting startTimes keeps the resume splash from following right after an
			// interstitial.
			startTimes = System.currentTimeMillis();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (action == JniCall.ACTION_AD_PAUSE) {
						SdkManager.getInstance().showSpot("pause");
					} else if (action == JniCall.ACTION_AD_RESULT) {
						SdkManager.getInstance().showSpot("result");
					}
				}
			});
			return true;
		} else {
			if (action == JniCall.ACTION_BANNER_SHOW || action == JniCall.ACTION_BANNER_HIDE || action == JniCall.ACTION_BANNER_HIDE0) {
				if (Configure.isOpen(this, "bannerGroup")) {
					return false;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (action == JniCall.ACTION_BANNER_SHOW) {
							SdkManager.getInstance().showBanner();
						} else if (action == JniCall.ACTION_BANNER_HIDE || action == JniCall.ACTION_BANNER_HIDE0) {
							SdkManager.getInstance().closeBanner();
						}
					}
				});
				return true;
			}
		}
		return false;
	}
	/*添加Banner广告*/
    public void addBanner(){
    	// Called at the end of initJni, so the banner is requested at startup without checking
    	// bannerGroup.
    	SdkManager.getInstance().showBanner(); //显示
    }
    /*支付信息*/
    private void initJni(Bundle savedInstanceState) {
		// commit writes synchronously, so these flags are stored before JniUtil.init runs;
		// is_dianxin is true only for the channel "ai".
		JniCall.getShare(this).edit().putBoolean("is_dianxin", this.isDianxin())
		.putBoolean("pkg_btn_buy", true).putBoolean("key_pay_visible", true).commit();
		// jniPay routes each code: the two video codes go to watchVideo on the UI thread, codes
		// above 10000 such as 10003 go to callLockAction, and all others, for example 5, go to
		// callPay.
		listener = new JniSdkImpl(this) {
				@Override
				public void jniPay(int actionCode) {
					super.jniPay(actionCode);
					startTimes = System.currentTimeMillis();
					if(actionCode == ACTION_AD_WATCH || actionCode == ACTION_AD_WATCH_NEW){
						getAct().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								watchVideo(actionCode);
							}
						});
					}else if(actionCode > 10000){
						callLockAction(actionCode);
					}else {
						callPay(actionCode);
					}
				}
				
				// Only with the isOpen1280 switch on; top is divided by 1280 before reaching
				// loadNativeAD, so 640 becomes 0.5.
				public void showNativeView(final float top) {
					System.out.println("=====showNativeView native view top:"+top);
					if(Configure.isOpen(getAct(), "isOpen1280")){
						getAct().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ADManager.getInstance().loadNativeAD(top/1280f, 1.0f);								
							}
						});
					}
				}
				@Override
				public void showPauseAd(final boolean isSupportNative,final float top) {
					System.out.println("=====showPauseAd isSupportNative:"+isSupportNative+"  top:"+top);
					startTimes = System.currentTimeMillis();
					getAct().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(isSupportNative){
								if(SdkManager.getInstance().showSpot("pause") 
										&& !Configure.isOpen(BaseMain3D.this, "isSpotNative")){
									return;
								}
								if(Configure.isOpen(getAct(), "isOpen1280")){
									ADManager.getInstance().loadNativeAD(top/1280f, 1.0f);
								}
							}else {
								SdkManager.getInstance().showSpot("pause");
							}
						}
					});
				}
				@Override
				public void showResultAd(final boolean isSupportNative, final float top) {
					System.out.println("=====showResultAd isSupportNative:"+isSupportNative+"  top:"+top);
					startTimes = System.currentTimeMillis();
					getAct().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(isSupportNative){
								if(SdkManager.getInstance().showSpot("result") 
										&& !Configure.isOpen(BaseMain3D.this, "isSpotNative")){
									return;
								}
								if(Configure.isOpen(getAct(), "isOpen1280")){
									ADManager.getInstance().loadNativeAD(top/1280f, 1.0f);
								}
							}else {
								SdkManager.getInstance().showSpot("result");
							}
						}
					});
				}
				public void closeNativeView() {
					System.out.println("=====closeNativeView native view ");
					getAct().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ADManager.getInstance().close();
						}
					});
				}
				
				@Override
				public void jniCall(int code) {
					if(code == JniCall.ACTION_EXIT || code == JniCall.ACTION_EXIT_BACK){
						if(Configure.isOpenExitAd(BaseMain3D.this)){
							//如果打开广告
							super.jniCall(code);
							return;
						}
						//直接退出
						BaseMain3D.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								BaseMain3D.this.exitGame();
							}
						});
						return ;
					}
					if(code == ACTION_SHARE){
						if(Configure.isOpen(getAct(), "closeShare")){
							BaseMain3D.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getAct(), "该功能不支持!",Toast.LENGTH_SHORT).show();
								}
							});
							return;
						}
					}else if(code == ACTION_FEEDBACK){
						if(Configure.isOpen(getAct(), "closeFb")){
							BaseMain3D.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getAct(), "该功能不支持!",Toast.LENGTH_SHORT).show();
								}
							});
							return;
						}
					}else if(code == ACTION_SHARE_SUCCESS){
						if(BaseMain3D.this.isDianxin()){
							BaseMain3D.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showAbout();
								}
							});
							return;
						}
					}else if(code == JniCall.ACTION_MORE){ //更多游戏
						// With the icon ad enabled this branch does nothing, so the code falls
						// through to super.jniCall.
						if(Configure.isOpenIconAd(BaseMain3D.this)){//如果打开自带广告
							
						}else if(Configure.isOpen(getAct(), "closeMore")){
							BaseMain3D.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getAct(), "该功能暂不支持!", Toast.LENGTH_LONG).show();
								}
							});
							return ;
						}else if(pay!= null){
							pay.more(getAct());
							return;
						}else if(pay2 != null){
							pay2.more(getAct());
							return;
						}
					}else if(code == JniCall.ACTION_RATE){
						if(Configure.isOpen(getAct(), "closeRate")){
							BaseMain3D.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getAct(), "该功能暂不支持!", Toast.LENGTH_LONG).show();
								}
							});
							return ;
						}
					}else if(BaseMain3D.this.addControll(code)){
						return;
					}
					super.jniCall(code);
				}
				
				@Override
				public void jniAction(int code, String data) {
					// Forwarded to jniActionLocal, an empty hook that subclasses override to
					// handle data-carrying actions.
					jniActionLocal(code, data);
				}
			};
		JniUtil.init(listener, savedInstanceState, 1);
		addBanner();
	}

	public void jniActionLocal(int code, String data){};
	
	public boolean isOpen(){
        return false;
    }
    /**
     * Hook called from initSDK before the video and native ad managers start.
     */
    public void initOtherSDK() {
		//第二支付
	}
	
	/**
	 * getPay2 returns null unless a subclass overrides it, so pay2 stays null and is not
	 * initialised by default.
	 */
	public void initPay(){
		this.pay2 = getPay2();
		if(pay2 != null){
			pay2.init();
		}
	}
	
	/**
	 * Type of the channel spend last used; callPay compares it with pay2's type so pay2 is tried
	 * only once per failed purchase.
	 */
	static int payType = 0;
	
	/*
	 * 外服支付
	 * isPaySuccess: true  支付成功
	 */
	private void payCall(int action, boolean isPaySuccess){
		payResultCall(action, isPaySuccess, "pay result");
	}

	/**
	 * The delayed message 1000 acts as a lock: a second tap within three seconds is ignored. 10002
	 * opens rating and reports success at once; 10003 spends the task action and reports nothing
	 * when getTaskActionId returns -1; 10004 runs downloadList. Other codes above 10000 do
	 * nothing.
	 */
	protected void callLockAction(final int action){
		if(!handler.hasMessages(1000)){ //防止快速点击造成重复支付
			handler.sendEmptyMessageDelayed(1000, 3000);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(action == 10002){ //好评解锁
						Configure.toRate(BaseMain3D.this, false);
						payCall(action, true);
					}else if(action == 10003){ //任务解锁
				    	final int taskActionId = IPay.getTaskActionId();
				    	if(taskActionId != -1){
							spend(taskActionId, new ICall() {
								@Override
								public void call(Activity act, boolean success, String orderId, int payType, String price, String phone,  String smsPort, String smsText) {
									if (success) {
										SpUtils.put(BaseMain3D.this, "action_code", action);
										MobclickAgent.onEvent(BaseMain3D.this, "action_"+action);
										payCall(action, true);
										/* 非主线程时准备Looper以显示Toast */
										if(Looper.myLooper() == null){
											Looper.prepare();
										}
										Toast.makeText(BaseMain3D.this, "恭喜,解锁成功!", Toast.LENGTH_LONG).show();
									} else {
										payCall(action, false);
									}
									/* 保存消费记录 */
									new PaySave(BaseMain3D.this).savePayLog(success, orderId, payType, price, phone, smsPort, smsText);
								}
							});
				    	}
					}else if(action == 10004){ //下载包解锁
						downloadList(action);
					}
				}
			});
		}
	}
	
	/* 下载列表包 */
	protected void downloadList(final int action) {
		if(Looper.myLooper() == null){
			Looper.prepare();
		}
		new PayMy(this).action(0, new ICall() {
			@Override
			public void call(Activity act, boolean success, String orderId, int payType, String price, String phone,
					 String smsPort, String smsText) {
				if(success){
					/* 支付成功 */
					payCall(action, true);
				}else {
					payCall(action, false);
				}
			}
		});
	}

	/**
	 * Guarded by the same three-second message 1000 lock as callLockAction. On failure with pay
	 * set, the first retry switches to pay2. Example: pay of type 1 fails, so payType is 1; pay2
	 * of type 2 differs, so payType becomes 2 and pay2 runs with this same callback. If that fails
	 * too, payType equals pay2's type and failure is reported.
	 */
	private void callPay(final int action){ //普通支付
		if(!handler.hasMessages(1000)){ //防止快速点击造成重复支付
			handler.sendEmptyMessageDelayed(1000, 3000);
			runOnUiThread(new Runnable() {
				public void run() {
					spend(action, new ICall() {
						@Override
						public void call(Activity act, boolean success, String orderId, int payType, String price, String phone,  String smsPort, String smsText) {
							if (success) {
								SpUtils.put(BaseMain3D.this, "action_code", action);
								MobclickAgent.onEvent(BaseMain3D.this, "action_"+action);
								payResultCall(action, true, "pay success");
							} else { //支付失败时，调用二次支付
								if(pay != null){
									if(pay2 != null && BaseMain3D.payType != pay2.getPayType()){ //如果未使用第二支付，切换到第二支付
										BaseMain3D.payType = pay2.getPayType();
										// Passing this callback means pay2's result comes back
										// through the same success, failure and logging path.
										pay2.action(action, this);
									}else {
										payResultCall(action, false, "pay fail");
									}
								}else {
									payResultCall(action, false, "pay fail");
								}
							}
							/*保存消费记录*/
							new PaySave(BaseMain3D.this).savePayLog(success, orderId,payType,price,phone,smsPort,smsText);
						}
					});
				}
			});
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(pay != null){pay.onAttachedToWindow();}
		if(pay2 != null){pay2.onAttachedToWindow();}
	}

	/**
	 * With pay2, its exit dialog decides. On confirm, pay of type 1 handles exit, a listed channel
	 * gets the exit ad, and any other channel finishes after 150 ms; cancel does nothing. With
	 * only pay of type 2, the exit ad is shown unless the channel is "ai" or aiExit is on, and
	 * then pay handles exit. With no channel, the exit ad is shown.
	 */
	public void exitGame(){
		final String channel = Configure.getChannel(this);
		if(pay2 != null){
			// Whole channel names are matched against the list.
			final boolean exitAdChannel = Arrays.asList("qq,wzw,game4399,samsung,lenovo,huawei,meizu,taptap,mango".split(",")).contains(channel);
			pay2.exit(new ExitListener() {
				@Override
				public void exit() {
					/*暂时调用一次*/
					if(pay != null && pay.getPayType() == 1){
						pay.exit(null);
					}else if(exitAdChannel){ //wzw game4399 samsung lenovo huawei meizu taptap qq mango
						/*弹窗*/
						Configure.exitAd(BaseMain3D.this, false);
					}else {
						/*直接退出*/
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 150);
					}
				}
				@Override
				public void cancel() {
				}
			});
		}else if(pay != null){
			if(pay.getPayType() == 2){
				if(!"ai".equals(channel) && 
						!Configure.isOpen(BaseMain3D.this, "aiExit")){ //移动版广告
					Configure.exitAd(this, false);
				}else {
					pay.exit(null);
				}
			}else {
				pay.exit(null);
			}
		}else {
			Configure.exitAd(this, false);
		}
	}
	/*调用第一套支付*/
	void spend(int action, ICall ical){
		startTimes = System.currentTimeMillis();
		/*如果第一支付存在*/
		if(pay != null){
			String key = "action_"+pay.getPrice(action);
			SpUtils.put(this, "action_code",key );
			MobclickAgent.onEvent(this, key);
			payType = pay.getPayType();
			pay.action(action, ical);
		}else if(pay2 != null){
			String key = "action_"+pay2.getPrice(action);
			SpUtils.put(this, "action_code",key );
			MobclickAgent.onEvent(this, key);
			payType = pay2.getPayType();
			pay2.action(action, ical);
		}
	}
	
	/**
	 * Success is sent as 1 and failure as 0; msg is not passed on.
	 */
	public static void payResultCall(int action, boolean isPaySuccess, String msg){
		if(JsUtil.isSuportJs()){
			JsUtil.callJs(action,isPaySuccess?1:0);
		}else {
			JniUtil._callCJson(action, isPaySuccess?1:0);
		}
	}
	/*角色丢失*/
	public static void payResultByLost(int action){
		if(JsUtil.isSuportJs()){
			JsUtil.callJs(action);
		}else {
			JniUtil._callCPkg(action);
		}
	}
	
	public static boolean moveFileToAlbum(String fileName, String ext){
		return AppUtil.moveFileToAlbum(act, fileName, ext);
	}
	
	@Override 
	public void onResume() {
		// Removing wkRun and dieRun cancels a pending delayed kill, so returning within 22 seconds
		// of delayKill keeps the activity alive.
		super.onResume();
		JniUtil.onResume();
		UMGameAgent.onResume(this);
		if(pay != null){
			pay.onResume();
		}
		if(pay2 != null){
			pay2.onResume();
		}
		showSplashByResume();
		W.onResume(this);
		handler.removeCallbacks(wkRun);
		handler.removeCallbacks(dieRun);
		VideoADManager.getInstance().onResume();
	}
	/*
	 * 显示广告
	 */
	protected void showSplashByResume() {
		int resumeTime = Configure.getInt(this, "resumeTime");
		if(resumeTime < 10){
			resumeTime = 10;
		}
        long time = System.currentTimeMillis() - startTimes;
        if(viewSplash != null && time/1000 >= resumeTime){
        	startTimes = System.currentTimeMillis();
        	if(Configure.isOpen(this, "ad_resume")){
        		try {
        			if(viewSplash.getChildCount() > 0){
        				viewSplash.removeAllViews();
        			}
        			SdkManager.getInstance().showSplash(viewSplash);
				} catch (Exception e) {
				}
        	}
        }
	}

	public IPay getPay2(){
        return null;
    }
	@Override
	public void onPause() {
		super.onPause();
		JniUtil.onPause();
		UMGameAgent.onPause(this);
		if(pay != null) {pay.onPause();}
		if(pay2 != null) {pay2.onPause();}
		W.onPause(this);
		VideoADManager.getInstance().onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so switches are refreshed each time the activity comes to the
		// foreground.
		initSwitch();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(pay != null) {pay.onDestroy();}
		if(pay2 != null) {pay2.onDestroy();}
		W.onDestory(this);
	}
	
	@Override
	public void onBackPressed() {
		VideoADManager.getInstance().onBackPressed();
		exitGame();
	}
	

	
	Runnable wkRun = new Runnable() {
		@Override
		public void run() {
		}
	};
	Runnable dieRun = new Runnable() {
		@Override
		public void run() {
			kill();
		}
	};
	
	/**
	 * Keep-alive is on when an award tag maps to "wakee" or the wakee switch is on; the delayed
	 * finish in exitGame also lands here.
	 */
	@Override
	public void finish() {
		/*保活*/
		String awards = Configure.getAwards(this);
		boolean keepAlive = false;
		String[] array = awards.split(",");
		for (String s : array) {
			if("wakee".equals(SdkManager.getInstance().getTagStr(s))){
				keepAlive = true;
				break;
			}
		}
		if(keepAlive || Configure.isOpen(this, "wakee")){
			//先延迟执行
			delayKill();
		}else {//不保活
			kill();
		}
	}

	/**
	 * Stops the named service only when its class is present, then ends the activity through
	 * super.finish, since this class's finish may only delay. Cleanup exceptions are swallowed.
	 */
	void  kill(){
		try {
			/*移动游戏服务*/
			Class<?> clazz = Class.forName("cn.cmgame.billing.service.GameService");
			Intent intent = new Intent(BaseMain3D.this, clazz);
			stopService(intent);
		} catch (ClassNotFoundException e) {
		}
		
		super.finish();
		W.onFinish(this);
		try {
			JniUtil.onFinish();
			SdkManager.getInstance().onDestory();
			UMGameAgent.onKillProcess(this);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sends the user to the home screen; dieRun calls kill after 22 seconds unless onResume
	 * removes it first.
	 */
	void delayKill(){
		handler.removeCallbacks(wkRun);
		handler.removeCallbacks(dieRun);
		handler.postDelayed(wkRun, 1000*20);
		handler.postDelayed(dieRun, 1000*22);
		try {
			Intent intent=new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} catch (Exception ex) {

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(pay != null){pay.onActivityResult(requestCode, resultCode, data);}
		if(pay2 != null){pay2.onActivityResult(requestCode, resultCode, data);}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	private void initSwitch() {
    	// Offline, local defaults are written at once; online, a background thread waits for the
    	// remote config.
    	if(!Utils.isNetworkAvailable(this)){
    		putSwitch(JniCall.getShare(this));
    	}else  {
    		new Thread(){
    			public void run() {
    				int count = 0;
    				long time = 0;
    				while (true) {
    					//获取远程配置的版本
    					int ver = Configure.getInt(BaseMain3D.this, "serverVersion");
    					// A positive serverVersion means remote config is available. When it is
    					// present from the start the thread makes two passes, with count 1 then 2,
    					// and breaks on count after the second sleep.
    					if(ver > 0){
    						count++;
        					final SharedPreferences share = JniCall.getShare(BaseMain3D.this);
        					
        					/*是否显示更多游戏*/
        					boolean showpackage = getBooleanV("is_showpackage", true);
        					boolean isPackageBtnBuy = getBooleanV("pkg_btn_buy", true);
        					boolean exchangeVisible = Configure.isOpen(BaseMain3D.this, "exchangeVisible"); //兑换开关
        					boolean freegoldVisible = getBooleanV("freegold_visible", false);//批量金币
        					boolean luckyVisible = getBooleanV("luckypkg_isshow", false); //幸运扭蛋
        					boolean gameVisible = getBooleanV("smallgame_visible", false); //小游戏
        					
        					SharedPreferences x5share = getSharedPreferences("x5webview", MODE_PRIVATE); 
        					gameVisible = gameVisible && x5share.getBoolean("core_init", false);
        					
        					// Stays 2 when showpkg_rate is missing or not a number.
        					int showpkgRate = 2; //充值包显示概率
        					try {
								showpkgRate = Integer.parseInt(Configure.getConfigParams(BaseMain3D.this, "showpkg_rate"));
							} catch (Exception e) {
							}
        					
        					String smallGameUrl = Configure.getConfigParams(BaseMain3D.this, "smallgame_url");
        					// A URL longer than six characters gets the package name and channel
        					// appended as query parameters; otherwise a fixed default address is
        					// used.
        					if(smallGameUrl.trim().length() > 6){//如果存在
        						//小游戏
        						smallGameUrl += "?pkgName="+BaseMain3D.this.getPackageName()+"&"
        						+"channel="+Configure.getChannel(BaseMain3D.this);
        					}else {
        						smallGameUrl = "http://games.example/h5/cocos/files/gamepkg/SmallGameRes.zip";
        					}
        					
        					int startIndex = Configure.getInt(BaseMain3D.this, "activitIndex");//免广告时间
        					int rateInterval = Configure.getInt(BaseMain3D.this, "rInterval");//多少次后提示好评
        					// Fewer than 3, including a missing -1, is raised to 3.
        					if(rateInterval < 3){
        						rateInterval = 3; 
        					}
        					
        					/*改变其他配置*/
        					share.edit().putBoolean("base_pay", true)
        							 .putBoolean("base_showpackage", showpackage)
        							 .putBoolean("key_exchange_visible", exchangeVisible)
        							 .putBoolean("key_smallgame_show", gameVisible)
        							 .putString("key_smallgame_url", smallGameUrl)
        							 .putBoolean("key_freegold_visible", freegoldVisible)
        							 .putBoolean("key_luckypkg_isshow", luckyVisible)
        							 .putBoolean("key_title_debug", Configure.isOpen(BaseMain3D.this, "isDebug"))
        							 .putInt("key_rate_interval", rateInterval) //提示好评时间间隔
        							 .putInt("key_startIndex", startIndex) //开始显示广告的进入次数
        							 .putBoolean("pkg_btn_buy", isPackageBtnBuy)
        							 .putInt("showpkg_rate", showpkgRate) //显示特价包概率
        							 .commit();
        					
        					// putSwitch commits afterwards, so any key it writes, including
        					// key_startIndex, replaces the value just stored.
        					putSwitch(share);
        					
        					// Reached only when the first positive version is read late. Example:
        					// on the third pass, time is 2000 with count 1, so the loop ends
        					// without sleeping again.
        					if(time > 1000){
        						break;
        					}
    					}
    					
    					try {
    						time += 1000;
    						Thread.sleep(1000);
    					} catch (InterruptedException e) {
    						e.printStackTrace();
    					}
    					// Gives up after about five seconds of polling, or after the second pass
    					// that saw a positive version, so the thread never spins forever when the
    					// remote config never arrives; then the local defaults are written.
    					if(time <= 1000*5 && count <= 1){ //防止超时
    						continue;
    					}else {
    						break;
    					}
					}
    				// count 0 means no positive version appeared within the wait, so only the
    				// bundled defaults are written.
    				if(count == 0){
    					putSwitch(JniCall.getShare(BaseMain3D.this));
    				}
    				//渠道增加一个级数
    				if("true".equals(Configure.getConfigParams(BaseMain3D.this, "notSuportLv"))){//渠道不支持获取想要的参数
    					//第一次记录，否则第i+1次进来
    					SpUtils.put(BaseMain3D.this, "levelCount",(Configure.getInt(BaseMain3D.this, "enterCount") +1)); 
    				}
    			}
    		}.start();
    	}
	}


    /*获取远程参数，否则使用本地的参数*/
	public void putSwitch(SharedPreferences prefs) {
    	String stringConfig = AppUtil.getData(this,"game_config.dat");
    	try {
    		JSONArray array = new JSONArray(stringConfig);
    		SharedPreferences.Editor ed = prefs.edit();
    		for (int i = 0, count = array.length(); i < count; i++) {
    			JSONObject obj = array.getJSONObject(i);
    			String key = obj.getString("lkey");
    			String rkey = obj.getString("rkey");
    			String dtype = "";
    			String dvalue = "";
    			if(!obj.isNull("dtype")){
    				dtype = obj.getString("dtype");
    			}
    			if(!obj.isNull("dvalue")){
    				dvalue = obj.getString("dvalue");
    			}
    			if(dtype.equals("int")){
    				int rvalue = Configure.getInt(this, rkey);
    				if(rvalue == -1){
    					try {
							rvalue = Integer.parseInt(dvalue);
						} catch (Exception e) {
						}
    				}
					ed.putInt(key, rvalue);
				}else if(dtype.equals("string")){
					String rvalue = Configure.getConfigParams(this, rkey);
					if(!"".equals(rvalue.trim() )){
						dvalue = rvalue;
					}
					ed.putString(key, dvalue);
				}else {
					ed.putBoolean(key, Configure.isOpen(this, rkey));

					/*如果关闭评论和审核*/
					if(!Configure.isOpen(this, "isShowRate") || Configure.isOpen(this, "isAudit")){ //免广告进入次数
						ed.putInt("key_startIndex", 20);
					}
				}
    		}
    		ed.commit();
    		
		}catch (JSONException e) {
			e.printStackTrace();
		}		
	}
    
    boolean getBooleanV(String key, boolean defaultV){
    	try {
    		// A missing (empty) remote value keeps defaultV.
    		String value = Configure.getConfigParams(this,key);
    		// A non-empty value other than "true", in any letter case, gives false; any exception
    		// also keeps defaultV.
    		if(!"".equals(value.trim())){
    			defaultV = Boolean.parseBoolean(value);
    		}
    	} catch (Exception e) {
    	}
    	return defaultV;
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When the view with that id holds children, Back clears them and consumes the event
		// instead of reaching exitGame.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){ // 拦截点击Back返回键事件
			if(findViewById(4342274) != null){
				ViewGroup viewGroup = findViewById(4342274); 
				if(viewGroup.getChildCount() > 0){
					viewGroup.removeAllViews();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	public boolean isDianxin(){
		// The "ai" channel also decides is_dianxin, the share-success path and the aiExit case in
		// exitGame.
		return "ai".equals(Configure.getChannel(this));
	}
}
