/*
 * Starts the application through HostStart, opens the mod's settings screen and prints its visible
 * views; it is a runnable example rather than a set of checks. A local HTTP server stands in for
 * the update server: paths ending in /check get a version JSON, and every other path gets an empty
 * 200. The server's URL goes into the mod's update_server preference right after the start. @After
 * stops both the server and the application.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.katana.app.FacebookApplication;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start as the host makes it (HostStart): the manifest's MaxAppComponentFactory creates the
 * application and installs the mod's runtime, and the application's onCreate runs. Then the
 * mod's settings screen opens and what it shows is printed.
 * Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "main/AndroidManifest.xml", application = Application.class)
public class StartExample {
    private HttpServer server;
    private Application app;

    /** The update check and the events go to a server on this machine. */
    @Before public void server() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later for the preference.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith("/check")
                    ? "{\"version_code\":475614383,\"version_name\":\"583.248\"}".getBytes(StandardCharsets.UTF_8)
                    : new byte[0];
            // A length of -1 tells the server there is no body, so writing the empty array
            // afterwards sends nothing.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The start returns the application it created; only after that does the preference below
        // receive the server's URL.
        app = HostStart.start();
        app.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE).edit()
                .putString("update_server", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
    }

    @After public void stop() throws Exception {
        server.stop(0);
        HostStart.stop(app);
    }

    @Test public void start() throws Exception {
        System.out.println("application: " + app.getClass().getName());
        assertTrue(app instanceof FacebookApplication);
        ModMenuActivity menu = HostStart.activity(ModMenuActivity.class).setup().get();
        System.out.println("---- " + menu.getClass().getSimpleName() + " ----");
        // Printing starts at the content view, so the window decor itself is left out.
        print(menu.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Switch is tested before Button, and Button before TextView, because each is a subclass
        // of the next; in the other order every switch would print as plain text. For example, a
        // checked switch labelled A prints as "[on ] A".
        if (view instanceof Switch) {
            Switch toggle = (Switch) view;
            System.out.println("[" + (toggle.isChecked() ? "on " : "off") + "] " + toggle.getText());
        } else if (view instanceof Button) {
            System.out.println("( " + ((Button) view).getText() + " )");
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        // Children print depth first, in layout order, after their parent.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
