// Stand-in for the Android PDFRenderer port (com.sun.pdfview): font switch (the stand-in draws no text).
package com.sun.pdfview.font;

public class PDFFont {
    public static boolean sUseFontSubstitution = false;
}
