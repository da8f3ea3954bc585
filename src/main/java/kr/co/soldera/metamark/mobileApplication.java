package kr.co.soldera.metamark;

import android.app.Application;

import kr.co.soldera.metamark.util.RootingCheck;

/**
 * Application - Global Data Management
 */

public class mobileApplication extends Application {
	
	// Application Instance
	private static mobileApplication pma;
	
	/** Singleton */
	public static mobileApplication getInstance() {
		// Returns null until onCreate has run.
		return pma;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before RootingCheck is built, because pma is passed to it.
		pma = this;
		
		// 루팅 체크
		rootChk = new RootingCheck(pma);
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
