/*
 * Holds the automatic and manual login parts of login_config, with a toString for logging.
 */
package com.ralrebex.sipua.welcome;

/**
 * 
 * login_config 信息
 * <br>
 */
public class Loginconfig {
	AutoLogin autoLogin;
	ManualLogin manualLogin;
	public AutoLogin getAutoLogin() {
		return autoLogin;
	}
	public void setAutoLogin(AutoLogin autoLogin) {
		this.autoLogin = autoLogin;
	}
	public ManualLogin getManualLogin() {
		return manualLogin;
	}
	public void setManualLogin(ManualLogin manualLogin) {
		this.manualLogin = manualLogin;
	}
	
	/**
	 * A missing part prints as "==null", so with both unset the result is "Loginconfig
	 * [autoLogin==null , manualLogin==null ]".
	 */
	@Override
	public String toString() {
		
		StringBuffer sb=new StringBuffer();
		sb.append("Loginconfig [");
		if(autoLogin!=null){
			sb.append("autoLogin="+autoLogin.toString()+" , ");
		}else{
			sb.append("autoLogin==null"+" , ");
		}
		if(manualLogin!=null){
			sb.append("manualLogin="+manualLogin.toString());
		}else{
			sb.append("manualLogin==null"+" ");
		}
		sb.append("]");
		return sb.toString();
	}
	
	
	
	

}
