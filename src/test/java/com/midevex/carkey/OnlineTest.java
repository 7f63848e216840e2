/*
 * Runs MainActivity online against a local HttpServer that answers /tools1.xml with the text of
 * stubs/catalog/tools1.xml, answers 404 for any other path, and counts each reply. Tests register
 * installed packages, have the activity fetch the catalog through fetch(), and then check the
 * static MainActivity.appList, the banner slot and the exit dialog built from the first four apps.
 * Because appList is static, the assertions read whatever the latest fetch left there.
 */
package com.midevex.carkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Banner, catalog fetch and exit dialog, against the stand-in catalog of stubs/catalog served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * The exit dialog's four app text slots, in the order appList is expected to fill them.
     */
    private static final int[] TEXTS = {R.id.firstText, R.id.secondText, R.id.thirdText, R.id.fourthText};
    private HttpServer server;
    /**
     * Incremented on the server's own thread after each reply, which is why it is atomic. fetch()
     * polls it to know a request was answered.
     */
    private final AtomicInteger served = new AtomicInteger();
    /**
     * Read again on every request, so a test can rewrite it before fetching to serve a broken or
     * shorter catalog.
     */
    private String catalog;

    @Before
    public void serveCatalog() throws Exception {
        catalog = new String(Files.readAllBytes(Paths.get("stubs/catalog/tools1.xml")), StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which fetch() reads back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/tools1.xml") ? catalog.getBytes(StandardCharsets.UTF_8) : null;
            // A length of -1 sends the 404 with no body, while 200 carries the catalog's exact
            // byte length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
            // The count goes up only after close, so a waiting fetch() sees it once the response
            // is complete.
            served.incrementAndGet();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
    }

    private static void installed(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            // Each name becomes an installed package in the shadow package manager, so the app
            // sees it as present.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Has the activity fetch the path from the stand-in, and waits for the answer. */
    private MainActivity fetch(MainActivity activity, String path) throws Exception {
        int before = served.get();
        activity.xmlParsingUsingVolley("http://127.0.0.1:" + server.getAddress().getPort() + path);
        long start = System.nanoTime();
        // The loop runs for at most 10 s, and for at least 1 s even after the reply is counted,
        // pumping the main looper every 20 ms so the response handler posted there can run. For
        // example, a reply counted at 200 ms still keeps the loop going until 1 s.
        while (System.nanoTime() - start < 10_000_000_000L && (served.get() == before || System.nanoTime() - start < 1_000_000_000L)) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // This fails when 10 s pass with no request answered.
        assertTrue("the stand-in catalog was not asked", served.get() > before);
        return activity;
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (AppItem item : MainActivity.appList) {
            names.add(item.getAppName());
        }
        return names;
    }

    @Test
    public void bannerSlotShowsTheAdView() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_lay).getVisibility());
        FrameLayout banner = activity.findViewById(R.id.banner);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void catalogKeepsAppsNotInstalledOnlyWhileFourRemain() throws Exception {
        installed("com.example.tool1", "com.example.tool2");
        fetch(start(), "/tools1.xml");
        // Of six apps, two are installed, and the four left still reach four, so only Tool Three
        // to Tool Six are kept.
        assertEquals(Arrays.asList("Tool Three", "Tool Four", "Tool Five", "Tool Six"), names());
        assertEquals("market://details?id=com.example.tool3", MainActivity.appList.get(0).getAppUrl());
        // Entries keep the catalog's link and image values as they are written.
        assertEquals("http://127.0.0.1:8000/app.png", MainActivity.appList.get(0).getImgUrl());

        installed("com.example.tool3");
        // A third install leaves only three uninstalled apps, fewer than four, so all six apps are
        // kept instead.
        fetch(start(), "/tools1.xml");
        assertEquals(Arrays.asList("Tool One", "Tool Two", "Tool Three", "Tool Four", "Tool Five", "Tool Six"), names());
    }

    @Test
    public void badCatalogOrFailedRequestChangesNothing() throws Exception {
        String good = catalog;
        // Three broken catalogs are served in turn: an app with no image element, an app with an
        // empty image, and a link without the details?id= form. Each one leaves appList empty.
        catalog = good.replaceFirst("<image>[^<]*</image>", "");
        fetch(start(), "/tools1.xml");
        assertTrue(MainActivity.appList.isEmpty());
        catalog = good.replaceFirst("<image>[^<]*</image>", "<image></image>");
        fetch(start(), "/tools1.xml");
        assertTrue(MainActivity.appList.isEmpty());
        catalog = good.replace("details?id=com.example.tool6", "tool6");
        fetch(start(), "/tools1.xml");
        assertTrue(MainActivity.appList.isEmpty());

        catalog = good;
        MainActivity activity = fetch(start(), "/tools1.xml");
        // A 404 on a second fetch keeps the six apps that the first fetch stored.
        fetch(activity, "/missing.xml");
        assertEquals(6, MainActivity.appList.size());
    }

    @Test
    public void exitDialogShowsFourAppsThatLinkToTheirUrls() throws Exception {
        MainActivity activity = fetch(start(), "/tools1.xml");
        // With apps loaded, back opens the exit dialog instead of finishing.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (int i = 0; i < 4; i++) {
            assertEquals(MainActivity.appList.get(i).getAppName(), ((TextView) dialog.findViewById(TEXTS[i])).getText().toString());
        }
        // Nothing is installed here, so the third slot is Tool Three, and its image opens that
        // app's link through ACTION_VIEW.
        dialog.findViewById(R.id.thirdImage).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.example.tool3", view.getDataString());

        // Back on the dialog does not close it. Only cancelImage does, and the activity keeps
        // running.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancelImage).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // exitImage closes the dialog and finishes the activity.
        dialog.findViewById(R.id.exitImage).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogWithFewerThanFourAppsHasNoLinks() throws Exception {
        // (?s) lets the non-greedy match span lines, ending at each app's own </app>. It removes
        // Tool Four, Five and Six and leaves three apps.
        catalog = catalog.replaceAll("(?s)<app>\\s*<name>Tool (Four|Five|Six).*?</app>", "");
        MainActivity activity = fetch(start(), "/tools1.xml");
        assertEquals(3, MainActivity.appList.size());
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With only three apps, the slots stay empty and tapping an image starts nothing.
        assertEquals("", ((TextView) dialog.findViewById(R.id.firstText)).getText().toString());
        dialog.findViewById(R.id.firstImage).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineBackFinishesAtOnceWithoutBanner() {
        // Offline, banner_lay is hidden with no ad view added, and back finishes at once without a
        // dialog.
        StartTest.goOffline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.banner_lay).getVisibility());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.banner)).getChildCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
