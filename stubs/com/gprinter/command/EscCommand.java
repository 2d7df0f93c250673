// Stand-in for Gprinter's EscCommand: only the ENABLE switch that LabelCommand takes.
package com.gprinter.command;

public class EscCommand {
    public enum ENABLE { ON }
}
