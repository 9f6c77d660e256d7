// Stand-in for the Work WeChat open SDK (sign-in service, not rebuilt): "installed" asks the package manager.
package com.tencent.wework.api.model;

public class BaseMessage {
}
