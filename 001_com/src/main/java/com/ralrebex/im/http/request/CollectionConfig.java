/*
 * Holds the two integer action codes: collect a message, or cancel its collection.
 */
package com.ralrebex.im.http.request;

public class CollectionConfig {
    /**
     * 收藏消息
     */
    public static final int COLLECT = 1;

    /**
     * 取消收藏
     */
    public static final int DELETE = 2;
}
