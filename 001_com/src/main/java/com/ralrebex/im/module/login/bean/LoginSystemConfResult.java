/*
 * Result of the system configuration lookup: it adds to BaseResult one datas object holding server
 * addresses and company settings. ResponseData is a non-static inner class, so each instance is
 * bound to an enclosing LoginSystemConfResult. Callers read the values through getDatas() and must
 * handle null when datas was never set.
 */
package com.ralrebex.im.module.login.bean;

import com.belritia.im.kit.http.BaseResult;

/**
 * 获取系统配置
 */
public class LoginSystemConfResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setDatas is called; getDatas hands back this same object, so changes made through
	 * it are visible here.
	 */
	private ResponseData datas;

	public ResponseData getDatas() {
		return datas;
	}

	public void setDatas(ResponseData datas) {
		this.datas = datas;
	}

	/** 响应报文体 */
	public class ResponseData {

		private String host;//IM服务器ip
		/**
		 * host and port together give the IM server endpoint, kept apart from the base address
		 * strings below.
		 */
		private int port;//IM服务器端口
		private String imUrl;//IM服务器基础地址
		private String httpLogUrl;//http日志服务器基础地址
		private String uploadUrl;//http文件服务器上传基础地址
		private String downloadUrl;//http文件服务器下载基础地址
		private String groupUrl;//http群组服务器基础地址
		/**
		 * Numeric ids stay 0 when nothing sets them, which cannot be told apart from a real 0.
		 */
		private int appId;//公司ID
		private int subAppId;			//子应用Id（用于客户端版本升级）
		private String version;			// 新版本版本信息
		private String company;//公司名称
		private String userDataUrl;//用户数据服务器
		private String organizeUrl;//组织架构服务器
		private String officeUrl;//office转换服务器
		private String whiteBoardUrl;//白板服务器

		public String getHost() {
			return host;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public int getPort() {
			return port;
		}

		public void setPort(int port) {
			this.port = port;
		}

		public String getImUrl() {
			return imUrl;
		}

		public void setImUrl(String imUrl) {
			this.imUrl = imUrl;
		}

		public String getHttpLogUrl() {
			return httpLogUrl;
		}

		public void setHttpLogUrl(String httpLogUrl) {
			this.httpLogUrl = httpLogUrl;
		}

		public String getUploadUrl() {
			return uploadUrl;
		}

		public void setUploadUrl(String uploadUrl) {
			this.uploadUrl = uploadUrl;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		public String getGroupUrl() {
			return groupUrl;
		}

		public void setGroupUrl(String groupUrl) {
			this.groupUrl = groupUrl;
		}

		public int getAppId() {
			return appId;
		}

		public void setAppId(int appId) {
			this.appId = appId;
		}

		public int getSubAppId() {
			return subAppId;
		}

		public void setSubAppId(int subAppId) {
			this.subAppId = subAppId;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getCompany() {
			return company;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		public String getUserDataUrl() {
			return userDataUrl;
		}

		public void setUserDataUrl(String userDataUrl) {
			this.userDataUrl = userDataUrl;
		}

		public String getOrganizeUrl() {
			return organizeUrl;
		}

		public void setOrganizeUrl(String organizeUrl) {
			this.organizeUrl = organizeUrl;
		}

		public String getOfficeUrl() {
			return officeUrl;
		}

		public void setOfficeUrl(String officeUrl) {
			this.officeUrl = officeUrl;
		}

		public String getWhiteBoardUrl() {
			return whiteBoardUrl;
		}

		public void setWhiteBoardUrl(String whiteBoardUrl) {
			this.whiteBoardUrl = whiteBoardUrl;
		}
		
	}
}
