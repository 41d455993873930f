package unnamed;

import javax.microedition.lcdui.Image;

public final class AppManager
        extends TickThread {
    private static int timeout = 30000;
    static int defaultDelay = 200;
    static final byte[] buffer = new byte[128];
    static AppManager instance;
    static boolean started;
    private static String appId;
    static String appSecret;
    static boolean enabled = false;
    private static String platform;
    private static String deviceId;
    String label;
    private String gameName;
    private String updateUrl;
    String version;
    private Image logo;
    private int progress;
    private volatile boolean notifying;
    private boolean platformChecked = false;
    private boolean sdkFlag;
    RequestUrlBuilder pending = new RequestUrlBuilder();
    volatile boolean running;

    /**
     * Can be set only once; a second call throws, even with the same id.
     */
    public static final void setAppId(String id) {
        if (appId == null) {
            appId = id;
        }
        else {
            throw new IllegalArgumentException("the appID has been seted!");
        }
    }

    public static final String getAppId() {
        return appId;
    }

    /**
     * Can be set only once; a second call throws.
     */
    public static final void setAppSecret(String appSecret) {
        if (AppManager.appSecret == null) {
            AppManager.appSecret = appSecret;
        }
        else {
            throw new IllegalArgumentException("the appSecret has been seted!");
        }
    }

    public static final void setEnabled(boolean enable) {
        enabled = false;
    }

    /**
     * Reads the platform property once and caches the result; emulator and SDK platform names set
     * the flag.
     */
    final boolean checkPlatform() {
        if (!this.platformChecked) {
            this.platformChecked = true;
            String lowerName = System.getProperty("microedition.platform").toLowerCase();
            // emulators and SDK environments
            if (lowerName.equals("sunmicrosystems_wtk") || lowerName.endsWith("javasdk") || lowerName.equals("j2me")) {
                this.sdkFlag = true;
            }
        }
        return this.sdkFlag;
    }

    /**
     * Pauses this manager and the command bar but keeps both instances for start2 to resume.
     */
    public static final void stop() {
        started = false;
        if (instance != null) {
            instance.pause();
        }

        if (CommandBar.instance != null) {
            CommandBar.instance.pause();
        }

    }

    /**
     * Creates the manager and command bar on the first call and resumes both on every call.
     */
    public static final void start2() {
        started = true;
        if (instance == null) {
            instance = new AppManager();
        }

        instance.resume();
        if (CommandBar.instance == null) {
            CommandBar.instance = new CommandBar((LilWidget) null);
        }

        CommandBar.instance.resume();
    }

    AppManager() {
    }

    final void onTick(long currentTimeMillis) {
    }

    final int getDelay() {
        return timeout;
    }

    /**
     * Ready only while started and the command bar exists and reports ready.
     */
    final boolean isReady() {
        return started && CommandBar.instance != null && CommandBar.instance.ready;
    }

    /**
     * Read once and cached; a null result is read again on the next call.
     */
    static final String getPlatform() {
        if (platform == null) {
            platform = System.getProperty("microedition.platform");
        }

        return platform;
    }

    /**
     * A stored id is used as is; otherwise the id is an MD5-style hash of the provider id, time
     * and platform, or of time and platform when the Bluetooth lookup fails, and is then stored.
     */
    static final String getDeviceId() {
        if (deviceId == null) {
            String storedId;
            if ((storedId = ColorUtil.loadStoredId()) == null) {
                String seed;

                try {
                    Class.forName("javax.bluetooth.LocalDevice");
                    String bluetoothId = new DeviceIdProvider().getDeviceId();
                    String time = System.currentTimeMillis() + "";
                    seed = bluetoothId + time + getPlatform();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    String time = System.currentTimeMillis() + "";
                    seed = time + getPlatform();
                }

                deviceId = Md5Digest.getInstance().hash(seed);
                ColorUtil.storeId(deviceId);
            }
            else {
                deviceId = storedId;
            }
        }

        return deviceId;
    }

    /**
     * Opens updateUrl through the platform; the first call reports the outcome on a new thread,
     * later calls exit directly.
     */
    final void handleRequest(AppHost host) {
        boolean requested = host.getMidlet().platformRequest(this.updateUrl);
        if (!this.notifying) {
            this.notifying = true;
            this.runAsync("1", host, requested);
        }
        else {
            host.exitApp(requested);
        }
    }

    private void runAsync(String type, AppHost host, boolean requested) {
        (new Thread(new RequestTask(this, type, host, requested))).start();
    }

    private static Image loadImage(String path) {
        return null;
    }
}
