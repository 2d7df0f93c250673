// Stand-in for the Android PDFRenderer port (com.sun.pdfview): reads the page tree, MediaBoxes and content streams.
package com.sun.pdfview;

import com.sun.pdfview.decrypt.PDFPassword;

import net.sf.andpdf.nio.ByteBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

/** Plain (unencrypted) files with classic objects: no object streams. Page numbers are 1-based. */
public class PDFFile {
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private final String text;
    private final Map<Integer, Integer> objects = new HashMap<>();
    private final List<PDFPage> pages = new ArrayList<>();

    public PDFFile(ByteBuffer buf) throws IOException {
        this(buf, null);
    }

    /**
     * The password argument is ignored, unlike PDFRenderer's PDFFile, which uses it to decrypt
     * encrypted files.
     */
    public PDFFile(ByteBuffer buf, PDFPassword password) throws IOException {
        java.nio.ByteBuffer b = buf.toNIO().duplicate();
        byte[] bytes = new byte[b.remaining()];
        b.get(bytes);
        text = new String(bytes, StandardCharsets.ISO_8859_1);
        Matcher m = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b").matcher(text);
        while (m.find()) objects.put(Integer.parseInt(m.group(1)), m.end());
        Matcher root = Pattern.compile("/Root\\s+(\\d+)\\s+\\d+\\s+R").matcher(text);
        int catalog = -1;
        while (root.find()) catalog = Integer.parseInt(root.group(1));
        Matcher tree = Pattern.compile("/Pages\\s+(\\d+)\\s+\\d+\\s+R").matcher(dict(catalog));
        if (!tree.find()) throw new IOException("no page tree");
        addPages(Integer.parseInt(tree.group(1)), new float[]{0, 0, 612, 792}, 0);
    }

    public int getNumPages() {
        return pages.size();
    }

    /**
     * The wait flag is ignored because every page was already parsed in the constructor;
     * PDFRenderer parses a page on request and waits for that only when wait is true.
     */
    public PDFPage getPage(int pageNumber, boolean wait) {
        return pages.get(pageNumber - 1);
    }

    private void addPages(int num, float[] box, int depth) {
        String d = dict(num);
        Matcher mb = Pattern.compile("/MediaBox\\s*\\[([^\\]]*)\\]").matcher(d);
        if (mb.find()) {
            String[] v = mb.group(1).trim().split("\\s+");
            box = new float[]{Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]), Float.parseFloat(v[3])};
        }
        Matcher kids = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]").matcher(d);
        if (kids.find()) {
            Matcher r = REF.matcher(kids.group(1));
            while (r.find() && depth < 32) addPages(Integer.parseInt(r.group(1)), box, depth + 1);
            return;
        }
        StringBuilder content = new StringBuilder();
        Matcher c = Pattern.compile("/Contents\\s*(\\[[^\\]]*\\]|\\d+\\s+\\d+\\s+R)").matcher(d);
        if (c.find()) {
            Matcher r = REF.matcher(c.group(1));
            while (r.find()) content.append(stream(Integer.parseInt(r.group(1)))).append('\n');
        }
        pages.add(new PDFPage(box, content.toString()));
    }

    private String body(int num) {
        Integer s = objects.get(num);
        if (s == null) return "";
        int e = text.indexOf("endobj", s);
        return text.substring(s, e < 0 ? text.length() : e);
    }

    private String dict(int num) {
        String b = body(num);
        int s = b.indexOf("stream");
        return s < 0 ? b : b.substring(0, s);
    }

    private String stream(int num) {
        String b = body(num);
        int s = b.indexOf("stream"), e = b.lastIndexOf("endstream");
        if (s < 0 || e < s) return "";
        s += 6;
        if (b.charAt(s) == '\r') s++;
        if (b.charAt(s) == '\n') s++;
        String data = b.substring(s, e);
        if (!b.substring(0, s).contains("/FlateDecode")) return data;
        Inflater inflater = new Inflater();
        inflater.setInput(data.getBytes(StandardCharsets.ISO_8859_1));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buf, 0, n);
            }
        } catch (Exception x) {
            return "";
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
