package com.ralrebex.sipua.z106w.bean;

/**
 * An entry of Z106WUserBean's contacts.
 */
public class Z106WContactsBean {
}
