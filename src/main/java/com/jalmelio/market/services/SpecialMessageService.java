/*
 * Checks for a special-topic push message and shows a notification when the server's message id
 * changes. startAlarmService schedules repeated starts. Each onStart first checks the hour window.
 * It then starts MessageThread at once on WiFi, or else registers ConnectionChangeReceiver to
 * start the thread when a connectivity change brings WiFi within the window. MessageThread fetches
 * the message and compares its id with the one kept in the "moxiutheme_pushconfig" preferences; on
 * a change it stores the new id and posts a notification. onCreate builds the shared Notification
 * before any thread can post it, and the static helpers read and write that preferences file with
 * fixed defaults.
 */
package com.jalmelio.market.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.format.Time;

import com.android.aimoxiu.R;
import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.data.JsonUtils;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.Settings;
import com.jalmelio.market.data.SpecialMessageInfo;
import com.jalmelio.market.util.Debug;

public class SpecialMessageService extends Service{
	
	/**
	 * Holds the latest fetch thread. It is replaced on each start and cleared by the thread after
	 * a run that throws nothing.
	 */
	private MessageThread messageThread = null;
    private Intent messageIntent=null;
    private PendingIntent  messagePendingIntent = null;
    private Notification  messageNotification = null;
    private NotificationManager   messageNotificatioManager = null;
    /**
     * Starts at 1000 and grows by one per posted notification, so each push gets its own
     * notification and its own PendingIntent.
     */
    private int messageNotificationID = 1000;
    /**
     * Read once at the start of MessageThread.run. It is set true before each start and false
     * after a fetch that completes without an exception.
     */
    private Boolean threadisRuning = true;
    /**
     * 7,200,000 ms, the two-hour repeat period of the alarm.
     */
    private static final long PUSH_FREQUENCY_INTERVAL_JIANGE = 1000*60*60*2;
    /**
     * 60,000 ms, the one-minute delay before the first alarm.
     */
    private static final long PUSH_FREQUENCY_INTERVAL =  1000*60*1;
    ConnectionChangeReceiver mNetworkStateReceiver;  // 网络变化接收者实例
    /**
     * Marker value put into the notification's launch extras under "isComeingNotificition".
     */
    public static final int COMEFROMSERVICE=0x00030001;
    public static final String THEMEPUSHACTION="com.jalmelio.special.themepush.MY_SERVICE";
    
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() 
	{
		// Prepares the reusable Notification before any fetch thread can post it.
		showNotification();
		Debug.i("momo", "onCreate>>>>>>>>>>message>>>>>>>>");
		super.onCreate();
	}

	
	  @Override
	  public void onDestroy()
	  {	 
		  // The receiver is only created when onStart ran without WiFi, so this skips
		  // unregistering one that was never registered.
		  if(mNetworkStateReceiver != null)
		      unregisterReceiver(mNetworkStateReceiver);
		  super.onDestroy();
	  }
	  
