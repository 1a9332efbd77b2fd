/*
 * Stand-in for the FTP server that recorded videos, audio and photos are uploaded to. It is the
 * Apache FtpServer (org.apache.ftpserver:ftpserver-core, served by Maven Central) listening on
 * 127.0.0.1 on the port it is given (0: a free one, see getPort), with one writable account whose
 * home is the given folder.
 * Usage: FtpStandIn <port> <homeDir> <user> <password>
 */
package stubs.server.upload;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

public class FtpStandIn {

    public static final String HOST = "127.0.0.1";

    private final FtpServer server;
    private final ListenerFactory listenerFactory = new ListenerFactory();
    private final Listener listener;

    public FtpStandIn(int port, File home, String user, String password) throws FtpException {
        home.mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        listenerFactory.setServerAddress(HOST);
        listenerFactory.setPort(port);
        listener = listenerFactory.createListener();
        factory.addListener("default", listener);
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(home.getAbsolutePath());
        account.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(account);
        server = factory.createServer();
    }

    public FtpStandIn start() throws FtpException {
        server.start();
        return this;
    }

    public void stop() {
        server.stop();
    }

    /** The port it listens on, once started. */
    public int getPort() {
        return listener.getPort();
    }

    public static void main(String[] args) throws Exception {
        new FtpStandIn(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]).start();
        System.out.println("FTP stand-in on " + HOST + ":" + args[0]);
    }
}
