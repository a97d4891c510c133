// Stand-in for the wallpaper server that the app calls at Application.MAIN_URL (the string resource
// main_url); the real one can't be had here. It answers the app's addresses from the data file
// beside it, wallpapers.tsv, serves an image made from the name of each one that it sends, and
// records the devices posted to set_device. JDK only; from the project's root:
//     java stubs/server/WallpaperServer.java [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class WallpaperServer {

    private static final Path DATA = Path.of("stubs/server/wallpapers.tsv");

    /** each set_device post, as "device_token cate_id" */
    public static final List<String> devices = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Wallpaper server on http://127.0.0.1:" + port + "/");
    }

    public static HttpServer start(int port) throws IOException {
        List<String[]> records = new ArrayList<>();
        for (String line : Files.readAllLines(DATA)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                records.add(line.split("\t"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/get_all_wallpapers/", exchange -> wallpapers(exchange, records));
        server.createContext("/get_wallpapers_by_id/", exchange -> wallpapers(exchange, records));
        server.createContext("/get_all_product", exchange -> products(exchange, records));
        server.createContext("/set_device", WallpaperServer::setDevice);
        server.createContext("/image/", WallpaperServer::image);
        server.start();
        return server;
    }

    /** the wallpapers of the category at the end of the path, and the other categories */
    private static void wallpapers(HttpExchange exchange, List<String[]> records) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String id = path.substring(path.lastIndexOf('/') + 1);
        List<String> data = new ArrayList<>();
        List<String> categories = new ArrayList<>();
        for (String[] record : records) {
            if (record[0].equals("wallpaper") && record[1].equals(id)) {
                data.add(object("w_id", record[2], "like", record[3], "view", record[4], "download", record[5],
                        "image", imageUrl(exchange, record[2])));
            } else if (record[0].equals("category") && !record[1].equals(id)) {
                categories.add(object("cate_id", record[1], "cate_name", record[2],
                        "cate_image", imageUrl(exchange, "category" + record[1])));
            }
        }
        send(exchange, 200, "application/json", ("{\"wallpaper\":[{\"data\":[" + String.join(",", data)
                + "]}],\"all_category\":[" + String.join(",", categories) + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private static void products(HttpExchange exchange, List<String[]> records) throws IOException {
        List<String> apps = new ArrayList<>();
        for (String[] record : records) {
            if (record[0].equals("app")) {
                apps.add(object("app_name", record[1], "app_url", record[2],
                        "app_image", imageUrl(exchange, "app" + apps.size())));
            }
        }
        send(exchange, 200, "application/json", ("[" + String.join(",", apps) + "]").getBytes(StandardCharsets.UTF_8));
    }

    /** a form POST of device_token and cate_id */
    private static void setDevice(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        String token = form.getOrDefault("device_token", "");
        if (!exchange.getRequestMethod().equals("POST") || token.isEmpty()) {
            send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        devices.add(token + " " + form.getOrDefault("cate_id", ""));
        System.out.println("Device " + token + " of category " + form.get("cate_id"));
        send(exchange, 200, "text/plain", new byte[0]);
    }

    /** a JPEG of one colour, made from its name */
    private static void image(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(180, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(exchange.getRequestURI().getPath().hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        send(exchange, 200, "image/jpeg", jpeg.toByteArray());
    }

    private static String imageUrl(HttpExchange exchange, String name) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/image/" + name + ".jpg";
    }

    /** a JSON object of keys and values; whole numbers stay numbers */
    private static String object(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String value = keysAndValues[i + 1];
            json.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':')
                    .append(value.matches("\\d+") ? value : quote(value));
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
