/*
 * Holds the page number, page size and totals of one paged query. Callers set totalCount, pageSize
 * and the wanted page, then call calculate to fill totalPage and bring currentPage into range.
 */
package com.wellalin.common.util;

import java.io.Serializable;

/**
 * Page position and totals of a paged query.
 */
public class Pagination implements Serializable {
    private static final long serialVersionUID = 4290546530372683429L;
    private int currentPage = 1;
    private int pageSize = 10;
    private long totalCount;
    private long totalPage;

    /**
     * set totalPage from totalCount and pageSize, and move currentPage into 1..max(totalPage, 1).
     */
    public void calculate() {
        // Ceiling division: 25 items at 10 per page give (25 + 9) / 10 = 3 pages, and 0 items give
        // 0 pages. A pageSize of 0 throws ArithmeticException.
        totalPage = (totalCount + pageSize - 1) / pageSize;
        // With 0 pages the result is still page 1; asking for page 7 of 3 gives 3, and page 0
        // gives 1.
        currentPage = (int) Math.max(1, Math.min(currentPage, Math.max(totalPage, 1)));
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public long getTotalPage() {
        return totalPage;
    }
}
