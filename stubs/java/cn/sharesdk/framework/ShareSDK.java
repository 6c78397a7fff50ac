// Stand-in for the ShareSDK sharing and sign-in service (not served by any registry): a plain
// replacement written from the app's calls. It keeps one Platform per name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
    private static Context appContext;

    /**
     * Only keeps the application context; unlike ShareSDK, no app key or platform settings are
     * read.
     */
    public static synchronized void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            Context ctx = appContext != null ? appContext : context.getApplicationContext();
            if (Facebook.NAME.equals(name)) {
                platform = new Facebook(ctx);
            } else if (Twitter.NAME.equals(name)) {
                platform = new Twitter(ctx);
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo(ctx);
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat(ctx);
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments(ctx);
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }
}
