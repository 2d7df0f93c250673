// Stand-in for the Android PDFRenderer port (com.sun.pdfview): anti-alias switch (the stand-in draws aliased).
package com.sun.pdfview;

public class PDFPaint {
    public static boolean s_doAntiAlias = false;
}
