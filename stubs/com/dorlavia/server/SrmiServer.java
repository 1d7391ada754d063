package com.dorlavia.server;

import com.dorlavia.android.util.infosapps.InfosLoader;
import com.dorlavia.android.util.moreapps.OtherAppsService;
import com.dorlavia.android.util.register.RegisterKeys;
import com.dorlavia.android.util.register.RegisterService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's server, which can't be had here. It serves, on this machine, the
 * services the app calls through srmi (the format is ServiceProxyFactory's) under /srmi/:
 * RegisterService, which validates and records registrations, and OtherAppsService, which answers
 * the apps listed in a data file (a package, a tab and a name a line).
 * <p>
 * Run: {@code SrmiServer [port [apps file]]}, by default 8080 and stubs/other-apps.txt.
 */
public class SrmiServer {

    private final HttpServer http;
    private final Map<String, Object> services = new HashMap<String, Object>();

    public SrmiServer(int port, File appsFile) throws IOException {
        services.put(RegisterService.class.getName(), new Registrations());
        services.put(OtherAppsService.class.getName(), new OtherApps(appsFile));
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/srmi/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        boolean failed = true;
        Object value;
        try {
            ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody());
            byte version = in.readByte();
            if (version != 0) {
                throw new IllegalArgumentException("unknown srmi version " + version);
            }
            String serviceName = in.readUTF();
            String methodName = in.readUTF();
            String[] typeNames = (String[]) in.readObject();
            Object[] args = (Object[]) in.readObject();
            Class<?>[] types = new Class<?>[typeNames.length];
            for (int i = 0; i < types.length; i++) {
                types[i] = Class.forName(typeNames[i]);
            }
            Object service = services.get(serviceName);
            if (service == null) {
                throw new IllegalArgumentException("no service " + serviceName);
            }
            value = Class.forName(serviceName).getMethod(methodName, types).invoke(service, args);
            failed = false;
        } catch (InvocationTargetException e) {
            value = e.getCause();
        } catch (Exception e) {
            value = e;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeBoolean(failed);
        out.writeObject(value);
        out.close();
        exchange.sendResponseHeaders(200, bytes.size());
        OutputStream body = exchange.getResponseBody();
        body.write(bytes.toByteArray());
        body.close();
    }

    /**
     * Registrations: an email and a package, each pair once. The answer lists what was wrong; an
     * empty list means the registration is recorded.
     */
    static final class Registrations implements RegisterService {

        private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$");

        private final List<Map<String, String>> recorded = new ArrayList<Map<String, String>>();

        @Override
        public synchronized List register(Map<String, String> parameters) {
            List<String> problems = new ArrayList<String>();
            String email = parameters.get(RegisterKeys.EMAIL);
            String packageName = parameters.get(RegisterKeys.PACKAGE_NAME);
            if (email == null || !EMAIL.matcher(email).matches()) {
                problems.add("malformed email");
            }
            if (packageName == null || packageName.isEmpty()) {
                problems.add("missing package");
            }
            Map<String, String> registration = new HashMap<String, String>();
            registration.put(RegisterKeys.EMAIL, email);
            registration.put(RegisterKeys.PACKAGE_NAME, packageName);
            if (recorded.contains(registration)) {
                problems.add("already registered");
            }
            if (problems.isEmpty()) {
                recorded.add(registration);
                System.out.println("registered " + email + " for " + packageName);
            }
            return problems;
        }
    }

    /**
     * The apps of the data file, but the excluded one.
     */
    static final class OtherApps implements OtherAppsService {

        private final File appsFile;

        OtherApps(File appsFile) {
            this.appsFile = appsFile;
        }

        @Override
        public List getOthersApps(Locale currentLocale, String excludedPackage, String activity) {
            return getOthersApps(currentLocale, excludedPackage);
        }

        @Override
        public List getOthersApps(Locale currentLocale, String excludedPackage) {
            ArrayList<HashMap<String, String>> apps = new ArrayList<HashMap<String, String>>();
            try {
                for (String line : Files.readAllLines(appsFile.toPath(), StandardCharsets.UTF_8)) {
                    String[] fields = line.split("\t");
                    if (fields.length == 2 && !line.startsWith("#") && !fields[0].equals(excludedPackage)) {
                        HashMap<String, String> app = new HashMap<String, String>();
                        app.put(InfosLoader.PACKAGE, fields[0]);
                        app.put(InfosLoader.NAME, fields[1]);
                        apps.add(app);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("can't read " + appsFile, e);
            }
            return apps;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File apps = new File(args.length > 1 ? args[1] : "stubs/other-apps.txt");
        new SrmiServer(port, apps);
        System.out.println("srmi stand-in server on http://localhost:" + port + "/srmi/");
    }
}
