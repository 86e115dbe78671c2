package com.renletro.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Process-wide singleton holding the current ReaderConfig and, through it, the server list.
 */
public class ReaderManager {

    private static ReaderManager instance;
    private static String TAG = "ReaderManagerService";
    private List<DecodeServer> servers = new ArrayList<DecodeServer>();
    private boolean enabled = true;

    private Object lock = new Object();
    protected boolean refreshing;
    private ReaderConfig serverConfig;

    private ReaderManager(Context context, ReaderConfig configuration) {
        this.serverConfig = configuration;
        serverComparator = new Comparator<DecodeServer>() {

            @Override
            public int compare(DecodeServer lhs, DecodeServer rhs) {
                // Lower priority values sort first.
                return lhs.getPriority() - rhs.getPriority();
            }
        };

    }

    /**
     * The first call creates the instance with a null context and a fresh, enabled config.
     * CardReadDriver later swaps in its own config.
     */
    public static ReaderManager getInstance() {

        if (instance == null) {

            createInstance(null);
        }
        return instance;

    }

    /**
     * The context matters only when the instance does not exist yet; the constructor does not keep
     * it.
     */
    public static ReaderManager getInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private static void createInstance(Context context) {
        instance = new ReaderManager(context, new ReaderConfig());
        instance.getServerConfig().setEnabled(true);
        DebugLog.setUserId("");

    }

    /**
     * 60 × 60 × 24 × 1000 = 86,400,000 ms, which is 24 hours.
     */
    private long serverListTtl = 60 * 60 * 24 * 1000;

    /**
     * 60 × 30 × 1000 = 1,800,000 ms, which is 30 minutes.
     */
    private long retryInterval = 60 * 30 * 1000;

    private long lastUpdateTime = 0;

    private long lastCheckTime = 0;

    private Comparator<DecodeServer> serverComparator = null;

    /**
     * Requires the active network to be both available and connected. A null context gives false.
     */
    private boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 获取代表联网状态的NetWorkInfo对象
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // 根据对象的isAvailable方法判断当前网络是否可用
        if (networkInfo != null && networkInfo.isAvailable()) {
            return networkInfo.isConnected();
        }

        return false;
    }

    /**
     * When connectivity returns, both timestamps are reset to 0 and one thread waiting on lock is
     * woken.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (context == null)
                return;

            try {
                if (isNetworkAvailable(context)) {
                    lastUpdateTime = 0;
                    lastCheckTime = 0;
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            } catch (Exception e) {
                Log2.error(TAG, e.getMessage());
            }
        }

    };

    public ReaderManager setServerConfig(ReaderConfig config) {
        this.serverConfig = config;
        return this;
    }

    public ReaderManager setServerPriority(String serverName, int priority) {
        this.serverConfig.findServer(serverName).setPriority(priority);
        return this;
    }


    /**
     * Stored under SERVER_INDEX in private preferences. A null context does nothing.
     */
    public void saveServerIndex(Context context, int serverIndex) {

        if (context != null) {
            Log2.info(TAG, "" + serverIndex);
            SharedPreferences preferences = context.getSharedPreferences("READERMANAGER_SERVER_LIST", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("SERVER_INDEX", serverIndex);
            editor.commit();
        }
    }


    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * Returns 0 when nothing is stored, the context is null, or reading fails.
     */
    public int loadServerIndex(Context context) {

        try {
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences(
                        "READERMANAGER_SERVER_LIST", Context.MODE_PRIVATE);
                return sp.getInt("SERVER_INDEX", 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * Returns the config's own list; CardReadDriver copies it before use.
     */
    public List<DecodeServer> getServers() {
        return serverConfig.getServers();
    }

    public ReaderConfig getServerConfig() {
        return this.serverConfig;
    }


}
