package com.unicom.xiaowo.login.net;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Races against RouteTimeoutTimer. Whichever clears CellularRouter.timer first reports, so the
 * callback gets at most one result.
 */
class CellularNetworkCallback extends ConnectivityManager.NetworkCallback
{

    final CellularRouter manager;
    final CellularRouter.RouteCallback callback;

    CellularNetworkCallback(CellularRouter manager, CellularRouter.RouteCallback routeCallback)
    {
        this.manager = manager;
        callback = routeCallback;
    }

    @Override
    public void onAvailable(Network network)
    {
        super.onAvailable(network);
        try
        {
            // Only report once, while the timeout timer is still pending. The router's lock keeps
            // the timer's onFinish from checking it at the same time.
            synchronized(manager)
            {
                if(manager.timer != null)
                {
                    manager.timer.cancel();
                    manager.timer = null;
                    if(callback != null)
                    {
                        callback.onResult(true, network);
                    }
                }
            }
        }
        catch(Exception e)
        {
            if(callback != null)
            {
                callback.onResult(false, null);
            }

        }
    }

}
