/*
 * Wraps an IWWAPI client for authorisation login. getInstance builds one shared object holding an
 * IWWAPI from WWAPIFactory. init stores the schema, app id and agent id from the "workwx" map and
 * registers the schema. WWAuthLogin then sends a request built from those stored values and
 * answers the Result from the response's errCode, so init must run first. The plugin's teardown
 * clears wwAuthUtil, so the next getInstance starts over.
 */
package com.jd.mrd.jdfpassportlogin;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWAuthMessage;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class WWAuthUtil {

    private Context mContext;
    /**
     * Package-private so the plugin can unregister and detach it during teardown.
     */
    IWWAPI iwwapi ;
    private String mWxSchema;
    private String mAppId;
    private String mAgentId;
    public static WWAuthUtil wwAuthUtil ;

    public static WWAuthUtil getInstance(Context context){
        if (wwAuthUtil == null){
            wwAuthUtil = new WWAuthUtil();
            wwAuthUtil.mContext = context;
            wwAuthUtil.iwwapi  = WWAPIFactory.createWWAPI(context);
        }

        return wwAuthUtil;
    }

    public  void init(@NonNull MethodCall call,  @NonNull MethodChannel.Result result){
        try{

            Map<String, Object> wxMap = call.argument("workwx");
            String schema = (String)wxMap.get("schema");
            String wxAppId = (String)wxMap.get("appid");
            String wxAgentId = (String)wxMap.get("agentid");

            mWxSchema = schema;
            mAppId = wxAppId;
            mAgentId = wxAgentId;

            // WWAuthLogin later sends this same schema as req.sch.
            iwwapi.registerApp(mWxSchema);

            Log.d("WWAuthUtil","==WWAuthUtil,init=" +
                    "wxSchema:" + schema
                    +" wxAppId:" + wxAppId+
                    "  wxAgentId:"+wxAgentId);

        }catch (Error e){
            // Only java.lang.Error is caught. There is no success reply here; the plugin's init
            // replies.
            result.error("-112","WWAuthPlugin init 初始化失败",e.getMessage());
            Log.e("WWAuthPlugin",e.toString());
        }

    }


    //扫码授权登录
    public  void WWAuthLogin(@NonNull MethodChannel.Result result){
        Log.d("WWAuthUtil","WWAuthLogin==>start");
        // 检查企业微信app是否安装
        if (!iwwapi.isWWAppInstalled()) {
            result.error("-11","未安装企业微信app",null);
            return;
        }
        //授权登录
        WWAuthMessage.Req req = new WWAuthMessage.Req();
        req.sch = mWxSchema;
        req.appId = mAppId;
        req.agentId = mAgentId;
        req.state = "dd";
        iwwapi.sendMessage(req, message -> {
                    if (message instanceof WWAuthMessage.Resp) {
                        // errCode -1 is sent as error "-1", 1 as error "-2", and 0 as success with
                        // the auth code. Any other errCode sends no reply.
                        if(((WWAuthMessage.Resp) message).errCode == -1){
                            // 授权登录取消
                            result.error("-1","登录取消",null);

                        } else  if(((WWAuthMessage.Resp) message).errCode == 1){
                            // 授权登录失败
                            result.error("-2","登录失败",null);
                        }else  if(((WWAuthMessage.Resp) message).errCode == 0){
                          //授权登录成功
                           String code = ((WWAuthMessage.Resp) message).code;
                           result.success(code);

                        }
                    }

                });

    }

}
