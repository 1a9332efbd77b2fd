/*
 * Serializable holder for where GPS reports are sent: a report type and a server given as an
 * address string and an int port. The fields start with capitals, so the setters assign them
 * without this.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUGPSRPTCFG implements Serializable {

	private static final long serialVersionUID = 1L;
	int ReportType;
	String ServerIP;
	int ServerPort;
	
	public int getReportType() {
		return ReportType;
	}
	public void setReportType(int reportType) {
		ReportType = reportType;
	}
	public String getServerIP() {
		return ServerIP;
	}
	public void setServerIP(String serverIP) {
		ServerIP = serverIP;
	}
	public int getServerPort() {
		return ServerPort;
	}
	public void setServerPort(int serverPort) {
		ServerPort = serverPort;
	}
	
	

}
