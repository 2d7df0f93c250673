// Stand-in for Gprinter's LabelCommand: builds TSPL label commands as text bytes.
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class LabelCommand {
    /**
     * Each enum here has only the constants shown, while Gprinter's LabelCommand offers more
     * choices, such as other rotations, directions, error-correction levels and font multipliers.
     */
    public enum DIRECTION { FORWARD }
    public enum MIRROR { NORMAL }
    public enum RESPONSE_MODE { ON }
    public enum EEC { LEVEL_Q }
    public enum FOOT { F2, F5 }
    public enum ROTATION { ROTATION_0 }

    public enum FONTTYPE {
        SIMPLIFIED_CHINESE("TSS24.BF2");
        final String name;
        FONTTYPE(String name) { this.name = name; }
    }

    public enum FONTMUL { MUL_1, MUL_2 }

    private final Vector<Byte> command = new Vector<>();

    private void add(String line) {
        for (byte b : (line + "\r\n").getBytes(Charset.forName("GBK"))) command.add(b);
    }

    public void addSize(int width, int height) { add("SIZE " + width + " mm," + height + " mm"); }

    public void addGap(int gap) { add("GAP " + gap + " mm,0 mm"); }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        add("DIRECTION " + direction.ordinal() + "," + mirror.ordinal());
    }

    public void addQueryPrinterStatus(RESPONSE_MODE mode) { add("SET RESPONSE " + mode.name()); }

    public void addReference(int x, int y) { add("REFERENCE " + x + "," + y); }

    public void addTear(EscCommand.ENABLE enable) { add("SET TEAR " + enable.name()); }

    public void addCls() { add("CLS"); }

    public void addQRCode(int x, int y, EEC level, int cellWidth, ROTATION rotation, String data) {
        add("QRCODE " + x + "," + y + "," + level.name().substring(6) + "," + cellWidth + ",A,"
                + rotation.name().substring(9) + ",\"" + data + "\"");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xMul, FONTMUL yMul, String text) {
        add("TEXT " + x + "," + y + ",\"" + font.name + "\"," + rotation.name().substring(9) + "," + (xMul.ordinal() + 1) + ","
                + (yMul.ordinal() + 1) + ",\"" + text + "\"");
    }

    public void addPrint(int sets, int copies) { add("PRINT " + sets + "," + copies); }

    public void addCashdrwer(FOOT foot, int onTime, int offTime) {
        add("CASHDRAWER " + foot.ordinal() + "," + onTime + "," + offTime);
    }

    public Vector<Byte> getCommand() { return command; }
}
