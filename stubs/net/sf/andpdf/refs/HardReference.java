// Stand-in for the Android PDFRenderer port (net.sf.andpdf): cache switch (the stand-in keeps no caches).
package net.sf.andpdf.refs;

public class HardReference {
    public static boolean sKeepCaches = false;
}
