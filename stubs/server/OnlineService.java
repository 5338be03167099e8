/*
 * OnlineService: a small local replacement for the online service that the app reaches through
 * ApiManager (base address ConfigApp.SERVER_URL, default http://localhost:8765/). JDK only
 * (com.sun.net.httpserver). It reads the catalogue it ships (catalogue.tsv: songs and apps) and
 * answers every request by filtering or searching that catalogue; albums and genres are grouped
 * from the songs. It also serves the catalogue's tiny audio streams (media/) and plain art (art/).
 *
 * Start from the project root:  java stubs/server/OnlineService.java [port] [catalogue file]
 * (defaults: 8765 and stubs/server/catalogue.tsv; media/ and art/ are read next to the catalogue)
 *
 * Endpoints (GET, JSON in UTF-8, durations in seconds; an unknown path gives 404, a missing
 * parameter 400):
 *   apps?package=P           {"app":{..record of P..},"apps":[..every other app..]}
 *   songs/top?region=R       {"region":R,"songs":[..]}   songs in R's top list, in rank order, at most 100
 *   albums/top?region=R      {"region":R,"albums":[..]}  albums with a song in R's top list
 *   genres                   {"genres":[..]}
 *   albums/songs?id=A        {"songs":[..]}              songs of album A
 *   genres/songs?id=G        {"songs":[..]}              songs of genre G
 *   search/songs?q=T         {"songs":[..]}              every word of T starts a word of title/artist/album
 *   search/albums?q=T        {"albums":[..]}             the same over album name and artist
 *   stream?q=T               {"tracks":[..]}             stream address of the songs whose title/artist match T
 *   info?term=T              {"results":[..]}            art address of the songs whose title/artist match T
 *   video?q=T&start=N        {"items":[..]}              video ids of the songs whose title/artist match T, from N
 *   media/FILE, art/FILE     the files themselves
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class OnlineService {

    static class Song {
        String id, title, artist, album, genre, art, stream, video;
        List<String> regions = new ArrayList<>();
        int duration;
    }

    static class Album {
        String id, name, artist, art, genre;
        int numberSongs, duration;
    }

    static final List<Song> songs = new ArrayList<>();
    static final List<String[]> apps = new ArrayList<>();
    static Path dir;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path catalogue = Paths.get(args.length > 1 ? args[1] : "stubs/server/catalogue.tsv").toAbsolutePath();
        dir = catalogue.getParent();
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t", -1);
            if (f[0].equals("song")) {
                Song s = new Song();
                s.id = f[1]; s.title = f[2]; s.artist = f[3]; s.album = f[4]; s.genre = f[5];
                for (String r : f[6].split(",")) s.regions.add(r.trim().toUpperCase(Locale.ROOT));
                s.art = f[7]; s.stream = f[8]; s.video = f[9];
                s.duration = wavDuration(dir.resolve("media").resolve(s.stream));
                songs.add(s);
            } else if (f[0].equals("app")) {
                apps.add(f);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", OnlineService::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("OnlineService on port " + port + ": " + songs.size() + " songs, " + apps.size() + " apps");
    }

    /** Seconds (rounded up) of a PCM WAV file: data bytes over the byte rate of its header. */
    static int wavDuration(Path file) throws IOException {
        byte[] b = Files.readAllBytes(file);
        int byteRate = (b[28] & 0xff) | (b[29] & 0xff) << 8 | (b[30] & 0xff) << 16 | (b[31] & 0xff) << 24;
        return (b.length - 44 + byteRate - 1) / byteRate;
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            if (path.startsWith("media/") || path.startsWith("art/")) {
                sendFile(ex, path);
                return;
            }
            StringBuilder out = new StringBuilder();
            switch (path) {
                case "apps": {
                    String pkg = need(q, "package");
                    out.append("{\"app\":");
                    String[] own = null;
                    for (String[] a : apps) if (a[1].equals(pkg)) own = a;
                    if (own == null) out.append("{}"); else app(out, own, base, true);
                    out.append(",\"apps\":[");
                    for (String[] a : apps) if (!a[1].equals(pkg)) app(comma(out), a, base, false);
                    out.append("]}");
                    break;
                }
                case "songs/top": {
                    String region = need(q, "region").toUpperCase(Locale.ROOT);
                    List<Song> list = new ArrayList<>();
                    for (Song s : songs) if (s.regions.contains(region) && list.size() < 100) list.add(s);
                    out.append("{\"region\":").append(str(region)).append(",");
                    songList(out, list, base);
                    out.append("}");
                    break;
                }
                case "albums/top": {
                    String region = need(q, "region").toUpperCase(Locale.ROOT);
                    List<Album> list = new ArrayList<>();
                    for (Album a : albums().values()) {
                        for (Song s : songs) {
                            if (slug(s.album).equals(a.id) && s.regions.contains(region)) {
                                list.add(a);
                                break;
                            }
                        }
                    }
                    out.append("{\"region\":").append(str(region)).append(",");
                    albumList(out, list, base);
                    out.append("}");
                    break;
                }
                case "genres": {
                    Map<String, Song> first = new LinkedHashMap<>();
                    for (Song s : songs) first.putIfAbsent(slug(s.genre), s);
                    out.append("{\"genres\":[");
                    for (Map.Entry<String, Song> e : first.entrySet()) {
                        comma(out).append("{\"id\":").append(str(e.getKey()))
                                .append(",\"name\":").append(str(e.getValue().genre))
                                .append(",\"art\":").append(str(base + "art/" + e.getValue().art)).append("}");
                    }
                    out.append("]}");
                    break;
                }
                case "albums/songs":
                case "genres/songs": {
                    String id = need(q, "id");
                    List<Song> list = new ArrayList<>();
                    for (Song s : songs) {
                        if (slug(path.startsWith("albums") ? s.album : s.genre).equals(id)) list.add(s);
                    }
                    out.append("{");
                    songList(out, list, base);
                    out.append("}");
                    break;
                }
                case "search/songs": {
                    String text = need(q, "q");
                    List<Song> list = new ArrayList<>();
                    for (Song s : songs) if (matches(text, s.title + " " + s.artist + " " + s.album)) list.add(s);
                    out.append("{");
                    songList(out, list, base);
                    out.append("}");
                    break;
                }
                case "search/albums": {
                    String text = need(q, "q");
                    List<Album> list = new ArrayList<>();
                    for (Album a : albums().values()) if (matches(text, a.name + " " + a.artist)) list.add(a);
                    out.append("{");
                    albumList(out, list, base);
                    out.append("}");
                    break;
                }
                case "stream": {
                    String text = need(q, "q");
                    out.append("{\"tracks\":[");
                    for (Song s : songs) {
                        if (!matches(text, s.title + " " + s.artist)) continue;
                        comma(out).append("{\"id\":").append(str(s.id))
                                .append(",\"title\":").append(str(s.title))
                                .append(",\"user\":").append(str(s.artist))
                                .append(",\"duration\":").append(s.duration)
                                .append(",\"stream_url\":").append(str(base + "media/" + s.stream))
                                .append(",\"link\":").append(str(base + "media/" + s.stream)).append("}");
                    }
                    out.append("]}");
                    break;
                }
                case "info": {
                    String text = need(q, "term");
                    out.append("{\"results\":[");
                    for (Song s : songs) {
                        if (!matches(text, s.title + " " + s.artist)) continue;
                        comma(out).append("{\"title\":").append(str(s.title))
                                .append(",\"artist\":").append(str(s.artist))
                                .append(",\"album\":").append(str(s.album))
                                .append(",\"art\":").append(str(base + "art/" + s.art)).append("}");
                    }
                    out.append("]}");
                    break;
                }
                case "video": {
                    String text = need(q, "q");
                    int start = q.containsKey("start") ? Integer.parseInt(q.get("start")) : 0;
                    int index = 0;
                    out.append("{\"items\":[");
                    for (Song s : songs) {
                        if (!matches(text, s.title + " " + s.artist) || index++ < start) continue;
                        comma(out).append("{\"id\":").append(str(s.video))
                                .append(",\"title\":").append(str(s.title))
                                .append(",\"channel\":").append(str(s.artist))
                                .append(",\"duration\":").append(s.duration)
                                .append(",\"art\":").append(str(base + "art/" + s.art)).append("}");
                    }
                    out.append("]}");
                    break;
                }
                default:
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Albums grouped from the songs, in catalogue order; art and genre come from the first song. */
    static Map<String, Album> albums() {
        Map<String, Album> map = new LinkedHashMap<>();
        for (Song s : songs) {
            Album a = map.get(slug(s.album));
            if (a == null) {
                a = new Album();
                a.id = slug(s.album); a.name = s.album; a.artist = s.artist; a.art = s.art; a.genre = s.genre;
                map.put(a.id, a);
            }
            a.numberSongs++;
            a.duration += s.duration;
        }
        return map;
    }

    static void songList(StringBuilder out, List<Song> list, String base) {
        out.append("\"songs\":[");
        for (Song s : list) {
            comma(out).append("{\"id\":").append(str(s.id))
                    .append(",\"title\":").append(str(s.title))
                    .append(",\"artist\":").append(str(s.artist))
                    .append(",\"album\":").append(str(s.album))
                    .append(",\"album_id\":").append(str(slug(s.album)))
                    .append(",\"artist_id\":").append(str(slug(s.artist)))
                    .append(",\"genre\":").append(str(s.genre))
                    .append(",\"duration\":").append(s.duration)
                    .append(",\"art\":").append(str(base + "art/" + s.art)).append("}");
        }
        out.append("]");
    }

    static void albumList(StringBuilder out, List<Album> list, String base) {
        out.append("\"albums\":[");
        for (Album a : list) {
            comma(out).append("{\"id\":").append(str(a.id))
                    .append(",\"name\":").append(str(a.name))
                    .append(",\"artist\":").append(str(a.artist))
                    .append(",\"artist_id\":").append(str(slug(a.artist)))
                    .append(",\"genre\":").append(str(a.genre))
                    .append(",\"genre_id\":").append(str(slug(a.genre)))
                    .append(",\"songs\":").append(a.numberSongs)
                    .append(",\"duration\":").append(a.duration)
                    .append(",\"art\":").append(str(base + "art/" + a.art)).append("}");
        }
        out.append("]");
    }

    static void app(StringBuilder out, String[] a, String base, boolean own) {
        out.append("{\"package\":").append(str(a[1]))
                .append(",\"name\":").append(str(a[2]))
                .append(",\"description\":").append(str(a[3]))
                .append(",\"icon\":").append(str(base + "art/" + a[4]));
        if (own) {
            out.append(",\"version_code\":").append(Integer.parseInt(a[5]))
                    .append(",\"update_message\":").append(str(a[6]))
                    .append(",\"quit_message\":").append(str(a[7]))
                    .append(",\"quit_link\":").append(str(a[8]))
                    .append(",\"quit_button\":").append(str(a[9]));
        }
        out.append("}");
    }

    /** True when every word of the query begins some word of the text (case ignored). */
    static boolean matches(String query, String text) {
        String[] words = words(text);
        String[] wanted = words(query);
        if (wanted.length == 0) return false;
        for (String w : wanted) {
            boolean found = false;
            for (String t : words) if (t.startsWith(w)) found = true;
            if (!found) return false;
        }
        return true;
    }

    static String[] words(String s) {
        String t = s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
        return t.isEmpty() ? new String[0] : t.split(" ");
    }

    static String slug(String s) {
        return String.join("-", words(s));
    }

    static String need(Map<String, String> q, String key) {
        if (!q.containsKey(key)) throw new IllegalArgumentException("missing " + key);
        return q.get(key);
    }

    static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static StringBuilder comma(StringBuilder out) {
        char last = out.charAt(out.length() - 1);
        if (last != '[' && last != '{') out.append(',');
        return out;
    }

    static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static void sendFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.indexOf('/') + 1);
        Path file = dir.resolve(path.substring(0, path.indexOf('/'))).resolve(name);
        if (name.contains("/") || name.startsWith(".") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "audio/wav", Files.readAllBytes(file));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
