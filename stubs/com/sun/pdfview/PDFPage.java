// Stand-in for the Android PDFRenderer port (com.sun.pdfview): a page; its image fills and strokes the content's paths (no text or images).
package com.sun.pdfview;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

public class PDFPage {
    private final float[] box;
    private final String content;
    private int width, height;
    private int[] px;
    private double sx, sy;
    private double[] ctm;
    private int fill, stroke;
    private double lineWidth;
    private double cx, cy;
    private final List<List<double[]>> path = new ArrayList<>();
    private final List<Boolean> closed = new ArrayList<>();

    PDFPage(float[] box, String content) {
        this.box = box;
        this.content = content;
    }

    public float getWidth() {
        return Math.abs(box[2] - box[0]);
    }

    public float getHeight() {
        return Math.abs(box[3] - box[1]);
    }

    /** clip is not supported (the whole MediaBox is drawn). */
    public synchronized Bitmap getImage(int width, int height, RectF clip, boolean drawbg, boolean wait) {
        this.width = width;
        this.height = height;
        px = new int[width * height];
        if (drawbg) Arrays.fill(px, 0xFFFFFFFF);
        sx = width / getWidth();
        sy = height / getHeight();
        ctm = new double[]{1, 0, 0, 1, 0, 0};
        fill = stroke = 0xFF000000;
        lineWidth = 1;
        path.clear();
        closed.clear();
        // The whole content is drawn before returning, so wait has no effect here; in PDFRenderer,
        // a false wait can return the image before rendering has finished.
        run();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.setPixels(px, 0, width, 0, 0, width, height);
        return bmp;
    }

    private void run() {
        Deque<Object[]> states = new ArrayDeque<>();
        List<Double> n = new ArrayList<>();
        String s = content;
        int i = 0, len = s.length();
        while (i < len) {
            char ch = s.charAt(i);
            if (Character.isWhitespace(ch) || ch == '[' || ch == ']' || ch == '>' || ch == '{' || ch == '}') {
                i++;
            } else if (ch == '%') {
                while (i < len && s.charAt(i) != '\n' && s.charAt(i) != '\r') i++;
            } else if (ch == '(') {
                for (int depth = 0; i < len; i++) {
                    char c = s.charAt(i);
                    if (c == '\\') i++;
                    else if (c == '(') depth++;
                    else if (c == ')' && --depth == 0) break;
                }
                i++;
            } else if (ch == '<') {
                if (i + 1 < len && s.charAt(i + 1) == '<') i += 2;
                else i = s.indexOf('>', i) < 0 ? len : s.indexOf('>', i) + 1;
            } else if (ch == '/' || ch == '+' || ch == '-' || ch == '.' || Character.isDigit(ch)) {
                int start = i++;
                while (i < len && "()<>[]{}/% \t\r\n\f".indexOf(s.charAt(i)) < 0) i++;
                if (ch != '/') {
                    try {
                        n.add(Double.parseDouble(s.substring(start, i)));
                    } catch (NumberFormatException e) {
                        n.clear();
                    }
                }
            } else {
                int start = i++;
                while (i < len && "()<>[]{}/% \t\r\n\f".indexOf(s.charAt(i)) < 0) i++;
                String op = s.substring(start, i);
                if (op.equals("ID")) {
                    int end = s.indexOf("EI", i);
                    i = end < 0 ? len : end + 2;
                }
                op(op, n, states);
                n.clear();
            }
        }
    }

    private void op(String op, List<Double> n, Deque<Object[]> states) {
        int k = n.size();
        double[] v = new double[k];
        for (int j = 0; j < k; j++) v[j] = n.get(j);
        switch (op) {
            case "q": states.push(new Object[]{ctm.clone(), fill, stroke, lineWidth}); break;
            case "Q":
                if (!states.isEmpty()) {
                    Object[] st = states.pop();
                    ctm = (double[]) st[0];
                    fill = (Integer) st[1];
                    stroke = (Integer) st[2];
                    lineWidth = (Double) st[3];
                }
                break;
            case "cm":
                if (k == 6) {
                    double[] c = ctm;
                    ctm = new double[]{v[0] * c[0] + v[1] * c[2], v[0] * c[1] + v[1] * c[3], v[2] * c[0] + v[3] * c[2],
                            v[2] * c[1] + v[3] * c[3], v[4] * c[0] + v[5] * c[2] + c[4], v[4] * c[1] + v[5] * c[3] + c[5]};
                }
                break;
            case "w": if (k == 1) lineWidth = v[0]; break;
            case "g": case "rg": case "k": case "sc": case "scn": if (k > 0) fill = color(v); break;
            case "G": case "RG": case "K": case "SC": case "SCN": if (k > 0) stroke = color(v); break;
            case "m": if (k == 2) moveTo(v[0], v[1]); break;
            case "l": if (k == 2) lineTo(v[0], v[1]); break;
            case "c": if (k == 6) curveTo(v[0], v[1], v[2], v[3], v[4], v[5]); break;
            case "v": if (k == 4) curveTo(cx, cy, v[0], v[1], v[2], v[3]); break;
            case "y": if (k == 4) curveTo(v[0], v[1], v[2], v[3], v[2], v[3]); break;
            case "h": close(); break;
            case "re":
                if (k == 4) {
                    moveTo(v[0], v[1]);
                    lineTo(v[0] + v[2], v[1]);
                    lineTo(v[0] + v[2], v[1] + v[3]);
                    lineTo(v[0], v[1] + v[3]);
                    close();
                }
                break;
            case "f": case "F": case "f*": fillPath(path, fill, op.equals("f*")); break;
            case "S": strokePath(); break;
            case "s": close(); strokePath(); break;
            case "B": case "B*": fillPath(path, fill, op.equals("B*")); strokePath(); break;
            case "b": case "b*": close(); fillPath(path, fill, op.equals("b*")); strokePath(); break;
            case "n": break;
            default: return;
        }
        if (op.matches("[fFSsBbn]\\*?")) {
            path.clear();
            closed.clear();
        }
    }