	public static synchronized void startAlarmService(Context context){
		Intent intent=new Intent();
		intent.setClass(context, SpecialMessageService.class);
		// Request code 0 and flags 0 match the same PendingIntent on every call, so AlarmManager
		// replaces any earlier alarm instead of adding another.
		PendingIntent sender=PendingIntent.getService(context,0, intent,0);
		long firstTime=SystemClock.elapsedRealtime();
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device. The first start comes one
		// minute from now, then one every two hours.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime+PUSH_FREQUENCY_INTERVAL, PUSH_FREQUENCY_INTERVAL_JIANGE,sender);
	}

	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
		// Outside the hour window nothing happens until the next alarm start.
		if(getTimeHourToConfirePull())
	    {	
		  if(Settings.getNetStateWifi(this))
		    {		     		    
		        if(messageThread != null)
		            messageThread = null;		
		  
		        // Must be true before the start, because run does nothing when it is false.
		        threadisRuning = true;
		        messageThread = new MessageThread();
                messageThread.start();
                Debug.i("pushservice", ">>>>>>>>>>>>>>>>>>>onStart");      
		    }else
		    {	 
		     // The receiver is registered at most once per service instance; later starts without
		     // WiFi rely on the same one.
		     if(mNetworkStateReceiver == null)
		     {
		           checknetiswifi();
		           Debug.i("pushservice", ">>>>>>>>>>>>>>>>>>>onStart========mNetworkStateReceiver");
		     }
		    }
	     }
	}
	
	
	public static void actionStart(Context ctx){
		Intent i= new Intent(ctx,SpecialMessageService.class);
		// onStart never reads the action, so this start behaves like an alarm start.
		i.setAction(THEMEPUSHACTION);
		ctx.startService(i);

	}
    
	public Boolean  getTimeHourToConfirePull()
	{
		Time t = new Time();
		t.setToNow(); // 取得系统时间。

		int hour =  t.hour; // 0-23
		int minute = t.minute;
		int second = t.second;
	    Boolean confireIsrun = false;
	    
		// The bounds are strict, so hours 9 through 20 pass: 8:59 gives false and 20:59 gives
		// true.
		if(hour>8&&hour<21)
		 {
		    Debug.i("pushservice", "hour>>>>>>>>>>>>>>>>>"+hour);
		    confireIsrun = true;	    
		 }
		
		return confireIsrun;
	}
	
	
	
	class  MessageThread  extends Thread
	{ 
	    public  void run()
	    {
	    	   if(threadisRuning)
	    	   {
			       // Device data goes into the request URL together with the home tag from
			       // ActivityMarket_main.
			       String mobiledata=Jalmelio_Param.getMobileInformationByService(SpecialMessageService.this);
			       Debug.i("home","mobiledata>>>>>>>>>>message>>>>>>>>"+mobiledata);			      			       
			       
			       String selectHomeTag="&home="+ActivityMarket_main.OnlineThemeByHomeTag;
			       SpecialMessageInfo serverMessage =null;
			        try {
			        	serverMessage= JsonUtils.getSpecialPushObject(SpecialMessageService.this,Jalmelio_Param.getHomeURL(SpecialMessageService.this, mobiledata, selectHomeTag));
			        	 if(null!=serverMessage)
			        	   {      
			        		   // Ids of zero or below are ignored.
			        		   if(serverMessage.getMessageResid()>0)
			        		   {		    			   
							      String saveFirstSpecialId = SpecialMessageService.getRecommendFirstSpecialId(SpecialMessageService.this);
							      Debug.i("test", "saveFirstSpecialId>>>>>>>>>>message>>>>>>>>"+saveFirstSpecialId);
			        		      Debug.i("test", "serverMessage>>>>>>>>>>message>>>>>>>>"+serverMessage.getMessageResid());
							      // An empty stored id, the default when none was saved, counts as
							      // 0, so any positive server id differs on the first run.
							      if(saveFirstSpecialId.equals(""))
							    	  saveFirstSpecialId="0";
							      
							      // The Integer unboxes to an int, so this compares values.
							      // Example: stored "15" with server id 15 skips; server id 16
							      // saves "16" and then posts. A non-numeric stored string throws
							      // NumberFormatException, which the catch below handles.
							      if(Integer.valueOf(saveFirstSpecialId)!=serverMessage.getMessageResid()){
		    			               Debug.i("momo", "dadi>>>>>>>>>>message>>>>>>>>");
							    	   SpecialMessageService.setRecommendFirstSpecialId(SpecialMessageService.this, String.valueOf(serverMessage.getMessageResid()));
							    	   startNotificationByMsInfo(serverMessage);
							       }
			        		   }
			        		   
			        	   }
			        	 // Reached only when no exception was thrown. After an exception the flag
			        	 // stays true and the reference stays set.
			        	 SpecialMessageService.this.threadisRuning = false;
			        	 SpecialMessageService.this.messageThread = null;
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
	    	   }
	    }	
	}



	 public class ConnectionChangeReceiver extends BroadcastReceiver {
	        // 重写onReceive方法
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            // Any connectivity broadcast starts a fresh fetch when WiFi is up within the
	            // window. The receiver stays registered afterwards, so later changes can start
	            // further threads.
	            if(Settings.getNetStateWifi(context)&&getTimeHourToConfirePull())
	            {    	
			    	if(messageThread != null)
			    		messageThread = null;		
			        threadisRuning = true;
			        messageThread = new MessageThread();
			        messageThread.start();	       
	                Debug.i("pushservice", ">>>>>>>>>>>>>>>>>>>onReceive");
	            }
	        }
	    }	
	
	/*
	 * （网络变化WIFI时服务接收者）
	 */
    public void checknetiswifi()
    {
	   // 新建网络监听对象
	   mNetworkStateReceiver = new ConnectionChangeReceiver();
       IntentFilter filter = new IntentFilter();
       // Connectivity changes of every kind arrive here; the WiFi test happens in onReceive.
       filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
       // 将监听器注册为广播接收器
       registerReceiver(mNetworkStateReceiver, filter);  
    }	
	
	/*
	 * 获取服务器消息
	 */
	public String getServerMessage()
	{
		// Returns a fixed string; no request is made.
		return "YES!";
	}
	
	private void showNotification() 
	{
		// Built once and reused for every posted notification. startNotificationByMsInfo only sets
		// its text and target, so the icon, ticker, flags and sound stay the same.
		messageNotification = new Notification();
		messageNotification.icon =				R.drawable.ic_launcher;
		messageNotification.tickerText =		"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
		messageNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// Auto-cancel removes the notification when the user taps it.
		messageNotification.flags |= Notification.FLAG_AUTO_CANCEL; 
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		// Nothing is posted here; posting waits until a changed message id arrives.
		messageNotificatioManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	}

	
	 private void startNotificationByMsInfo(SpecialMessageInfo serverMessage)
	 {	
		     // The launch extras carry the marker, the push's JSON URL and its id.
		     messageIntent = new Intent(this, ActivityMarket_main.class);
		     Bundle mBundle=new Bundle(); 
		     mBundle.putInt("isComeingNotificition", SpecialMessageService.COMEFROMSERVICE);
		     mBundle.putString("specialPushJsonUrl", serverMessage.getMessJsonurl());
		     mBundle.putInt("pushSpecialId", serverMessage.getMessageResid());
		     messageIntent.putExtras(mBundle);
			 // Intents that differ only in extras match, so each notification's PendingIntent has
			 // its own request code, the notification id, and keeps its own push's extras.
			 messagePendingIntent = PendingIntent.getActivity(SpecialMessageService.this, messageNotificationID, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			 messageNotification.setLatestEventInfo(this, serverMessage.getMessageTitle(), serverMessage.getMessDetaildepicts(), messagePendingIntent);
			 // Post-increment means the first notification uses 1000 and the next 1001, so earlier
			 // ones are not replaced.
			 messageNotificatioManager.notify(messageNotificationID++,messageNotification);
	}
	 
	 /**
	  * 保存推送时间、推送的专题id和获取时间
	  */
		public static void setSpecialThemePushTime(Context context,long pushtime,int specialpushid,long savegettime)
		{	    
		    SharedPreferences settings = null;
		    try{
		         settings = context.getSharedPreferences("moxiutheme_pushconfig", Context.MODE_PRIVATE);
		    }catch (Exception e){
		         e.printStackTrace();
		    }	 
		    // Writes all three keys in one commit, which saves them together and synchronously.
		    settings.edit().putLong("prepushtime", pushtime).putInt("pushspecialthemeid",specialpushid).putLong("savegettime", savegettime).commit();
		}
		
		/**
		* 获取上次推送时间
		*/
		public static long getSpecialThemePushTime(Context context)
		{	        
		       SharedPreferences settings = null;
		       try{
		            settings = context.getSharedPreferences("moxiutheme_pushconfig", Context.MODE_PRIVATE);
		       }catch (Exception e){
		            e.printStackTrace();
		       }
		       // Defaults to 0 when no push time was saved.
		       long prePushThemeTime = settings.getLong("prepushtime",0);
		       
		       
		       return prePushThemeTime;
		}
		
		/**
		* 获取保存的获取时间
		*/
		public static long getSpecialThemePushSaveTime(Context context)
		{	        
		       SharedPreferences settings = null;
		       try{
		            settings = context.getSharedPreferences("moxiutheme_pushconfig", Context.MODE_PRIVATE);
		       }catch (Exception e){
		            e.printStackTrace();
		       }
		       // Reads the same "savegettime" key that setSpecialThemePushTime and
		       // setSpecialThemePushSaveTime write; defaults to 0 if unset.
		       long saveGetTime = settings.getLong("savegettime",0);
		       
		       
		       return saveGetTime;
		}
		
		
		
		/**
		* 获取推送的专题id
		*/
		public static int getSpecialThemePushThemeId(Context context)
		{	        
		       SharedPreferences settings = null;
		       try{
		            settings = context.getSharedPreferences("moxiutheme_pushconfig", Context.MODE_PRIVATE);
		       }catch (Exception e){
		            e.printStackTrace();
		       }
		       // Defaults to 0 when no id was saved.
		       int pushThemeId = settings.getInt("pushspecialthemeid",0);
		       
		       
		       return pushThemeId;
		}
		
		
		   
		   /**
		* 设置保存的获取时间
		*/
		public static void setSpecialThemePushSaveTime(Context context,long savegettime)
		{	    
		    SharedPreferences settings = null;
		    try{
		         settings = context.getSharedPreferences("moxiutheme_pushconfig", Context.MODE_PRIVATE);
		    }catch (Exception e){
		         e.printStackTrace();
		    }	 
		    // Updates only the get time, leaving the push time and the id unchanged.
		    settings.edit().putLong("savegettime", savegettime).commit();
		}
		
		/**
		* 获取专题发布时间
		*/
		public static long getSpecialReleaseTime(Context context)
		{	        
		       SharedPreferences settings = null;
		       try{
		            settings = context.getSharedPreferences("moxiutheme_pushconfig", Context.MODE_PRIVATE);
		       }catch (Exception e){
		            e.printStackTrace();
		       }
		       // The "saveReleaseTime" key is separate from the push times and defaults to 0.
		       long releaseTime = settings.getLong("saveReleaseTime",0);
		       
		       
		       return releaseTime;
		}
		
		/**
		* 设置专题发布时间
		*/
		public static void setSpcecialReleaseTime(Context context,long releasetime)
		{	    
		    SharedPreferences settings = null;
		    try{
		         settings = context.getSharedPreferences("moxiutheme_pushconfig", Context.MODE_PRIVATE);
		    }catch (Exception e){
		         e.printStackTrace();
		    }	 
		    settings.edit().putLong("saveReleaseTime", releasetime).commit();
		}
		
		
		/**
		 * 上一条推荐的专题第一个id
		 */
		
		public static String getRecommendFirstSpecialId(Context context)
		{	        
		       SharedPreferences settings = null;
		       try{
		            settings = context.getSharedPreferences("moxiutheme_pushconfig", Context.MODE_PRIVATE);
		       }catch (Exception e){
		            e.printStackTrace();
		       }
		       // Stored as a string and parsed as an int by MessageThread; empty string when never
		       // saved.
		       String firstSpecialId = settings.getString("preFirstSpecialId","");		      
		       return firstSpecialId;
		}
		
		
		/**
		 * 设置推荐的专题第一个id
		 */
		public static void setRecommendFirstSpecialId(Context context,String specialId)
		{	    
		    SharedPreferences settings = null;
		    try{
		         settings = context.getSharedPreferences("moxiutheme_pushconfig", Context.MODE_PRIVATE);
		    }catch (Exception e){
		         e.printStackTrace();
		    }	 
		    // commit writes synchronously on the calling thread. In MessageThread that happens
		    // before the notification is posted.
		    settings.edit().putString("preFirstSpecialId",specialId).commit();
		}
		
}
