package kr.co.soldera.metamark;

import android.app.Application;

import kr.co.soldera.metamark.util.RootingCheck;

/**
 * Application - Global Data Management
 */

public class mobileApplication extends Application {
	
	// Application Instance
	private static mobileApplication instance;
	
	/** Singleton */
	public static mobileApplication getInstance() {
		// Returns null until onCreate has run.
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before RootingCheck is built, because instance is passed to it.
		instance = this;
		
		// 루팅 체크
		rootChk = new RootingCheck(instance);
	}
    
	// 루팅여부 체크
    private RootingCheck rootChk;
    public RootingCheck getRootMng() {
    	return this.rootChk;
    }
    
	// 현재 아이디
    private String mId;
	public void setCurrentId(String id) {
		this.mId = id;
	}
	public String getCurrentId() {
		return this.mId;
	}
}
