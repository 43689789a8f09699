/*
 * Stand-in for the subtitle XML-RPC server, which cannot be had here: a small working server (JDK
 * com.sun.net.httpserver) on 127.0.0.1 that answers POST /xml-rpc with the methods the app's client
 * sends (LogIn, GetSubLanguages, SearchSubtitles, DownloadSubtitles). It serves the .srt files of
 * one folder, one sub-folder per language named by its ISO 639 code (en/Some.Movie.srt); a
 * download is the file gzipped and in base64, as the client decodes it.
 */
package subtitleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SubtitleServer {

    private final File folder;
    private final HttpServer server;
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Starts serving folder on the given port of 127.0.0.1 (0 picks a free one).
     */
    public SubtitleServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/xml-rpc", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply;
                try {
                    Element call = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(exchange.getRequestBody()).getDocumentElement();
                    List<Object> params = new ArrayList<>();
                    for (Element param : children(child(call, "params"))) {
                        params.add(read(child(param, "value")));
                    }
                    reply = ("<?xml version=\"1.0\"?><methodResponse><params><param>"
                            + write(answer(child(call, "methodName").getTextContent().trim(), params))
                            + "</param></params></methodResponse>").getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    exchange.sendResponseHeaders(400, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "text/xml");
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private Map<String, Object> answer(String method, List<Object> params) throws IOException {
        Map<String, Object> result = new LinkedHashMap<>();
        List<Object> data = new ArrayList<>();
        // LogIn reads none of its parameters, so any call gets a token, and that token stays valid
        // until the server stops because tokens are never removed. The real service checks the
        // login it is given and lets idle session tokens expire.
        if (method.equals("LogIn")) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            result.put("token", token);
        } else if (method.equals("GetSubLanguages")) {
            for (File language : list(folder)) {
                if (language.isDirectory()) {
                    data.add(language(language));
                }
            }
            result.put("data", data);
        } else if (!tokens.contains(params.get(0))) {
            result.put("status", "401 Unauthorized");
            return result;
        } else if (method.equals("SearchSubtitles")) {
            for (Object criteria : (List<?>) params.get(1)) {
                search((Map<?, ?>) criteria, data);
            }
            result.put("data", data);
        } else if (method.equals("DownloadSubtitles")) {
            for (Object id : (List<?>) params.get(1)) {
                File file = new File(folder, (String) id);
                if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    Map<String, Object> subtitle = new LinkedHashMap<>();
                    subtitle.put("idsubtitlefile", id);
                    subtitle.put("data", gzipBase64(Files.readAllBytes(file.toPath())));
                    data.add(subtitle);
                }
            }
            result.put("data", data);
        } else {
            result.put("status", "405 Unknown method " + method);
            return result;
        }
        result.put("status", "200 OK");
        return result;
    }

    /**
     * Adds each .srt file of the asked languages ("all" or codes split by commas) whose name holds
     * every word of the query.
     */
    private void search(Map<?, ?> criteria, List<Object> found) {
        String languages = (String) criteria.get("sublanguageid");
        // Only sublanguageid and query are read here; the real search can also match on fields
        // such as moviehash or imdbid, which this stub ignores. A struct with no query gives an
        // empty word list, and containsAll of an empty list is true, so it matches every .srt file
        // of the asked languages.
        List<String> query = words(criteria.get("query") == null ? "" : (String) criteria.get("query"));
        for (File language : list(folder)) {
            if (!language.isDirectory() || !(languages == null || languages.equals("all")
                    || Arrays.asList(languages.split(",")).contains(language.getName()))) {
                continue;
            }
            for (File file : list(language)) {
                if (file.getName().endsWith(".srt") && words(file.getName()).containsAll(query)) {
                    Map<String, Object> subtitle = language(language);
                    subtitle.put("IDSubtitleFile", language.getName() + "/" + file.getName());
                    subtitle.put("SubFileName", file.getName());
                    subtitle.put("SubEncoding", "UTF-8");
                    found.add(subtitle);
                }
            }
        }
    }

    private static Map<String, Object> language(File folder) {
        Map<String, Object> language = new LinkedHashMap<>();
        language.put("ISO639", folder.getName());
        language.put("LanguageName", new Locale(folder.getName()).getDisplayLanguage(Locale.ENGLISH));
        return language;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    private static List<File> list(File folder) {
        File[] files = folder.listFiles();
        List<File> list = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(list);
        return list;
    }

    private static String gzipBase64(byte[] bytes) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (OutputStream out = new GZIPOutputStream(buffer)) {
            out.write(bytes);
        }
        return Base64.getEncoder().encodeToString(buffer.toByteArray());
    }

    private static Element child(Element parent, String name) {
        for (Element child : children(parent)) {
            if (child.getTagName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent) {
        List<Element> children = new ArrayList<>();
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                children.add((Element) node);
            }
        }
        return children;
    }

    /**
     * An XML-RPC value: a struct becomes a Map, an array a List, anything else its text.
     */
    private static Object read(Element value) {
        Element typed = child(value, "struct") != null ? child(value, "struct") : child(value, "array");
        if (typed == null) {
            return value.getTextContent().trim();
        }
        if (typed.getTagName().equals("array")) {
            List<Object> list = new ArrayList<>();
            for (Element item : children(child(typed, "data"))) {
                list.add(read(item));
            }
            return list;
        }
        Map<String, Object> struct = new LinkedHashMap<>();
        for (Element member : children(typed)) {
            struct.put(child(member, "name").getTextContent().trim(), read(child(member, "value")));
        }
        return struct;
    }

    private static String write(Object value) {
        StringBuilder xml = new StringBuilder("<value>");
        if (value instanceof Map) {
            xml.append("<struct>");
            for (Map.Entry<?, ?> member : ((Map<?, ?>) value).entrySet()) {
                xml.append("<member><name>").append(member.getKey()).append("</name>").append(write(member.getValue())).append("</member>");
            }
            xml.append("</struct>");
        } else if (value instanceof List) {
            xml.append("<array><data>");
            for (Object item : (List<?>) value) {
                xml.append(write(item));
            }
            xml.append("</data></array>");
        } else {
            xml.append("<string>").append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</string>");
        }
        return xml.append("</value>").toString();
    }
}
