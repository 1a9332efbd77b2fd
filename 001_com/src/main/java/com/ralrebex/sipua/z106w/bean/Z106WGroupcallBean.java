package com.ralrebex.sipua.z106w.bean;

/**
 * An entry of Z106WUserBean's groups.
 */
public class Z106WGroupcallBean {
}
