// Stand-in for the ShareSDK sharing and sign-in service: a plain platform that checks what it is
// given and answers the listener on its own thread, as the service does. No post leaves the phone.
package cn.sharesdk.framework;

import java.io.File;
import java.util.HashMap;

import android.content.Context;

public abstract class Platform {
    public static final int ACTION_SHARE = 9;

    protected final Context context;
    private PlatformActionListener listener;
    private boolean hasAccount;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void removeAccount() {
        hasAccount = false;
    }

    public void removeAccount(boolean removeCookie) {
        removeAccount();
    }

    /** Returns the reason the share can't be made, or null. */
    protected Throwable check(ShareParams sp) {
        if (sp.getText() == null || sp.getText().trim().length() == 0) {
            return new Throwable("{\"error\":\"empty text\"}");
        }
        if (sp.getImagePath() != null && !new File(sp.getImagePath()).isFile()) {
            return new Throwable("{\"error\":\"image not found\"}");
        }
        return null;
    }

    public void share(final ShareParams sp) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (l == null) {
                    return;
                }
                Throwable error = check(sp);
                if (error != null) {
                    l.onError(Platform.this, ACTION_SHARE, error);
                    return;
                }
                hasAccount = true;
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("text", sp.getText());
                if (sp.getImagePath() != null) {
                    res.put("imagePath", sp.getImagePath());
                }
                l.onComplete(Platform.this, ACTION_SHARE, res);
            }
        }).start();
    }

    public static class ShareParams {
        private String text;
        private String imagePath;
        private int shareType;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        /**
         * Stored but never read here, so every share goes out as its text plus an optional image
         * path, whereas ShareSDK uses the share type to choose the kind of post.
         */
        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
