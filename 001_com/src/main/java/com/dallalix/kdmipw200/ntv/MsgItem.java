/*
 * Carries one message read from the native layer: numeric header fields plus a body buffer
 * allocated at a fixed 32 KiB for every instance. The header fields have plain getters and
 * setters; ToString formats them into one line.
 */
package com.dallalix.kdmipw200.ntv;

public class MsgItem {

	/**
	 * 32 * 1024 = 32768 bytes.
	 */
	static final int MSG_BUF_LEN = 32 * 1024;
	
	int   				m_nId;		/*消息索引*/
	int   				m_nType;	/*消息类型*/	
	int					m_nHandle;  /*对应的会话句柄*/
	int   				m_nErrCode;	/*内核返回的错误码*/
	int   				m_nTime;	/*消息时间*/
	int	  				m_nLen;		/*内容长度*/
	/**
	 * Public and always allocated at full size; m_nLen is stored separately and never resizes the
	 * array.
	 */
	public byte  				m_abyBody[];/*内容 */

	public MsgItem()
	{
		m_nId = 0;
		m_nType = 0;
		m_nErrCode = 0;
		m_nTime = 0;
		m_nLen = 0;
		// m_nHandle is not assigned here and keeps the int default 0.
		m_abyBody = new byte[MSG_BUF_LEN];
	}
	
	public int GetId() { return m_nId; }
		
	public void SetId(int id ) { m_nId = id; }

	public int GetType() { return m_nType; }
	
	public void SetType(int nType ) { m_nType = nType; }
	
	public int getM_nHandle(){ return m_nHandle; }
	
	public void setM_nHandle(int handle ){ m_nHandle = handle; }
	
	public int GetErrCode() { return m_nErrCode; }
	
	public void SetErrCode(int code) { m_nErrCode = code; }	
	
	public int GetTime() { return m_nTime; }
	
	public void SetTime(int time) { m_nTime = time; }
	
	public int GetLen() { return m_nLen; }
	
	public void SetLen(int len ) { m_nLen = len; }
	
	public byte[] GetBody() { return m_abyBody; }
	
	/**
	 * Stores the caller's array reference; the contents are not copied.
	 */
	public void SetBody(byte[] body ) { m_abyBody = body; }

	/**
	 * Named with a capital T, so it does not override Object.toString; the body bytes are not
	 * included.
	 */
	public String ToString()
	{
		String msgitem = "";
		msgitem += "[MsgItem]" + "-m_nId= " + m_nId + ";";		
		msgitem += "m_nType    = " + m_nType + ";";
		msgitem += "m_nHandle   = " + m_nHandle + ";";
		msgitem += "m_nErrCode = " + m_nErrCode + ";";
		msgitem += "m_nTime    = " + m_nTime + ";";
		msgitem += "m_nLen     = " + m_nLen;

		return msgitem;
	}
}
