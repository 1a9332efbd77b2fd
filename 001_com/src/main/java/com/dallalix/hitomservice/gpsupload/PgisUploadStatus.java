/*
 * Integer codes naming client and socket lifecycle states, from start and close to reconnects and
 * waiting for network.
 */
package com.dallalix.hitomservice.gpsupload;

//socket:客户端启动、客户端关闭、断线重连

public class PgisUploadStatus {
    public final static int START = 1; //客户端启动
    public final static int CLOSE = 2; //客户端关闭
    public final static int SOCKET_START = 3; //Socket连接
    public final static int SOCKET_RETRY = 4; //Socket断线重连
    public final static int SOKET_CLOSE = 5; //Socket关闭
    public final static int SOCKET_WAIT_FOR_NETWORK = 6; //Socket等待网络
}
