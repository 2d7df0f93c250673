// Stand-in for the Android PDFRenderer port (com.sun.pdfview): a password (the stand-in reads unencrypted files only).
package com.sun.pdfview.decrypt;

public class PDFPassword {
    public PDFPassword(String password) {
    }
}