    private static int color(double[] v) {
        double r, g, b;
        if (v.length >= 4) {
            r = (1 - v[0]) * (1 - v[3]);
            g = (1 - v[1]) * (1 - v[3]);
            b = (1 - v[2]) * (1 - v[3]);
        } else if (v.length == 3) {
            r = v[0];
            g = v[1];
            b = v[2];
        } else {
            r = g = b = v[0];
        }
        return 0xFF000000 | channel(r) << 16 | channel(g) << 8 | channel(b);
    }

    private static int channel(double c) {
        return (int) Math.round(Math.max(0, Math.min(1, c)) * 255);
    }

    private double[] device(double x, double y) {
        double px = ctm[0] * x + ctm[2] * y + ctm[4], py = ctm[1] * x + ctm[3] * y + ctm[5];
        return new double[]{(px - Math.min(box[0], box[2])) * sx, height - (py - Math.min(box[1], box[3])) * sy};
    }

    private void moveTo(double x, double y) {
        path.add(new ArrayList<>());
        closed.add(false);
        lineTo(x, y);
    }

    private void lineTo(double x, double y) {
        if (path.isEmpty()) {
            path.add(new ArrayList<>());
            closed.add(false);
        }
        path.get(path.size() - 1).add(device(x, y));
        cx = x;
        cy = y;
    }

    private void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        double x0 = cx, y0 = cy;
        for (int j = 1; j <= 8; j++) {
            double t = j / 8.0, u = 1 - t;
            lineTo(u * u * u * x0 + 3 * u * u * t * x1 + 3 * u * t * t * x2 + t * t * t * x3,
                    u * u * u * y0 + 3 * u * u * t * y1 + 3 * u * t * t * y2 + t * t * t * y3);
        }
    }

    private void close() {
        if (!closed.isEmpty()) closed.set(closed.size() - 1, true);
    }

    private void strokePath() {
        double half = Math.max(1, lineWidth * Math.sqrt(Math.abs(ctm[0] * ctm[3] - ctm[1] * ctm[2])) * (sx + sy) / 2) / 2;
        for (int p = 0; p < path.size(); p++) {
            List<double[]> pts = path.get(p);
            int segments = closed.get(p) ? pts.size() : pts.size() - 1;
            for (int j = 0; j < segments; j++) {
                double[] a = pts.get(j), b = pts.get((j + 1) % pts.size());
                double dx = b[0] - a[0], dy = b[1] - a[1], l = Math.hypot(dx, dy);
                if (l == 0) continue;
                double nx = -dy / l * half, ny = dx / l * half;
                List<double[]> quad = Arrays.asList(new double[]{a[0] + nx, a[1] + ny}, new double[]{b[0] + nx, b[1] + ny},
                        new double[]{b[0] - nx, b[1] - ny}, new double[]{a[0] - nx, a[1] - ny});
                fillPath(Collections.singletonList(quad), stroke, false);
            }
        }
    }

    /** Scanline fill of the closed polygons; a pixel is inside when its centre is. */
    private void fillPath(List<List<double[]>> polygons, int color, boolean evenOdd) {
        List<double[]> edges = new ArrayList<>();
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (List<double[]> poly : polygons) {
            for (int j = 0; j < poly.size(); j++) {
                double[] a = poly.get(j), b = poly.get((j + 1) % poly.size());
                if (a[1] == b[1]) continue;
                edges.add(new double[]{a[0], a[1], b[0], b[1]});
                minY = Math.min(minY, Math.min(a[1], b[1]));
                maxY = Math.max(maxY, Math.max(a[1], b[1]));
            }
        }
        for (int y = Math.max(0, (int) Math.floor(minY)); y < Math.min(height, Math.ceil(maxY)); y++) {
            double c = y + 0.5;
            List<double[]> xs = new ArrayList<>();
            for (double[] e : edges) {
                if (c >= Math.min(e[1], e[3]) && c < Math.max(e[1], e[3])) {
                    xs.add(new double[]{e[0] + (c - e[1]) * (e[2] - e[0]) / (e[3] - e[1]), e[3] > e[1] ? 1 : -1});
                }
            }
            xs.sort((p, q) -> Double.compare(p[0], q[0]));
            int wind = 0;
            for (int j = 0; j + 1 < xs.size(); j++) {
                wind += evenOdd ? 1 : (int) xs.get(j)[1];
                if (evenOdd ? wind % 2 == 0 : wind == 0) continue;
                int from = Math.max(0, (int) Math.ceil(xs.get(j)[0] - 0.5)), to = Math.min(width, (int) Math.ceil(xs.get(j + 1)[0] - 0.5));
                if (from < to) Arrays.fill(px, y * width + from, y * width + to, color);
            }
        }
    }
}
