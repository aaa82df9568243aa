/*
 * Parses CSV one row per readNext call: characters are read through a one-char pushback reader,
 * and a double quote toggles a quoted mode in which commas, CR and LF are kept as text. Outside
 * quotes, a comma ends a field, LF ends the row and CR is dropped.
 */
package com.lantavio.common.file.csv;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * CSV 读取: 逗号分隔, 双引号包围的字段可含逗号、换行和 "" (一个双引号)
 */
public class CSVReader {

    private final PushbackReader in;

    public CSVReader(Reader reader) {
        this.in = new PushbackReader(reader);
    }

    /**
     * 读取下一行的字段, 输入结束时返回 null
     */
    public String[] readNext() throws IOException {
        List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        int c = in.read();
        if (c == -1) {
            return null;
        }
        for (; c != -1; c = in.read()) {
            if (quoted) {
                if (c != '"') {
                    field.append((char) c);
                } else {
                    // Peeks after a quote: "" is a literal quote, and anything else ends quoting
                    // and is pushed back so a comma or LF after it still splits the row; e.g.
                    // "a""b",c gives a"b and c.
                    int next = in.read();
                    if (next == '"') {
                        field.append('"');
                    } else {
                        quoted = false;
                        if (next != -1) {
                            in.unread(next);
                        }
                    }
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                fields.add(field.toString());
                field.setLength(0);
            } else if (c == '\n') {
                break;
            } else if (c != '\r') {
                field.append((char) c);
            }
        }
        fields.add(field.toString());
        return fields.toArray(new String[fields.size()]);
    }
}
