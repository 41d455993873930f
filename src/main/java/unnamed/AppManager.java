/*
 * Runs the ad side of the app as one shared instance: startAds creates and unpauses it along with
 * the CommandBar, stopAds pauses both, and isReady holds only while ads are started and the bar
 * reports ready. On each tick it fetches an ad over HTTP GET, loads its image the same way and
 * hands image and text to the bar. The app id and secret can each be set once, and the device id
 * is built once, hashed and persisted. handleRequest opens the link kept from the latest ad.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class AppManager
        extends TickThread {
    /**
     * Reported by getDelay; 30000 is thirty seconds when taken as milliseconds.
     */
    private static int timeout = 30000;
    static int defaultDelay = 200;
    /**
     * Read buffer shared by every fetch; fetch locks on it so two downloads never copy through it
     * at the same time.
     */
    static final byte[] buffer = new byte[128];
    static AppManager instance;
    static boolean started;
    private static String appId;
    static String appSecret;
    static boolean enabled = false;
    private static String platform;
    private static String deviceId;
    String adId;
    private String gameName;
    private String adLink;
    String version;
    private Image logo;
    private int progress;
    private volatile boolean notifying;
    /**
     * The system property is read on the first checkPlatform call only, and the answer is kept in
     * sdkFlag for later calls.
     */
    private boolean platformChecked = false;
    private boolean sdkFlag;
    RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
    volatile boolean running;

    public static final void setAppId(String id) {
        // Only the first call takes effect; a second call throws even when it passes the same id,
        // and setAppSecret keeps the same rule.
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

    public static final void setAppSecret(String appSecret) {
        if (AppManager.appSecret == null) {
            AppManager.appSecret = appSecret;
        }
        else {
            throw new IllegalArgumentException("the appSecret has been seted!");
        }
    }

    public static final void setEnabled(boolean enable) {
        enabled = enable;
    }

    final boolean checkPlatform() {
        if (!this.platformChecked) {
            this.platformChecked = true;
            String platformName = System.getProperty("microedition.platform");
            String lowerName = platformName == null ? "" : platformName.toLowerCase();
            // emulators and SDK environments
            if (lowerName.equals("sunmicrosystems_wtk") || lowerName.endsWith("javasdk") || lowerName.equals("j2me")) {
                this.sdkFlag = true;
            }
        }
        return this.sdkFlag;
    }

    /**
     * Pauses this manager and the command bar but keeps both instances for startAds to resume.
     */
    public static final void stopAds() {
        started = false;
        if (instance != null) {
            instance.pause();
        }

        if (CommandBar.instance != null) {
            CommandBar.instance.pause();
        }

    }

    public static final void startAds() {
        started = true;
        // Lazy creation means a startAds after stopAds resumes the same manager and bar rather
        // than replacing them.
        if (instance == null) {
            instance = new AppManager();
        }

        instance.unpause();
        if (CommandBar.instance == null) {
            CommandBar.instance = new CommandBar(null);
        }

        CommandBar.instance.resume();
    }

    AppManager() {
    }

    /**
     * Asks the ad service for an ad, whose reply is its id, text, link, version and image path,
     * a line each, and hands it to the command bar. A failed request leaves the bar as it is.
     */
    final void onTick(long currentTimeMillis) {
        try {
            // A failure in the HTTP call or the decoding jumps to the catch before any field
            // changes; a reply of "7\nPlay\nlink\n2\n/a.png" gives adId 7, bar text Play and an
            // image fetched from the server plus /a.png.
            String[] ad = GraphicsUtil.split(new String(fetch(this.urlBuilder.buildRequestUrl()), "UTF-8"), '\n');
            // Reading ad[4] first means a reply of fewer than five lines throws before any field
            // is assigned; loadImage returns null rather than throwing, so a broken image still
            // installs the new text without a picture.
            Image image = loadImage(ad[4]);
            this.adId = ad[0];
            this.adLink = ad[2];
            this.version = ad[3];
            this.logo = image;
            CommandBar.instance.change(image, ad[1]);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    final int getDelay() {
        return timeout;
    }

    final boolean isReady() {
        return started && CommandBar.instance != null && CommandBar.instance.ready;
    }

    static final String getPlatform() {
        if (platform == null) {
            platform = System.getProperty("microedition.platform");
        }

        return platform;
    }

    static final String getDeviceId() {
        if (deviceId == null) {
            String storedId;
            if ((storedId = ColorUtil.loadStoredId()) == null) {
                String seed;

                try {
                    // Throws when the Bluetooth API is absent, so the seed falls back to just the
                    // current time and platform name.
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

                // The hashed id is stored so later calls and later runs reuse it.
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
     * Opens adLink through the platform; the first call reports the outcome on a new thread,
     * later calls exit directly.
     */
    final void handleRequest(AppHost host) throws ConnectionNotFoundException {
        // platformRequest returns true when the MIDlet must exit before the platform can serve the
        // request; that flag is passed on either way.
        boolean requested = host.getMidlet().platformRequest(this.adLink);
        // The first request reports through a RequestTask of type "1" on a new thread; notifying
        // stays true, so each later request exits the app with the flag.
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

    /**
     * The image at path on the ad service, or null when it cannot be had.
     */
    private static Image loadImage(String path) {
        try {
            byte[] data = fetch(RequestUrlBuilder.server + path);
            return Image.createImage(data, 0, data.length);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The body of an HTTP GET of url.
     */
    static final byte[] fetch(String url) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        try {
            // Any status but 200 becomes an IOException carrying the code, so no body is returned.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            synchronized (buffer) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            in.close();
            return out.toByteArray();
        }
        finally {
            connection.close();
        }
    }
}
