/*
 * Adapts SqlExportExcel as an iBATIS RowHandler: the constructor initialises it from an
 * ExportMeta, setResultSet hands a JDBC result set to that meta, and export runs the export,
 * printing any exception.
 */
package com.lordavex.commons.orm.ibatis;

import com.lordavex.commons.export.ExportMeta;
import com.lordavex.commons.export.SqlExportExcel;
import com.ibatis.sqlmap.client.event.RowHandler;

import java.sql.ResultSet;

public class ExportRowHandler extends SqlExportExcel implements RowHandler {

    public ExportRowHandler(ExportMeta meta){
        this.init(meta);
    }

    public void handleRow(Object valueObject) {
    }

    public void setResultSet(ResultSet rs) {
        meta.setResultSet(rs);
    }

    public void export(){
        try {
            this.execute(this.meta);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
