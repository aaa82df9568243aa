/*
 * Writes rows in the quoted form that CSVReader parses, flushing the writer but not closing it.
 */
package com.lantavio.common.file.csv;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;

/**
 * CSV 写出: 每个字段加双引号, 字段中的双引号写成 "", 行以 \n 结束
 */
public class CSVWriter {

    private final PrintWriter out;

    public CSVWriter(Writer writer) {
        this.out = new PrintWriter(writer);
    }

    public void writeAll(List<String[]> rows) {
        for (String[] row : rows) {
            for (int i = 0; i < row.length; i++) {
                if (i > 0) {
                    out.print(',');
                }
                // Null becomes an empty quoted field, and say "hi" becomes "say ""hi""", which
                // CSVReader reads back unchanged.
                out.print('"' + (row[i] == null ? "" : row[i].replace("\"", "\"\"")) + '"');
            }
            out.print('\n');
        }
        out.flush();
    }
}
