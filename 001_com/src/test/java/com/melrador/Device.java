package com.melrador;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The phone's part that Robolectric doesn't give as a phone does, shared by the start, the examples and the tests:
 * ARouter's scan of the installed app's classes, the system's download provider, and (when a run asks for it) a
 * location with its address. The shadows are listed in robolectric.properties, so every run has them.
 */
public final class Device {

    private Device() {
    }

    /**
     * ARouter's dex scan (ClassUtils.getFileNameByPackageName): on a phone it lists the installed APK's classes of a
     * package; here the app's classes are on the class path, so it lists that package's classes there.
     */
    @Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
    public static class DexScan {
        @Implementation
        protected static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
            Set<String> names = new HashSet<>();
            for (URL url : Collections.list(context.getClassLoader().getResources(packageName.replace('.', '/')))) {
                File[] files = "file".equals(url.getProtocol()) ? new File(url.toURI()).listFiles() : null;
                for (File file : files == null ? new File[0] : files) {
                    if (file.getName().endsWith(".class")) {
                        names.add(packageName + "." + file.getName().substring(0, file.getName().length() - 6));
                    }
                }
            }
            return names;
        }
    }

    /**
     * The system's download provider behind DownloadManager: ids from 1; each download is fetched in the background
     * into its destination, and a query's cursor answers its id, address, file, status and byte counts (total -1
     * until the server tells it), filtered by id and status as the provider does.
     */
    @Implements(DownloadManager.class)
    public static class DownloadProvider {
        private static final Map<Long, Download> downloads = new TreeMap<>();
        private static long lastId;

        private static class Download {
            final String uri;
            final String destination;
            volatile int status = DownloadManager.STATUS_PENDING;
            volatile long total = -1;
            volatile long soFar;

            Download(String uri, String destination) {
                this.uri = uri;
                this.destination = destination;
            }
        }

        @Resetter
        public static synchronized void reset() {
            downloads.clear();
            lastId = 0;
        }

        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
            Download download = new Download(shadow.getUri().toString(), shadow.getDestination().toString());
            long id;
            synchronized (DownloadProvider.class) {
                id = ++lastId;
                downloads.put(id, download);
            }
            new Thread(() -> fetch(id, download), "download-" + id).start();
            return id;
        }

        @Implementation
        protected int remove(long... ids) {
            int removed = 0;
            synchronized (DownloadProvider.class) {
                for (long id : ids) {
                    removed += downloads.remove(id) != null ? 1 : 0;
                }
            }
            return removed;
        }

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            long[] ids = ReflectionHelpers.getField(query, "mIds");
            Integer statuses = ReflectionHelpers.getField(query, "mStatusFlags");
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_URI,
                    DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR});
            synchronized (DownloadProvider.class) {
                for (Map.Entry<Long, Download> entry : downloads.entrySet()) {
                    Download d = entry.getValue();
                    boolean asked = ids == null;
                    for (int i = 0; ids != null && i < ids.length; i++) {
                        asked |= ids[i] == entry.getKey();
                    }
                    if (asked && (statuses == null || (statuses & d.status) != 0)) {
                        cursor.addRow(new Object[]{entry.getKey(), d.uri, d.destination, d.status, d.total, d.soFar});
                    }
                }
            }
            return cursor;
        }

        private static void fetch(long id, Download download) {
            try {
                URLConnection connection = new URL(download.uri).openConnection();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(java.net.URI.create(download.destination)))) {
                    download.total = connection.getContentLengthLong();
                    download.status = DownloadManager.STATUS_RUNNING;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        download.soFar += n;
                    }
                }
                download.total = download.soFar;
                download.status = DownloadManager.STATUS_SUCCESSFUL;
            } catch (IOException e) {
                download.status = DownloadManager.STATUS_FAILED;
            }
            System.out.println("[device] download " + id + " " + download.uri + ": " + download.soFar + " bytes, status " + download.status);
        }
    }

    /** Where the phone is: 杭州滨江, near the seed's store 7001, with the address the platform's geocoder gives it. */
    private static Location here;
    private static Address address;

    /**
     * Location is on: the network provider has a last known fix in 杭州 (a city the seed serves), and the platform's
     * geocoder answers its address. Whether the app may read it stays the person's answer to its permission request.
     */
    public static void locate(Context context) {
        here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.2100);
        here.setLongitude(120.2100);
        here.setTime(System.currentTimeMillis());
        address = new Address(Locale.CHINA);
        address.setCountryName("中国");
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setSubLocality("滨江区");
        address.setThoroughfare("滨江路");
        address.setLatitude(here.getLatitude());
        address.setLongitude(here.getLongitude());
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** The platform's geocoder: it knows the address of the place the phone is at (within about 1 km). */
    @Implements(Geocoder.class)
    public static class Geocoding {
        @Resetter
        public static void reset() {
            here = null;
            address = null;
        }

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            if (here != null && maxResults > 0 && Math.abs(latitude - here.getLatitude()) < 0.01
                    && Math.abs(longitude - here.getLongitude()) < 0.01) {
                return Collections.singletonList(address);
            }
            return Collections.emptyList();
        }
    }
}
