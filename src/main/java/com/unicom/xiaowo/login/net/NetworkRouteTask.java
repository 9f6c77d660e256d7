/*
 * Runs the pre-Lollipop route attempt on the executor thread that CellularRouter.connect submits
 * it to, calling tryEnableRoute through requestRoute and then passing the boolean to the callback
 * with a null Network on that same background thread.
 */
package com.unicom.xiaowo.login.net;

import android.content.Context;

class NetworkRouteTask
    implements Runnable
{

    final Context context;
    final CellularRouter manager;
    final String host;
    final CellularRouter.RouteCallback callback;

    NetworkRouteTask(CellularRouter manager, Context context, String host, CellularRouter.RouteCallback routeCallback)
    {
        this.manager = manager;
        this.context = context;
        this.host = host;
        callback = routeCallback;
    }

    @Override
    public void run()
    {
        boolean result = CellularRouter.requestRoute(manager, context, host);
        if(callback != null)
        {
            callback.onResult(result, null);
        }
    }
}
