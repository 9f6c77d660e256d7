/*
 * Brings up a route over mobile data and reports the outcome through RouteCallback. On API 21 and
 * above, connect registers a cellular, internet-capable NetworkRequest and starts a 3-second
 * RouteTimeoutTimer; CellularNetworkCallback.onAvailable and the timer's onFinish both take the
 * router's lock, and only the one that still finds timer set reports. Below API 21, connect runs a
 * NetworkRouteTask on a fresh single-thread executor, which calls tryEnableRoute through
 * requestRoute. The single instance from getInstance shares these fields among all callers, and
 * release tears them down.
 */
package com.unicom.xiaowo.login.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CellularRouter
{
    /**
     * success is true when a route is up. network is non-null only on the API 21+ success path.
     */
    public static interface RouteCallback
    {

        public abstract void onResult(boolean success, Network network);
    }

    class RouteTimeoutTimer extends CountDownTimer
    {
        private RouteCallback callback;

        @Override
        public void onFinish()
        {
            // A null timer means onAvailable already reported success, or release cancelled the
            // wait. Either way no late failure is sent. Checked under the lock onAvailable takes.
            synchronized(CellularRouter.this)
            {
                if(callback != null && CellularRouter.this.timer != null)
                {
                    callback.onResult(false, null);
                }
                CellularRouter.this.timer = null;
            }
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
        }

        public RouteTimeoutTimer(RouteCallback routeCallback)
        {
            // Counts down 3000 ms with 1000 ms ticks; onTick does nothing, so only the finish
            // matters.
            super(3000L, 1000L);
            callback = routeCallback;
        }
    }


    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CellularRouter instance;
    private ConnectivityManager.NetworkCallback networkCallback;
    private ConnectivityManager connectivityManager;
    /**
     * Non-null only while a 3-second wait is pending; whichever of onAvailable, onFinish or
     * release clears it first decides the outcome.
     */
    volatile RouteTimeoutTimer timer;
    private ExecutorService executor;

    /**
     * Static bridge that lets NetworkRouteTask reach the private tryEnableRoute.
     */
    static boolean requestRoute(CellularRouter router, Context context, String host)
    {
        return router.tryEnableRoute(context, host);
    }

    /**
     * Unregisters the API 21+ callback, cancels any pending timer so no failure follows, and
     * interrupts the pre-Lollipop task; the singleton stays usable for a later connect. Errors are
     * logged only when LogUtil's debug flag is on.
     */
    public void release()
    {
        try
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                if(connectivityManager != null)
                {
                    if(networkCallback != null)
                    {
                        connectivityManager.unregisterNetworkCallback(networkCallback);
                        networkCallback = null;
                    }
                    connectivityManager = null;
                }
            } else
            if(connectivityManager != null)
            {
                connectivityManager = null;
            }
            if(timer != null)
            {
                timer.cancel();
                timer = null;
            }
            if(executor != null)
            {
                executor.shutdownNow();
                executor = null;
            }
        }
        catch(Exception e)
        {
            LogUtil.logException(e);
        }
    }

    public static CellularRouter getInstance()
    {
        if(instance == null)
        {
            synchronized(CellularRouter.class)
            {
                if(instance == null)
                {
                    instance = new CellularRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Results arrive on whatever thread produces them: the network callback, the timer, the
     * executor, or the caller itself when setup throws.
     */
    public void connect(Context context, String host, RouteCallback routeCallback)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            connectWithNetworkRequest(context, routeCallback);
        } else
        {
            if(executor != null)
            {
                // A previous task still queued is dropped; one already sleeping is interrupted,
                // leaves its wait early and still reports.
                executor.shutdownNow();
            }
            executor = Executors.newSingleThreadExecutor();
            executor.submit(new NetworkRouteTask(this, context, host, routeCallback));
        }
    }

    private void connectWithNetworkRequest(Context context, RouteCallback routeCallback)
    {
        CellularNetworkCallback cellularNetworkCallback;
        try
        {
            connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            NetworkRequest networkRequest = builder.build();
            cellularNetworkCallback = new CellularNetworkCallback(this, routeCallback);
            // A request from an earlier connect is dropped, so its callback cannot report again.
            if(networkCallback != null)
            {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            networkCallback = cellularNetworkCallback;
            if(timer != null)
            {
                timer.cancel();
                timer = null;
            }
            // The timer starts before requestNetwork so that an onAvailable arriving at once still
            // finds it set; CountDownTimer posts through a Handler, so this needs a thread with a
            // Looper.
            timer = new RouteTimeoutTimer(routeCallback);
            timer.start();
            connectivityManager.requestNetwork(networkRequest, networkCallback);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Any setup failure, such as a missing connectivity service, is reported as failure
            // with no Network.
            if(routeCallback != null)
            {
                routeCallback.onResult(false, null);
            }
        }
    }

    // Pre-Lollipop path: brings up the mobile HIPRI network via hidden APIs and routes the host over it
    private boolean tryEnableRoute(Context context, String host)
    {
        try
        {
            connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager == null)
            {
                return false;
            }
            // Already connected or connecting counts as success without starting the feature or
            // routing the host.
            NetworkInfo.State state = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState();
            if(state.compareTo(NetworkInfo.State.CONNECTED) == 0 || state.compareTo(NetworkInfo.State.CONNECTING) == 0)
            {
                return true;
            }
            Method method = ConnectivityManager.class.getMethod("startUsingNetworkFeature", int.class, String.class);
            method.setAccessible(true);
            int result = (Integer)method.invoke(connectivityManager, ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("startUsingNetworkFeature for enableHIPRI result: ");
            stringbuilder.append(result);
            LogUtil.logVerbose(stringbuilder.toString());
            // -1 from startUsingNetworkFeature means failure and 0 means success with nothing more
            // to do; any other value goes on to route the host.
            if(-1 == result)
            {
                return false;
            }
            if(result == 0)
            {
                return true;
            }
            String ip = CommonUtil.getHostIp(host);
            // When the host does not resolve, the host string itself is parsed as an address; -1
            // from ipToInt ends with false.
            int ipInt = CommonUtil.ipToInt(TextUtils.isEmpty(ip) ? host : ip);
            if(-1 != ipInt)
            {
                int count = 0;
                try
                {
                    // wait up to three seconds for the HIPRI network to connect
                    for(; count < 3 && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState().compareTo(NetworkInfo.State.CONNECTED) != 0; count++)
                    {
                        // Example: connected after 1.5 s gives two sleeps, then the third check
                        // exits; still down after three sleeps, the route is requested anyway, and
                        // an interrupt ends the wait early the same way.
                        Thread.sleep(1000L);
                    }
                }
                catch(InterruptedException ignored) { }
                Method routeMethod = ConnectivityManager.class.getMethod("requestRouteToHost", int.class, int.class);
                routeMethod.setAccessible(true);
                // The result is requestRouteToHost's answer for the HIPRI network and the host
                // address.
                boolean routeResult = (Boolean)routeMethod.invoke(connectivityManager, ConnectivityManager.TYPE_MOBILE_HIPRI, ipInt);
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState();
                return routeResult;
            }
            return false;
        }
        catch(Exception e)
        {
            // Any exception, including a reflective method that is absent or a null NetworkInfo,
            // gives false.
            return false;
        }
    }
}
