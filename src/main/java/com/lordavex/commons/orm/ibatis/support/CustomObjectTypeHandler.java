/*
 * Reads column values as generic objects through the base iBATIS object handler. When the value is
 * a SQL or Oracle date or timestamp type, it reads the same column again as a java.sql.Timestamp,
 * so callers get the date together with the time of day. All three getResult variants use this
 * pattern through isDate: stored-procedure output parameters, result sets by index and result sets
 * by name.
 */
package com.lordavex.commons.orm.ibatis.support;

import com.ibatis.sqlmap.engine.type.ObjectTypeHandler;
import com.ibatis.sqlmap.engine.type.TypeHandler;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 1 将oracle日期类型自动转为 java.sql.Timestamp类型
 */
public class CustomObjectTypeHandler extends ObjectTypeHandler implements TypeHandler {
    public CustomObjectTypeHandler() {
        super();
    }

    @Override
    public Object getResult(CallableStatement cs, int columnIndex) throws SQLException {
        Object obj = super.getResult(cs, columnIndex);
        // The column is fetched a second time only for date types. Any other value, including
        // null, is returned as the base handler produced it.
        if (this.isDate(obj)) {
            return cs.getTimestamp(columnIndex);
        } else {
            return obj;
        }
    }

    @Override
    public Object getResult(ResultSet rs, int columnIndex) throws SQLException {
        Object obj = super.getResult(rs, columnIndex);
        if (this.isDate(obj)) {
            return rs.getTimestamp(columnIndex);
        } else {
            return obj;
        }
    }

    @Override
    public Object getResult(ResultSet rs, String columnName) throws SQLException {
        Object obj = super.getResult(rs, columnName);
        if (this.isDate(obj)) {
            return rs.getTimestamp(columnName);
        } else {
            return obj;
        }
    }

    public boolean isDate(Object obj) {
        return obj instanceof java.sql.Date || obj instanceof oracle.sql.DATE
                || obj instanceof oracle.sql.TIMESTAMP || obj instanceof oracle.sql.TIMESTAMPLTZ
                || obj instanceof oracle.sql.TIMESTAMPTZ;
    }
}
