// Stand-in for the Android PDFRenderer port (com.sun.pdfview): image switch (the stand-in draws no images).
package com.sun.pdfview;

public class PDFImage {
    public static boolean sShowImages = true;
}
