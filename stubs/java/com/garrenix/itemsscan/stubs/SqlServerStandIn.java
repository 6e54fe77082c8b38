package com.garrenix.itemsscan.stubs;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * Stand-in for the shop's SQL Server, which can't be had here. It is a java.sql.Driver for the jTDS
 * URLs that MainActivity.openConnection builds (jdbc:jtds:sqlserver://SERVER/DATABASE;user=U;password=P;).
 * For a server it was started for, it checks the user and password and hands the SQL to an in-memory
 * H2 database in MSSQLServer mode, one for each SERVER/DATABASE, made from mssql-schema.sql and kept
 * while the JVM runs. Any other URL goes on to the real jTDS driver.
 */
public class SqlServerStandIn implements Driver {
    private static final String PREFIX = "jdbc:jtds:sqlserver://";
    private static final SqlServerStandIn INSTANCE = new SqlServerStandIn();
    private static boolean registered;
    private final Map<String, Properties> logins = new ConcurrentHashMap<>(); //server -> its user and password

    /**
     * Answers from now on for server, which must be an address of this machine, with the given login.
     * The stand-in is registered with DriverManager on the first call, ahead of jTDS when the app has
     * not loaded it yet.
     */
    public static synchronized void start(String server, String user, String password) throws Exception {
        if (NetworkInterface.getByInetAddress(InetAddress.getByName(server)) == null) {
            throw new IllegalArgumentException(server + " is not an address of this machine");
        }
        Properties login = new Properties();
        login.setProperty("user", user);
        login.setProperty("password", password);
        INSTANCE.logins.put(server, login);
        if (!registered) {
            DriverManager.registerDriver(INSTANCE);
            registered = true;
        }
    }

    /** The part of the URL between "//" and the first "/" or ";", or null for a URL that is not jTDS's. */
    private static String serverOf(String url) {
        return url.startsWith(PREFIX) ? url.substring(PREFIX.length()).split("[/;]", 2)[0] : null;
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String server = serverOf(url);
        String[] parts = url.substring(PREFIX.length()).split(";");
        Properties given = new Properties();
        given.putAll(info);
        for (int i = 1; i < parts.length; i++) {
            String[] pair = parts[i].split("=", 2);
            given.setProperty(pair[0], pair.length > 1 ? pair[1] : "");
        }
        Properties login = logins.get(server);
        if (!login.getProperty("user").equals(given.getProperty("user"))
                || !login.getProperty("password").equals(given.getProperty("password"))) {
            throw new SQLException("Login failed for user '" + given.getProperty("user") + "'.", "28000", 18456);
        }
        String database = parts[0].substring(server.length()).replaceFirst("^/", "");
        String name = (server + "_" + database).replaceAll("\\W", "_");
        return new org.h2.Driver().connect("jdbc:h2:mem:" + name
                + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:/mssql-schema.sql'", login);
    }

    @Override
    public boolean acceptsURL(String url) {
        String server = serverOf(url);
        return server != null && logins.containsKey(server);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
