package com.zennenex.dailyupdate.model;

import java.util.List;

/**
 * One dashboard row: a date, a count and the hours of that date.
 */
public class Dashboard {

    private String date;
    private String count;
    private List<DATA> dataList;

    public String getDate() {
        return date;
    }

    public String getCount() {
        return count;
    }

    public List<DATA> getDataList() {
        return dataList;
    }

    public static class DATA {

        private String hrs;

        public String getHrs() {
            return hrs;
        }
    }
}
