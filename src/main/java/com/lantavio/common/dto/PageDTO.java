/*
 * Holds one page of query results with the total match count, the 1-based page number and the page
 * size. Page and rows are set only, never read here.
 */
package com.lantavio.common.dto;

import java.util.List;

public class PageDTO {
    private List data;
    private int totalSize;
    private int page;
    private int rows;

    public List getData() { return data; }
    public void setData(List data) { this.data = data; }
    public int getTotalSize() { return totalSize; }
    public void setTotalSize(int totalSize) { this.totalSize = totalSize; }
    public void setPage(int page) { this.page = page; }
    public void setRows(int rows) { this.rows = rows; }
}
