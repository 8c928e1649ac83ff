/*
 * Stand-in for the wallpaper web API, which cannot be reached here: a small JDK HTTP server on
 * this machine over a folder of images. Each folder in it is a category, each folder in a
 * category one of its subcategories, and the images in a folder are that (sub)category's.
 * Folders and files are read in name order; categories are numbered 100, 101, ... in that order
 * (a category's subcategories right after it), images 1, 2, ... (a category's own images before
 * its subcategories').
 *   POST /categories  the categories as a JSON list: id, name, count (own images), subcategories.
 *   POST /api?action=previews&category=C&page=P&limit=L
 *       {"previews": [...]}: page P (from 1) of L previews (id, url, name, category, downloads)
 *       of category C, and {} past the last page. Four ids draw on the whole folder: 10 recent
 *       (newest file first), 12 most popular (most downloaded first), 11 our choice (in number
 *       order), 0 random (shuffled the same way for the whole run); ties stay in number order.
 *   GET /images/PATH  the image file; each fetch counts as a download.
 */
package wallpaperapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class WallpaperServer {

    private static class Category {
        int id;
        String name;
        int count;
        List<Category> subcategories = new ArrayList<>();
    }

    private static class Image {
        int id;
        int category;
        File file;
        String path;
        AtomicInteger downloads = new AtomicInteger();
    }

    private final List<Category> categories = new ArrayList<>();
    private final List<Image> images = new ArrayList<>();
    private final Map<String, Image> byPath = new HashMap<>();
    private final long randomSeed = System.nanoTime();
    private int nextCategoryId = 100;
    private final HttpServer server;

    /** Serves the folder on this machine's loopback address; port 0 takes a free port. */
    public WallpaperServer(File folder, int port) throws IOException {
        for (File dir : folders(folder)) {
            Category category = category(folder, dir);
            categories.add(category);
            for (File subdir : folders(dir)) {
                category.subcategories.add(category(folder, subdir));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/categories", exchange -> send(exchange, "application/json",
                new Gson().toJson(categories).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/api", this::previews);
        server.createContext("/images/", this::image);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static File[] folders(File dir) {
        File[] folders = dir.listFiles(File::isDirectory);
        Arrays.sort(folders);
        return folders;
    }

    private Category category(File root, File dir) {
        Category category = new Category();
        category.id = nextCategoryId++;
        category.name = dir.getName();
        File[] files = dir.listFiles(File::isFile);
        Arrays.sort(files);
        for (File file : files) {
            Image image = new Image();
            image.id = images.size() + 1;
            image.category = category.id;
            image.file = file;
            image.path = root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
            images.add(image);
            byPath.put(image.path, image);
            category.count++;
        }
        return category;
    }

    private List<Image> list(int category) {
        List<Image> list = new ArrayList<>(images);
        switch (category) {
            case 10:
                list.sort(Comparator.comparingLong((Image image) -> image.file.lastModified()).reversed());
                break;
            case 12:
                list.sort(Comparator.comparingInt((Image image) -> image.downloads.get()).reversed());
                break;
            case 11:
                break;
            case 0:
                Collections.shuffle(list, new Random(randomSeed));
                break;
            default:
                list.removeIf(image -> image.category != category);
        }
        return list;
    }

    private void previews(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        List<Image> list = list(Integer.parseInt(query.getOrDefault("category", "10")));
        int limit = Integer.parseInt(query.getOrDefault("limit", "24"));
        int from = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * limit;
        Map<String, Object> body = new HashMap<>();
        if (from >= 0 && from < list.size()) {
            List<Map<String, Object>> previews = new ArrayList<>();
            for (Image image : list.subList(from, Math.min(from + limit, list.size()))) {
                Map<String, Object> preview = new LinkedHashMap<>();
                preview.put("id", image.id);
                try {
                    preview.put("url", new URI(url() + "/images/").resolve(new URI(null, null, image.path, null)).toASCIIString());
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
                preview.put("name", image.file.getName());
                preview.put("category", image.category);
                preview.put("downloads", image.downloads.get());
                previews.add(preview);
            }
            body.put("previews", previews);
        }
        send(exchange, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        Image image = byPath.get(exchange.getRequestURI().getPath().substring("/images/".length()));
        if (image == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        image.downloads.incrementAndGet();
        String type = URLConnection.guessContentTypeFromName(image.path);
        send(exchange, type == null ? "application/octet-stream" : type, Files.readAllBytes(image.file.toPath()));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
