/*
 * Reads every row of a UTF-8 CSV file into a list through CSVReader, and closes the file when
 * done.
 */
package com.lantavio.common.file.csv;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取配置数据文件 (UTF-8): 跳过首行表头
 */
public class CSVRows {

    public static List<String[]> read(File file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            CSVReader reader = new CSVReader(in);
            // Discards the header row; for an empty file this call and the next both return null,
            // which leaves the list empty.
            reader.readNext();
            for (String[] row; (row = reader.readNext()) != null;) {
                rows.add(row);
            }
        }
        return rows;
    }
}
