// Stand-in for the ShareSDK sharing service: the WeChat platform. Sharing goes through the WeChat
// app, so without that app installed the share fails as the service reports it.
package cn.sharesdk.wechat.friends;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable check(ShareParams sp) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new WechatClientNotExistException();
        }
        return super.check(sp);
    }

    public static class WechatClientNotExistException extends Throwable {
        public WechatClientNotExistException() {
            super("WeChat client is not installed");
        }
    }
}
